/*
 * Exercises TareasController through the rendered tareas page, posting its forms with
 * Navegador.enviar and reading results back with regular expressions. The page is expected to hold
 * 35 tasks. The deletion test removes the rows it adds, so the totals checked stay at 35. id and
 * seleccion find a task by name among the rows of the table page currently shown.
 */
package com.briderix.ejemplo.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/**
 * The example's controller on ControllerJsfGenerico.
 */
public class ControladorIT {

	private static String mensajes(Navegador n) {
		// The match is non-greedy up to the first closing div, so only the global messages block
		// is read.
		return n.buscar("id=\"mensajesGlobales\"[^>]*>(.*?)</div>");
	}

	@Test
	public void mensajesDelBundle() throws Exception {
		Navegador n = new Navegador();
		n.get("/tareas.jsf");
		n.enviar("mensajes", "mensajes:mostrar", "mensajes:clave", "SALUDO", "mensajes:parametro", "Ana");
		assertTrue(mensajes(n).contains("Hola, Ana"));
		n.enviar("mensajes", "mensajes:mostrar", "mensajes:clave", "BIENVENIDA", "mensajes:parametro", "");
		assertTrue(mensajes(n).contains("Bienvenido"));
		n.enviar("mensajes", "mensajes:mostrar", "mensajes:clave", "NO_EXISTE", "mensajes:parametro", "");
		// An unknown bundle key is shown as the key itself.
		assertTrue(mensajes(n).contains("NO_EXISTE"));
		n.enviar("mensajes", "mensajes:mostrar", "mensajes:clave", "", "mensajes:parametro", "");
		// An empty key produces the field error on the clave input instead of a global message.
		assertEquals("Escriba una clave", n.buscar("id=\"mensajes:mensajeClave\"[^>]*>([^<]*)<"));
	}

	@Test
	public void comboDescargasCookieYNavegacion() throws Exception {
		Navegador n = new Navegador();
		n.get("/tareas.jsf");
		// Labels are cut at 15 characters and "..." is added, matching the limit that
		// TareasController passes to buildCombo.
		assertTrue(n.pagina.contains("<option value=\"1\">Preparar inform...</option>"));
		n.enviar("acciones", "acciones:verEtiqueta", "acciones:combo", "7");
		assertEquals("Revisar correo ...", n.buscar("id=\"etiqueta\">([^<]*)<"));

		n.enviar("acciones", "acciones:descargarFichero");
		assertEquals("attachment; filename=manual.txt;", n.disposicion);
		assertEquals("Manual del ejemplo.\n", n.pagina);
		// After a download the Navegador holds the file rather than the page, so the page is
		// fetched again before the next form is posted.
		n.get("/tareas.jsf");
		n.enviar("acciones", "acciones:descargarBytes");
		assertEquals("attachment; filename=tareas.txt;", n.disposicion);
		assertTrue(n.pagina.startsWith("Preparar informe 1\nLlamar al banco 2\n"));
		n.get("/tareas.jsf");
		n.enviar("acciones", "acciones:descargarExcel");
		assertEquals("attachment; filename=Tareas_de_ejemplo.xls;", n.disposicion);
		assertEquals((byte) 0xD0, n.bytes[0]);

		n.get("/tareas.jsf");
		n.enviar("acciones", "acciones:guardarPreferencia");
		n.get("/tareas.jsf");
		assertEquals("nombre (visitado)", n.buscar("id=\"preferencia\">([^<]*)<"));

		n.enviar("acciones", "acciones:redirigir");
		assertEquals("Conversiones", n.buscar("<h1>([^<]*)</h1>"));
		n.get("/tareas.jsf");
		n.enviar("acciones", "acciones:forward");
		assertEquals("Conversiones", n.buscar("<h1>([^<]*)</h1>"));

		n.get("/tareas.jsf");
		n.enviar("acciones", "acciones:irALaUltima");
		// Going to the last page of the 35 tasks shows rows 31 to 35.
		assertEquals("31-35 de 35", n.buscar("paginacionRegistros\">([^<]*)<"));
	}

	@Test
	public void rollbackNombreYRutaDeAdministracion() throws Exception {
		Navegador n = new Navegador();
		n.get("/tareas.jsf");
		n.enviar("acciones", "acciones:deshacer");
		// The task created and then rolled back leaves the count at 35.
		assertTrue(mensajes(n).contains("Creación deshecha: siguen 35 tareas"));
		assertEquals("Total 35", n.buscar("id=\"resumen\">(Total \\d+)"));

		assertTrue(n.pagina.contains("Controlador tareasController"));
		// The same view reports whether it was reached under /admin.
		assertEquals("false", n.buscar("id=\"enAdmin\">([^<]*)<"));
		n.get("/admin/tareas.jsf");
		assertEquals("true", n.buscar("id=\"enAdmin\">([^<]*)<"));
	}

	@Test
	public void borrarSeleccionadasSigueAunqueUnaFalle() throws Exception {
		Navegador n = new Navegador();
		n.get("/tareas.jsf");
		n.enviar("nueva", "nueva:crear", "nueva:nombre", "Borrable padre", "nueva:prioridad", "1");
		n.enviar("lista", "lista:ultima");
		String padre = id(n.filas(), "Borrable padre");
		// The child refers to the parent by id, so the parent can't be deleted while the child
		// exists.
		n.enviar("nueva", "nueva:crear", "nueva:nombre", "Borrable hija", "nueva:prioridad", "1", "nueva:padre", padre);
		n.enviar("nueva", "nueva:crear", "nueva:nombre", "Borrable suelta", "nueva:prioridad", "1");

		n.enviar("lista", "lista:ultima");
		List<String[]> filas = n.filas();
		// Parent and loose task are deleted together. The parent fails on its foreign key and a
		// message reports it, but the loose task is still deleted.
		n.enviar("lista", "lista:borrar", seleccion(filas, "Borrable padre"), "true", seleccion(filas, "Borrable suelta"),
				"true");
		assertTrue(mensajes(n).contains("No se ha borrado un elemento"));
		n.enviar("lista", "lista:ultima");
		assertEquals(padre, id(n.filas(), "Borrable padre"));
		assertEquals(null, id(n.filas(), "Borrable suelta"));

		// Once the child is deleted the parent can be deleted, which brings the table back to 35.
		n.enviar("lista", "lista:borrar", seleccion(n.filas(), "Borrable hija"), "true");
		n.enviar("lista", "lista:ultima");
		n.enviar("lista", "lista:borrar", seleccion(n.filas(), "Borrable padre"), "true");
		assertFalse(n.pagina.contains("Borrable"));
		assertEquals("Total 35", n.buscar("id=\"resumen\">(Total \\d+)"));
	}

	/**
	 * Column 0 holds the id and column 1 the name. Returns null when the name isn't on the page
	 * shown.
	 */
	private static String id(List<String[]> filas, String nombre) {
		for (String[] fila : filas) {
			if (fila[1].equals(nombre)) {
				return fila[0];
			}
		}
		return null;
	}

	/**
	 * Builds the checkbox's field name from the row's index on the shown page, and fails the test
	 * if the name isn't there.
	 */
	private static String seleccion(List<String[]> filas, String nombre) {
		for (int i = 0; i < filas.size(); i++) {
			if (filas.get(i)[1].equals(nombre)) {
				return "lista:tabla:" + i + ":seleccion";
			}
		}
		throw new AssertionError(nombre);
	}
}
