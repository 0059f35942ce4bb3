/*
 * Checks the message markup of the tasks page. With nothing posted there is no error marker; an
 * empty name marks the field, its notices and the error flags; and a name of 300 or more
 * characters gives only a global message, with the field flags left false.
 */
package com.briderix.ejemplo.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The message tag handlers and EL functions around a field that fails validation, and the
 * form-parent and context-path handlers.
 */
public class MensajesIT {

	@Test
	public void mensajesDeCampo() throws Exception {
		Navegador n = new Navegador();
		n.get("/tareas.jsf");
		// buscar gives null when nothing matches, which is how the absence of the marker is
		// asserted.
		assertNull(n.buscar("id=\"(avisoNombre)\""));
		assertEquals("false", n.buscar("id=\"conErrores\">([^<]*)<"));
		assertTrue(n.pagina.contains("id=\"dentroDeFormulario\""));
		assertTrue(n.pagina.contains("id=\"fueraDeFormulario\""));
		assertTrue(n.pagina.contains("<a id=\"conversiones\" href=\"/conversiones.jsf\">"));

		n.enviar("nueva", "nueva:crear", "nueva:nombre", "", "nueva:prioridad", "1");
		assertEquals("error", n.buscar("id=\"avisoNombre\" class=\"([^\"]*)\""));
		assertEquals("error", n.buscar("id=\"avisoCampos\" class=\"([^\"]*)\""));
		assertEquals("error", n.buscar("id=\"nueva:nombre\"[^>]*class=\"([^\"]*)\""));
		assertEquals("true", n.buscar("id=\"conErrores\">([^<]*)<"));
		assertEquals("true", n.buscar("id=\"nombreConError\">([^<]*)<"));
		assertFalse(n.pagina.contains("id=\"mensajesGlobales\""));
	}

	@Test
	public void mensajesGlobales() throws Exception {
		Navegador n = new Navegador();
		n.get("/tareas.jsf");
		// The phrase is 23 characters long, so 14 appends are needed and the name ends at 322
		// characters.
		StringBuilder largo = new StringBuilder();
		while (largo.length() < 300) {
			largo.append("nombre demasiado largo ");
		}
		n.enviar("nueva", "nueva:crear", "nueva:nombre", largo.toString(), "nueva:prioridad", "1");
		assertEquals("error", n.buscar("id=\"mensajesGlobales\" class=\"([^\"]*)\""));
		assertTrue(n.pagina.contains("No se ha creado la tarea"));
		assertFalse(n.pagina.contains("id=\"avisoCampos\""));
		assertEquals("false", n.buscar("id=\"conErrores\">([^<]*)<"));
	}
}
