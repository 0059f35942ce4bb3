// Stand-in for the @firma 4 client's RMI-IIOP connection factory (no registry serves that
// library). It keeps the settings file and the connection parameters it is given and hands out
// the signing interface of the in-process platform stubs.afirma.Plataforma.
package com.belraro.utilidades;

import com.belraro.custodia.DTODocumentoFirmado;
import com.belraro.firmaweb.FirmaException;
import com.belraro.firmaweb.FirmaWebMCA;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import stubs.afirma.Plataforma;

public class ConexionFirma {

	private static String ficheroAuth;
	private static String ip;
	private static String usuario;

	public static void setFicheroAuth(String url) {
		ficheroAuth = url;
	}

	public static void setParametrosConexion(String ip, String usuario, String password) {
		ConexionFirma.ip = ip;
		ConexionFirma.usuario = usuario;
	}

	/**
	 * Fails when the settings file was not given or cannot be read, or no connection parameters
	 * were set.
	 */
	public static ConexionFirma getInstance() throws IOException {
		if (ficheroAuth == null || ip == null || usuario == null) {
			throw new IOException("Conexi\u00f3n con @firma 4 sin configurar");
		}
		InputStream entrada = new URL(ficheroAuth).openStream();
		try {
			new Properties().load(entrada);
		} finally {
			entrada.close();
		}
		return new ConexionFirma();
	}

	public FirmaWebMCA getFirmaFicheros() {
		final Plataforma plataforma = Plataforma.getInstance();
		return new FirmaWebMCA() {
			public double registrarDocumento(String aplicacion, byte[] datos, String nombre, String tipo) {
				return plataforma.almacenar(aplicacion, nombre, tipo, datos);
			}

			public String generarDatosAFirmar(double id) throws FirmaException {
				return plataforma.hash(documento(id));
			}

			public void generarFirma(double id, String firma, String anagrama) throws FirmaException {
				try {
					plataforma.firmar(id(id), firma, null, anagrama);
				} catch (IllegalArgumentException e) {
					throw new FirmaException(e.getMessage());
				}
			}

			public DTODocumentoFirmado getDatosTransaccion(double id) throws FirmaException {
				try {
					return new DTODocumentoFirmado(plataforma.firma(id(id)));
				} catch (IllegalArgumentException e) {
					throw new FirmaException(e.getMessage());
				}
			}

			public byte[] getDocumento(double id) throws FirmaException {
				return documento(id);
			}

			private byte[] documento(double id) throws FirmaException {
				try {
					return plataforma.documento(id(id));
				} catch (IllegalArgumentException e) {
					throw new FirmaException(e.getMessage());
				}
			}

			private String id(double id) {
				return String.valueOf((long) id);
			}
		};
	}
}
