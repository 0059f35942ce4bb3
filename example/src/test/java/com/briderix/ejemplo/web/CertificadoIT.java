/*
 * Drives the @firma 4 certificate login through a Navegador. entrar answers the platform's login
 * form by copying its hidden fields and adding a certificate. The two tests cover the private
 * area's filter and RetornoCertificadoServlet. CERTIFICADO and entrar are shared with the
 * package's other IT classes, which import them statically. The tests also check refusals: a
 * string that isn't a certificate, and a second login from the same browser session.
 */
package com.briderix.ejemplo.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.junit.Test;

/**
 * The @firma 4 certificate login, through the protected area's filter and through
 * RetornoCertificadoServlet, against the platform's stand-in login page.
 */
public class CertificadoIT {

	/** A test certificate (keytool, SERIALNUMBER=12345678Z, GIVENNAME=JUAN, SURNAME=ESPANOL GARCIA). */
	static final String CERTIFICADO = "MIIDtjCCAp6gAwIBAgIJAOU1PtbaLcfVMA0GCSqGSIb3DQEBCwUAMIGIMQswCQYDVQQGEwJFUzEfMB0GCSqGSIb3DQEJARYQanVhbkBleGFtcGxlLm9yZzEXMBUGA1UEBBMORVNQQU5PTCBHQVJDSUExDTALBgNVBCoTBEpVQU4xEjAQBgNVBAUTCTEyMzQ1Njc4WjEcMBoGA1UEAxMTSlVBTiBFU1BBTk9MIEdBUkNJQTAeFw0yNjEyMTIxNTU4MTNaFw0zNjEyMDkxNTU4MTNaMIGIMQswCQYDVQQGEwJFUzEfMB0GCSqGSIb3DQEJARYQanVhbkBleGFtcGxlLm9yZzEXMBUGA1UEBBMORVNQQU5PTCBHQVJDSUExDTALBgNVBCoTBEpVQU4xEjAQBgNVBAUTCTEyMzQ1Njc4WjEcMBoGA1UEAxMTSlVBTiBFU1BBTk9MIEdBUkNJQTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBALYDskPgaNJimBnt9ga4NDS7+T2PnXOUW5iDIqNb8//pmt963O0X66bO6J8tdG72mLKju35a2Y9VF/n3MRoPxJUWAQkMmEl+x8Zc1OqOIRq7zh0xEoS6hZ1o5OaiGlEa8iF+73aCsgi0bmcPmqc8IFq5IusSpkRjlJ5lKdRqB2iPu3Jg22FJovfkwD+8HenyCHPmxF5l5EgFzVe8D0sIt9d8ljvL8LgTMX3JpKzBsTZjo4eSlJelOSwIxQSnhdu7KmlQX5ch4vmds9I+XTSgB7Psjzd3KIf6yiMrzvuN24UkmQYeAmwjiuEa+8P/2ddZqpSMGNuvDIoSqsABaNltmWcCAwEAAaMhMB8wHQYDVR0OBBYEFAjJW9nZ6S0KFsr8l21NFz2nP/y1MA0GCSqGSIb3DQEBCwUAA4IBAQA3eNR7UX/qE5Zkl4ZXQ8Rc4pIMElYC5oWhttH8IW7ZmAPablYZ1Fp57n1YoXAxxht8Jr2vDpIZjVNPYK2CS+REjhGXTgAP1Uytx287uPfMk1DV4NaZUHRNkpJlSKthhyZ2SDyH8ILS9nOPAJq8dHc+ATy69RydSIo25I1qPfGmhLrLxoM0Y3uJHDEvg2GEWvu8slqa0BDmKnbeoRNmS0fnf8pPcjtN9RK5EIEZAgU06IVz+ABR+DWUfAFO4WGiP0JW4OKvf7RPgPb+m/Dhz0KkNOhIcaWV2F14cH8gkZVy19t/2sm4FH8YAbhE/r2kVVF4dacLP3nG+c/1oMADxxFm";

