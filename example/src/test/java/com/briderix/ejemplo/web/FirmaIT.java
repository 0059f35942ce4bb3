/*
 * Drives the signing flows over HTTP with the certificate and signing helpers of CertificadoIT: a
 * one-step signature of a file, the resultadoFirma check against a matching and a non-matching
 * anagrama, a two-phase signature under /ws that is then downloaded, and a batch signature. Each
 * flow reads the form action, transaction id or hash from the page, posts back a signature
 * computed here, and asserts on the headings and ids of the answer.
 */
package com.briderix.ejemplo.web;

import static com.briderix.ejemplo.web.CertificadoIT.CERTIFICADO;
import static com.briderix.ejemplo.web.CertificadoIT.entrar;
import static com.briderix.ejemplo.web.CertificadoIT.firmar;
import static com.briderix.ejemplo.web.CertificadoIT.firmarHash;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;

/**
 * Signing the example's files as the logged-in user, with @firma 4 (the main
 * context) and with @firma 5 in two phases and in a batch (the /ws context).
 */
public class FirmaIT {

	/**
	 * Logs into the /ws context by posting the certificate with an empty signature to the action
	 * of the formDatosFirmaAfirma5 form, and returns the browser that holds that session.
	 */
	private static Navegador entrarWs() throws Exception {
		Navegador n = new Navegador();
		n.get("/ws/privado/index.jsp");
		n.post(n.buscar("id=\"formDatosFirmaAfirma5\"[^>]*action=\"([^\"]*)\""), "hiddenSignCertificateValue", CERTIFICADO,
				"hiddenSignatureValue", "", "X509", "true");
		return n;
	}

	@Test
	public void firmaConAfirma4() throws Exception {
		Navegador n = new Navegador();
		n.get("/privado/firmar/documento?fichero=contrato.txt");
		entrar(n, CERTIFICADO);
		String accion = n.buscar("<form id=\"firmaFichero\" method=\"post\" action=\"([^\"]*)\"");
		String id = n.buscar("name=\"id\" value=\"([^\"]*)\"");
		String firma = firmar(n.buscar("id=\"datos\">([^<]*)<").getBytes("UTF-8"));
		// A second file is opened before the first form's id and signature are posted, and the
		// result still shows the contract, so the signed file follows the posted id rather than
		// the file opened last.
		n.get("/privado/firmar/documento?fichero=anexo.txt");
		n.post(accion, "id", id, "firma", firma);
		assertEquals("Fichero firmado", n.buscar("<h1>([^<]*)</h1>"));
		assertEquals(id, n.buscar("id=\"transaccion\">([^<]*)<"));
		assertEquals(firma, n.buscar("id=\"firma\">([^<]*)<"));
		assertTrue(n.buscar("id=\"documento\">([^<]*)<").startsWith("Contrato de ejemplo"));

		n.post("/privado/resultadoFirma", "firma", firma, "idfirma", id, "anagrama", "12345678ZESPANOLGARCIAJUAN");
		assertEquals(id, n.buscar("id=\"transaccion\">([^<]*)<"));
		n.post("/privado/resultadoFirma", "firma", firma, "idfirma", id, "anagrama", "87654321XOTRO");
		assertEquals("Error de firma", n.buscar("<h1>([^<]*)</h1>"));

		n.post(accion, "id", id, "firma", "AAAA");
		assertEquals("No se ha firmado el fichero", n.buscar("<h1>([^<]*)</h1>"));
		n.get("/privado/firmar/documento?fichero=ninguno.txt");
		assertEquals("No se puede iniciar la firma", n.buscar("<h1>([^<]*)</h1>"));
	}

	@Test
	public void firmaEnDosFases() throws Exception {
		Navegador n = entrarWs();
		n.get("/ws/privado/firma5.jsf?fichero=contrato.txt");
		// The action comes from an HTML attribute, so &amp; has to be turned back into & before
		// posting.
		String accion = n.buscar("id=\"formDatosFirmaAfirma5\"[^>]*action=\"([^\"]*)\"").replace("&amp;", "&");
		String firma = firmarHash(n.buscar("firmarHash\\('([^']*)'\\)"));
		n.post(accion, "hiddenSignatureValue", firma, "hiddenSignCertificateValue", CERTIFICADO);
		assertTrue(n.buscar("id=\"transaccion\">([^<]*)<").matches("\\d+"));
		assertEquals(firma, n.buscar("id=\"firmaBase64\">([^<]*)<"));
		assertTrue(n.buscar("id=\"documento\">([^<]*)<").startsWith("Contrato de ejemplo"));
		assertFalse(n.pagina.contains("formDatosFirmaAfirma5"));
		n.enviar("descarga", "descarga:descargar");
		assertTrue(n.disposicion.contains("contrato.txt.p7s"));
		assertArrayEquals(Base64.decodeBase64(firma), n.bytes);

		// A new session opens firma5.jsf without a fichero parameter and posts the same action and
		// signature; it gets the error that names ficheroAFirmar.
		Navegador otro = entrarWs();
		otro.get("/ws/privado/firma5.jsf");
		otro.post(accion, "hiddenSignatureValue", firma, "hiddenSignCertificateValue", CERTIFICADO);
		assertEquals("Parametro ficheroAFirmar es null", otro.buscar("id=\"error\">([^<]*)<"));
	}

	@Test
	public void firmaEnLote() throws Exception {
		Navegador n = entrarWs();
		n.get("/ws/privado/lote.jsf");
		n.enviar("lote", "lote:preparar");
		String hash = n.buscar("id=\"hash\">([^<]*)<");
		n.enviar("lote", "lote:firmar", "lote:certificado", CERTIFICADO, "lote:firma", firmarHash(hash));
		assertEquals("Lote firmado", n.buscar("id=\"mensaje\">([^<]*)<"));

		// Signing the hash text as plain bytes, instead of through firmarHash, makes the batch
		// fail.
		n.enviar("lote", "lote:firmar", "lote:certificado", CERTIFICADO, "lote:firma", firmar(hash.getBytes("UTF-8")));
		assertTrue(n.buscar("id=\"mensaje\">([^<]*)<").contains("no ha sido satisfactoria"));
	}
}
