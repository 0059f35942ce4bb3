/*
 * Reinitialises the facade on one mock context while attributes pile up, and checks at each step
 * which platform and login mode the current instance reports. It also stores a document in @firma
 * 5 custody and reads it back. Finally it checks user ids built from the long fiscal anagram.
 */
package com.briderix.framework.juntaandalucia.firma.utiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.Properties;

import org.apache.commons.codec.binary.Base64;
import org.jboss.seam.mock.MockServletContext;
import org.junit.Test;

import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionServicio;
import com.briderix.framework.juntaandalucia.firma.utiles.AfirmaClientUtil.TIPO;
import com.briderix.framework.juntaandalucia.firma.utiles.AfirmaClientUtil.TIPO_AUTENTICACION;

/**
 * The facade picks the @firma platform and login mode from the context's settings.
 */
public class AfirmaClientUtilTest {

	private static void configurar(MockServletContext contexto, TIPO tipo, TIPO_AUTENTICACION autenticacion)
			throws ExcepcionServicio {
		AfirmaClientUtil.init(contexto);
		assertEquals(tipo, AfirmaClientUtil.getCurrentInstance().getTipo());
		assertEquals(autenticacion, AfirmaClientUtil.getCurrentInstance().getTipoAutenticacion());
	}

	@Test
	public void eligeLaPlataformaYElModoDeAcceso() throws Exception {
		MockServletContext contexto = new MockServletContext();
		AfirmaClientUtil.init(contexto);
		// This holds only if no earlier facade init in the same JVM matched a key, because the
		// static instance outlives a single test.
		assertFalse(AfirmaClientUtil.isInit());
		try {
			AfirmaClientUtil.getCurrentInstance();
			fail();
		} catch (ExcepcionServicio e) {
		}

		contexto.setAttribute("NOMBRE_APLICACION_AFIRMA", "PRUEBA");
		contexto.setAttribute("CONF_FIRMA_FICHEROS_RMI", "localhost,usuario,clave");
		configurar(contexto, TIPO.AFIRMA4, TIPO_AUTENTICACION.AFIRMA4);

		// Attributes accumulate, so the RMI key is still set here: the @firma 5 key wins by the
		// order init checks.
		contexto.setAttribute("CONF_AFIRMA5_WS", "http://localhost/afirma,usuario,clave");
		configurar(contexto, TIPO.AFIRMA5, TIPO_AUTENTICACION.AFIRMA4);
		contexto.setAttribute("CONF_AFIRMA5_AUTENTICACION_BY_WS", "true");
		configurar(contexto, TIPO.AFIRMA5, TIPO_AUTENTICACION.AFIRMA5_WS);
		// With both the WS login flag and the bridge key set, the bridge decides the login mode.
		contexto.setAttribute("CONF_AFIRMA5_CME_BRIDGE_WS", "http://localhost/cem,http://localhost/cem?wsdl");
		configurar(contexto, TIPO.AFIRMA5, TIPO_AUTENTICACION.AFIRMA5_CEM_BRIDGE);
	}

	@Test
	public void documentoCustodiadoLeidoDeVuelta() throws Exception {
		Properties propiedades = new Properties();
		propiedades.setProperty("NOMBRE_APLICACION_AFIRMA", "PRUEBA");
		propiedades.setProperty("CONF_AFIRMA5_WS", "http://localhost/afirma,usuario,clave");
		Afirma5ClientUtil.init(propiedades);
		Afirma5ClientUtil afirma = Afirma5ClientUtil.getCurrentInstance();
		String id = afirma.enviarPeticionAlmacenarDocumento(Base64.encodeBase64String("hola".getBytes()), "a.txt", "txt");
		// getObtenerContenidoDocumento returns the content still base64 encoded, while
		// getDocumentoCustodiado returns the decoded bytes.
		assertEquals(Base64.encodeBase64String("hola".getBytes()), afirma.getObtenerContenidoDocumento(id));
		assertEquals("hola", new String(afirma.getDocumentoCustodiado(id)));
		try {
			// An id the custody never issued makes the read throw rather than return empty
			// content.
			afirma.getObtenerContenidoDocumento("999");
			fail();
		} catch (ExcepcionServicio e) {
		}
	}

	@Test
	public void idDeUsuarioConElAnagramaFiscalLargo() {
		// The constructor takes NIF, name, first and second surname, but the id puts the surnames
		// before the name and drops the spaces.
		assertEquals("00000000TAPELLIDOUNOAPELLIDODOSNOMBREDEPRUEBA",
				new GeneradorIDUsuario("00000000T", "NOMBRE DE PRUEBA", "APELLIDO UNO", "APELLIDO DOS").generateID());
		// "11111111-a" + "Prueba" + "Uno" is upper-cased to 11111111-APRUEBAUNO and then loses the
		// hyphen. The null second surname adds nothing.
		assertEquals("11111111APRUEBAUNO", Anagrama.getAnagramaFiscalLargo("Prueba", null, "Uno", "11111111-a"));
		// NFD splits Ú and Ñ into a base letter plus a combining mark, and the [^A-Z0-9] filter
		// drops the mark, giving NUNEZ and PENA.
		assertEquals("1ZNUNEZPENA", Anagrama.getAnagramaFiscalLargo("Núñez", "Peña", null, "1Z"));
	}
}