	/** The certificate's private key (PKCS#8), to sign as its holder. */
	static final String CLAVE = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQC2A7JD4GjSYpgZ7fYGuDQ0u/k9j51zlPwJnlNyW/D/1QkrkqzpQ+actywhEGGs1zyha2x+FoyOPEj80lOiZ2XTSaQVRPlQrhnDYPYiwoLat21yRDMEuzWdrCAtvvbOHmSskj38mgJJhX2kG6vfPFXezLLkEyLUS8BjUGqMhnlqr5lzCIegTsU16TB/oV1c9tih3nTuKqTTUi2HgF8ZHLqJkCH4q/P6IvH5gmAcpcS9D6SXjqZBsPnsKSXSm7UkirxwWR+NCuH4ltYAMt77dPab1F92amkR+swxU686momHHKsLGcIrN0kwPumX/6uRKqlEdIpcxgvQOouFJKcAaIypYzAVFPVAkrLEJTKgi6R0RNwgeryjl9Ryrz2SM7G/AJ6Yh0NvpB7O2viOMtvIDhvannQhHAhdgrLROvRAEeCfxVhatL9PhnIgb0aErDGGlqqOq4RaX2se+YOqawXMmH4mY6jDMbN3S22S8Pk6rea8Fquxui5wbOrpO5HUvam/gOPI9TuV+ay+o8mMAB3wd5z5TCK+RoNVgVY5z4y2XjNmkDhO2/KnY/A04Q/jwjKq7yiRqeMCALgEpJAjnrsyVEyTZ+5ZL63p1yxvDwm5465gfjbCA/KGZ7Sa9aaO1+qxcB/vPfPWWLqc8adh+vZ0VtKRXcGIjbjXGuJHWXCAIFiADz+FIqOQexLBBVEDpBVouzEVomxwbpk4G7UR9nlH2WkVaavcglBsUK6STCEqV+pZ0Fsn30GmhgHA9v5UcgR00hsrGvoQkp8ubfQS8gvqL0BCvZOAFt6iemU1vnfpgvYbxd+88x/AXZMGxM6RQA0c5HQToeMvfr23P64T0AcNRfR3SbHk95AjL4f37tyYlkDVfKUIiNsfrJSYm4O5BDQ5ns4i6ZUklxxAf57pH7Y0dn4i7s0NpsHH6FFB/2aVlkhoE3hgDlkn+BPKNPN+ufM7r0P7EeprsT46JDT90PKbthGZPWYEsoWGaSRjvOyIVvKV6EjtMewABPckmRQBnxcFHu7WjXPC7CWeggRrgsTiPdx58TYDqVKVgUKBJ2tLDWbPQXEUikb/fu7969JnamK1314Cigfbc9NDOZhbEs9zTaoUYHzxCOMPJOBMdRcM2qFsVtfND5xgQeghRaVkzitrHAh1actwlCXtL952wGQbdHeICBOju7ynDD0vR4QaY7tFJm3izSHbHsTG+bdWfsQbcuf+VNSYVhBHsf62e+fErkrjAkGbSVvZkANXRuWC1iLxMpqbeQW3biNeKgpTO5Bh9luUNAYCMxeNa0tkfTMYUFIXNrpkMA8pPEvZ9ufWab42QRlqCLjBlN06MhHstKGkhY4PMa9VffLZVzFqvcknfbOCB/23ivwXVto4hmI/P5UWaYKSXqyi2WJVyOTBkNlxjLqYvaGlHKUO5jgRweuKIdkfg3FDRmOtIAEKIs4YwLjJwrxRI8E+TYf43EduuvQgKoaZ5iqOeu+gBt1CGIhznl+IEdtWdYkBjromR8HUsi9Fx4aGF+25yNrRCbBjWoXMzXiHjaQJOTYH40GnKnZu/9J0Amwq2MbWFRsFosL=";

