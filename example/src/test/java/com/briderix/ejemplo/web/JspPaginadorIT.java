package com.briderix.ejemplo.web;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * J2: the pager on a JSP page through PaginadorTag, with its numPorPagina.
 */
public class JspPaginadorIT {

	@Test
	public void paginadorDesdeJsp() throws Exception {
		Navegador n = new Navegador();
		n.get("/faces/tareas.jsp");
		assertEquals("1-5 de 35", n.buscar("paginacionRegistros\">([^<]*)<"));
		assertEquals(5, n.pagina.split("<tr>").length - 1);

		n.get(n.buscar("href=\"([^\"]*setNumPagina%283%29)\"").replace("&amp;", "&"));
		assertEquals("11-15 de 35", n.buscar("paginacionRegistros\">([^<]*)<"));
	}
}
