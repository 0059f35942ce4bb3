package com.briderix.ejemplo.web;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The pager on a JSP page through PaginadorTag, with its numPorPagina.
 */
public class JspPaginadorIT {

	@Test
	public void paginadorDesdeJsp() throws Exception {
		Navegador n = new Navegador();
		n.get("/faces/tareas.jsp");
		assertEquals("1-5 de 35", n.buscar("paginacionRegistros\">([^<]*)<"));
		// Splitting on "<tr>" gives one more piece than there are rows: 5 rows, this page's
		// numPorPagina.
		assertEquals(5, n.pagina.split("<tr>").length - 1);

		n.get(n.buscar("href=\"([^\"]*setNumPagina%283%29)\"").replace("&amp;", "&"));
		// Page 3 at 5 per page starts at row 11.
		assertEquals("11-15 de 35", n.buscar("paginacionRegistros\">([^<]*)<"));

		// The JSP page's table is its own: the tasks page keeps 10 rows and its ticks in the same session.
		n.get("/tareas.jsf");
		n.enviar("nueva", "nueva:crear", "nueva:nombre", "Tras el JSP", "nueva:prioridad", "1");
		n.enviar("lista", "lista:siguiente");
		// After the new task there are 36 tasks, and at 10 per page the second page is 11-20.
		assertEquals("11-20 de 36", n.buscar("paginacionRegistros\">([^<]*)<"));
		n.enviar("lista", "lista:ultima");
		// The new task is the last row of the last page; ticking and deleting it brings the total
		// back to 35.
		n.enviar("lista", "lista:borrar", "lista:tabla:" + (n.filas().size() - 1) + ":seleccion", "true");
		assertEquals("Total 35", n.buscar("id=\"resumen\">(Total \\d+)"));
	}
}
