/*
 * Each test logs in to one context with the test certificate and checks the user fields shown. It
 * then uses a second, separate Navegador to check that a tampered or invalid credential ends on
 * the "No autorizado" page with its reason. tickets and puenteCem answer the platform's login form
 * with CertificadoIT.entrar, while servicioWeb posts the certificate straight to the page's
 * signing form.
 */
package com.briderix.ejemplo.web;

import static com.briderix.ejemplo.web.CertificadoIT.CERTIFICADO;
import static com.briderix.ejemplo.web.CertificadoIT.entrar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The @firma 5 login modes, each in its own context of the example (/tickets, /ws
 * and /cem), against the platform's stand-in pages.
 */
public class AccesoAfirma5IT {

	private static void assertUsuario(Navegador n) {
		// These are the identity fields the pages read from CERTIFICADO: name, NIF and email.
		assertEquals("JUAN ESPANOL GARCIA", n.buscar("id=\"nombre\">([^<]*)<"));
		assertEquals("12345678Z", n.buscar("id=\"nif\">([^<]*)<"));
		assertEquals("juan@example.org", n.buscar("id=\"email\">([^<]*)<"));
	}

	@Test
	public void tickets() throws Exception {
		Navegador n = new Navegador();
		n.get("/tickets/privado/index.jsp");
		entrar(n, CERTIFICADO);
		assertUsuario(n);

		Navegador otro = new Navegador();
		otro.get("/tickets/privado/index.jsp");
		// Replaces the issued ticket id with T0 before answering, so the ticket sent back doesn't
		// match and the login is refused.
		otro.pagina = otro.pagina.replaceAll("name=\"ticketId\" value=\"[^\"]*\"", "name=\"ticketId\" value=\"T0\"");
		entrar(otro, CERTIFICADO);
		assertEquals("No autorizado", otro.buscar("<h1>([^<]*)</h1>"));
		assertTrue(otro.buscar("id=\"motivo\">([^<]*)<").endsWith("Ticket inválido"));
	}

	@Test
	public void servicioWeb() throws Exception {
		Navegador n = new Navegador();
		n.get("/ws/privado/index.jsp");
		String accion = n.buscar("id=\"formDatosFirmaAfirma5\"[^>]*action=\"([^\"]*)\"");
		String script = n.buscar("src=\"([^\"]*scriptfirmaBriderix.js)\"");
		// The certificate goes into the hidden field with an empty signature value and X509 set to
		// true. The form's action is read from the page rather than fixed in the test.
		n.post(accion, "hiddenSignCertificateValue", CERTIFICADO, "hiddenSignatureValue", "", "X509", "true");
		assertUsuario(n);
		n.get(script);
		// The signing script linked from the page must define firmarHash(hash).
		assertTrue(n.pagina.contains("function firmarHash(hash)"));

		Navegador otro = new Navegador();
		otro.get("/ws/privado/index.jsp");
		otro.post(accion, "hiddenSignCertificateValue", "no es un certificado", "hiddenSignatureValue", "", "X509", "true");
		assertEquals("No autorizado", otro.buscar("<h1>([^<]*)</h1>"));
		assertTrue(otro.buscar("id=\"motivo\">([^<]*)<").startsWith("Certificado no v"));
	}

	@Test
	public void puenteCem() throws Exception {
		Navegador n = new Navegador();
		n.get("/cem/privado/index.jsp");
		entrar(n, CERTIFICADO);
		assertUsuario(n);

		Navegador otro = new Navegador();
		// Sends a ticket the server never issued directly in the query string, without going
		// through login.
		otro.get("/cem/privado/index.jsp?ticket=T0");
		assertEquals("No autorizado", otro.buscar("<h1>([^<]*)</h1>"));
		assertTrue(otro.buscar("id=\"motivo\">([^<]*)<").endsWith("Ticket desconocido"));
	}
}
