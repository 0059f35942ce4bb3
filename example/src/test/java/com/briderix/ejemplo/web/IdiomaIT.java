/*
 * Switches the locale with the idioma form and checks the heading after the switch, after another
 * form post and after a fresh GET. Accept-Language stays es throughout, so the choice has to be
 * kept in the session.
 */
package com.briderix.ejemplo.web;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The locale switch through select_locale, kept in the session.
 */
public class IdiomaIT {

	@Test
	public void cambiarIdiomaYConservarloEnLaSesion() throws Exception {
		Navegador n = new Navegador("es");
		n.get("/tareas.jsf");
		assertEquals("Tareas", n.buscar("<h1>([^<]*)</h1>"));

		n.enviar("idioma", "idioma:en", "select_locale", "en");
		assertEquals("Tasks", n.buscar("<h1>([^<]*)</h1>"));

		n.enviar("lista", "lista:siguiente");
		assertEquals("Tasks", n.buscar("<h1>([^<]*)</h1>"));
		n.get("/tareas.jsf");
		assertEquals("Tasks", n.buscar("<h1>([^<]*)</h1>"));

		n.enviar("idioma", "idioma:es", "select_locale", "es");
		assertEquals("Tareas", n.buscar("<h1>([^<]*)</h1>"));
	}
}
