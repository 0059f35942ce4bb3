/*
 * Pages through the 35 tasks ten at a time by following pager links and posting the lista buttons,
 * and sorts by name in both directions. It also checks which first, previous, next and last links
 * appear on the first and last pages, and that an action method named in the URL is not run.
 */
package com.briderix.ejemplo.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The task list as a paged, sortable TablaModel with the pager.
 */
public class PaginadorIT {

	/**
	 * Name of the first task row on the last page; throws if the table has no rows.
	 */
	private static String primeraFila(Navegador n) {
		return n.filas().get(0)[1];
	}

	@Test
	public void paginarSeguirEnlacesYOrdenar() throws Exception {
		Navegador n = new Navegador();
		n.get("/tareas.jsf");
		assertEquals("1-10 de 35", n.buscar("paginacionRegistros\">([^<]*)<"));

		n.get(n.buscar("title=\"Página 3\" href=\"([^\"]*)\"").replace("&amp;", "&"));
		assertEquals("21-30 de 35", n.buscar("paginacionRegistros\">([^<]*)<"));
		assertEquals("Revisar correo 21", primeraFila(n));

		n.enviar("lista", "lista:siguiente");
		assertEquals("31-35 de 35", n.buscar("paginacionRegistros\">([^<]*)<"));
		n.enviar("lista", "lista:anterior");
		assertEquals("21-30 de 35", n.buscar("paginacionRegistros\">([^<]*)<"));
		n.enviar("lista", "lista:primera");
		assertEquals("1-10 de 35", n.buscar("paginacionRegistros\">([^<]*)<"));
		n.enviar("lista", "lista:ultima");
		assertEquals("31-35 de 35", n.buscar("paginacionRegistros\">([^<]*)<"));

		n.enviar("lista", "lista:tabla:ordenNombre", "ordenarPor", "nombre", "direccion", "asc");
		// Sorting stays on the last page, the fourth, so its first row is Revisar correo 14, while
		// the first page starts with Actualizar agenda 10.
		assertEquals("Revisar correo 14", primeraFila(n));
		n.enviar("lista", "lista:primera");
		assertEquals("Actualizar agenda 10", primeraFila(n));
		n.enviar("lista", "lista:tabla:ordenNombre", "ordenarPor", "nombre", "direccion", "desc");
		assertEquals("Revisar correo 7", primeraFila(n));
	}

	@Test
	public void ventanaYEnlacesPrimeraUltima() throws Exception {
		Navegador n = new Navegador();
		n.get("/tareas.jsf");
		assertFalse(n.pagina.contains("class=\"primero\""));
		assertFalse(n.pagina.contains("class=\"anterior\""));
		assertTrue(n.pagina.contains("class=\"ultimo\""));
		// The window shows pages 1 to 4, which is exactly enough for 35 rows at 10 per page, and
		// no fifth page.
		assertEquals("1", n.buscar("<a title=\"Página 1\" class=\"actual\">(\\d+)</a>"));
		assertTrue(n.pagina.contains("title=\"Página 4\""));
		assertFalse(n.pagina.contains("title=\"Página 5\""));

		n.get(n.buscar("title=\"Última página\" href=\"([^\"]*)\"").replace("&amp;", "&"));
		assertTrue(n.pagina.contains("class=\"primero\""));
		assertFalse(n.pagina.contains("class=\"siguiente\""));
		assertFalse(n.pagina.contains("class=\"ultimo\""));
	}

	@Test
	public void unaAccionNoPintadaEnLaPaginaNoSeEjecuta() throws Exception {
		Navegador n = new Navegador();
		n.get("/tareas.jsf");
		// Asks for the table's clear method through the URL; the count staying at 35 shows that it
		// did not run.
		n.get("/tareas.jsf?actionMethod=%2Ftareas.xhtml%3Alistado.tabla.clear%28%29");
		assertEquals("1-10 de 35", n.buscar("paginacionRegistros\">([^<]*)<"));
	}
}