	private static PrivateKey clave() throws Exception {
		// Decodes CLAVE from Base64 and loads it as an RSA private key from its PKCS#8 encoding.
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decodeBase64(CLAVE)));
	}

	/** The Base64 SHA1withRSA signature of the data, made with the test certificate's key. */
	static String firmar(byte[] datos) throws Exception {
		Signature firma = Signature.getInstance("SHA1withRSA");
		firma.initSign(clave());
		firma.update(datos);
		return Base64.encodeBase64String(firma.sign());
	}

	/** The same signature made from the Base64 SHA-1 hash of the data alone (PKCS#1 over its DigestInfo). */
	static String firmarHash(String hash) throws Exception {
		Signature firma = Signature.getInstance("NONEwithRSA");
		firma.initSign(clave());
		// NONEwithRSA signs exactly the bytes it is given, so the fixed prefix goes in first and
		// the decoded 20-byte SHA-1 hash after it. firmar, by contrast, hashes the data itself.
		firma.update(Hex.decodeHex("3021300906052b0e03021a05000414".toCharArray()));
		firma.update(Base64.decodeBase64(hash));
		return Base64.encodeBase64String(firma.sign());
	}

	/** Answers the platform's login page of the last page with the certificate. */
	static void entrar(Navegador n, String certificado) throws Exception {
		List<String> campos = new ArrayList<String>();
		// Copies every hidden input of the current page as a name followed by its value, so the
		// post carries whatever state the login page put there.
		Matcher ocultos = Pattern.compile("type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(n.pagina);
		while (ocultos.find()) {
			campos.add(ocultos.group(1));
			// The attribute's HTML escaping is undone so the server receives the original value.
			campos.add(ocultos.group(2).replace("&amp;", "&"));
		}
		// The certificate is added last, under the field name certificado.
		campos.add("certificado");
		campos.add(certificado);
		// post takes the list as alternating name and value pairs; the target is the action of the
		// form with id certificado.
		n.post(n.buscar("<form id=\"certificado\" method=\"post\" action=\"([^\"]*)\""), campos.toArray(new String[0]));
	}

	@Test
	public void accesoALaZonaPrivada() throws Exception {
		Navegador n = new Navegador();
		n.get("/privado/index.jsp");
		// The first request to the private area shows the platform's login page instead of the
		// content.
		assertTrue(n.pagina.contains("Certificado (X.509 en Base64)"));
		entrar(n, CERTIFICADO);
		assertEquals("JUAN ESPANOL GARCIA", n.buscar("id=\"nombre\">([^<]*)<"));
		assertEquals("12345678Z", n.buscar("id=\"nif\">([^<]*)<"));
		assertEquals("juan@example.org", n.buscar("id=\"email\">([^<]*)<"));
		// The anagrama joins the serial number, the surnames and the given name with no spaces.
		assertEquals("12345678ZESPANOLGARCIAJUAN", n.buscar("id=\"anagrama\">([^<]*)<"));
		// A second request from the same Navegador still shows the NIF, so the login is kept in
		// the session.
		n.get("/privado/index.jsp");
		assertEquals("12345678Z", n.buscar("id=\"nif\">([^<]*)<"));

		Navegador otro = new Navegador();
		otro.get("/privado/index.jsp");
		entrar(otro, "no es un certificado");
		assertEquals("No autorizado", otro.buscar("<h1>([^<]*)</h1>"));
		assertEquals("No se ha conseguido el certificado de usuario.", otro.buscar("id=\"motivo\">([^<]*)<"));
	}

	@Test
	public void retornoCertificadoServlet() throws Exception {
		Navegador n = new Navegador();
		n.get("/certificado/entrar.jsp");
		// The entry link's href is HTML-escaped in the page, so &amp; is turned back into & before
		// the link is followed.
		String plataforma = n.buscar("id=\"entrar\" href=\"([^\"]*)\"").replace("&amp;", "&");
		n.get(plataforma);
		entrar(n, CERTIFICADO);
		assertEquals("Certificado aceptado", n.buscar("<h1>([^<]*)</h1>"));
		assertEquals("12345678Z", n.buscar("id=\"nif\">([^<]*)<"));

		// Logging in again from the same browser session is rejected, with the
		// one-entry-per-session reason.
		n.get(plataforma);
		entrar(n, CERTIFICADO);
		assertEquals("Certificado rechazado", n.buscar("<h1>([^<]*)</h1>"));
		assertTrue(n.buscar("id=\"motivo\">([^<]*)<").endsWith("una entrada por sesión de navegador."));
	}
}
