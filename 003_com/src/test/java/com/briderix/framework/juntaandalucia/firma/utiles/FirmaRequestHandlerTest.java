/*
 * Builds @firma 4 answers the way the platform sends them, encrypted with 3DES and then base64
 * encoded. Each answer is fed to a handler that has the matching key. The tests check the parsed
 * certificate fields, the error codes recorded for failures and session mismatches, and the
 * exceptions for unreadable input or a missing key.
 */
package com.briderix.framework.juntaandalucia.firma.utiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;

import com.briderix.framework.juntaandalucia.firma.excepciones.ManejoFirmaErrorException;
import com.briderix.framework.juntaandalucia.firma.excepciones.ManejoFirmaRequestException;
import com.briderix.framework.juntaandalucia.firma.excepciones.NoTripleDesException;
import com.briderix.framework.juntaandalucia.firma.modelo.FNMTCertificadoVO;

/**
 * The @firma 4 answer: its 3DES key, its error codes and its session checks.
 */
public class FirmaRequestHandlerTest {

	/**
	 * The same 24 bytes that cifrar builds, 0x01 up to 0x18, written as the handler's
	 * comma-separated key.
	 */
	private static final String CLAVE = "0x01,0x02,0x03,0x04,0x05,0x06,0x07,0x08,0x09,0x0A,0x0B,0x0C,"
			+ "0x0D,0x0E,0x0F,0x10,0x11,0x12,0x13,0x14,0x15,0x16,0x17,0x18";

	private static String cifrar(String texto) throws Exception {
		byte[] clave = new byte[24];
		for (int i = 0; i < 24; i++) {
			// Byte i holds i + 1, so the key runs 1..24 to match CLAVE.
			clave[i] = (byte) (i + 1);
		}
		Cipher cifrador = Cipher.getInstance("DESede");
		cifrador.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(clave)));
		return Base64.encodeBase64String(cifrador.doFinal(texto.getBytes("UTF-8")));
	}

	private static FirmaRequestHandler manejador() {
		FirmaRequestHandler manejador = new FirmaRequestHandler();
		manejador.setTripledes(CLAVE);
		return manejador;
	}

	@Test
	public void leeLosCamposDelCertificado() throws Exception {
		// The plaintext is the result code, then KEY:VALUE fields separated by semicolons, and
		// ends with the session id compared against the third argument.
		FNMTCertificadoVO certificado = manejador().manejarFirmaRequest(
				cifrar("0;NOMBRE:ANA;APELLIDO1:RUIZ;1.3.6.1.4.1.5734.1.3:SOLER;NIF:1X;RFC 822 Name:ana@x.es;CA:FNMT;sesion1"),
				null, "sesion1");
		assertEquals("ANA", certificado.getNombre());
		// The second surname comes from the OID field, not from a field named APELLIDO2.
		assertEquals("SOLER", certificado.getApellido2());
		assertEquals("ana@x.es", certificado.getEmail());
		assertEquals(Boolean.TRUE, certificado.getFnmtCert());
	}

	@Test
	public void codigosDeErrorYComprobacionesDeSesion() throws Exception {
		FirmaRequestHandler manejador = manejador();
		// Each case holds the plaintext, the second argument, the session and the expected code.
		// Result 5 or 27 is kept as the code, a non-null second argument gives 9, and a session
		// mismatch gives 8.
		String[][] casos = { { "5;sesion1", null, "sesion1", "5" }, { "0;NOMBRE:ANA;sesion1", "ya entrado", "sesion1", "9" },
				{ "0;NOMBRE:ANA;otra", null, "sesion1", "8" }, { "27;sesion1", null, "sesion1", "27" } };
		for (String[] caso : casos) {
			try {
				manejador.manejarFirmaRequest(cifrar(caso[0]), caso[1], caso[2]);
				fail(caso[0]);
			} catch (ManejoFirmaRequestException e) {
				// One handler serves all cases, so getCodError is read right after each failure.
				assertEquals(caso[0], Integer.parseInt(caso[3]), manejador.getCodError());
			}
		}
	}

	@Test
	public void datosIlegiblesOSinClave() throws Exception {
		try {
			// Text that is not valid ciphertext fails as an error exception, not as a request
			// exception.
			manejador().manejarFirmaRequest("no cifrado", null, "sesion1");
			fail();
		} catch (ManejoFirmaErrorException e) {
		}
		try {
			// Without setTripledes the handler cannot decrypt and throws NoTripleDesException.
			new FirmaRequestHandler().manejarFirmaRequest(cifrar("0;sesion1"), null, "sesion1");
			fail();
		} catch (NoTripleDesException e) {
		}
	}
}
