// Stand-in for the @firma 5 service invoker library (no registry serves it): reads
// /afirma5ServiceInvoker.properties and answers the ticket services GenerarTicket and
// ObtenerInfoValidacionTicket from the in-process platform stubs.afirma.Plataforma.
package com.belraro.afirma.afirma5ServiceInvoker;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;

import stubs.afirma.Plataforma;

public class Afirma5ServiceInvokerFacade {

	private final Properties configuracion = new Properties();

	/**
	 * @throws IOException if /afirma5ServiceInvoker.properties is not on the classpath
	 */
	public static Afirma5ServiceInvokerFacade getInstance() throws IOException {
		InputStream entrada = Afirma5ServiceInvokerFacade.class.getResourceAsStream("/afirma5ServiceInvoker.properties");
		if (entrada == null) {
			throw new IOException("Falta afirma5ServiceInvoker.properties");
		}
		Afirma5ServiceInvokerFacade fachada = new Afirma5ServiceInvokerFacade();
		try {
			fachada.configuracion.load(entrada);
		} finally {
			entrada.close();
		}
		return fachada;
	}

	/**
	 * The platform's XML answer to the request, for an application context that the properties
	 * configure (key appContext.servidor).
	 */
	public String invokeService(String xmlIn, String service, String method, String appContext) {
		if (configuracion.getProperty(appContext + ".servidor") == null) {
			return excepcion("11", "Contexto de aplicaci\u00f3n no configurado: " + appContext);
		}
		String aplicacion = StringUtils.substringBetween(xmlIn, "<idAplicacion>", "</idAplicacion>");
		String sesion = StringUtils.substringBetween(xmlIn, "<idSesionWeb>", "</idSesionWeb>");
		if ("GenerarTicket".equals(service)) {
			return "<mensajeSalida><codigo>0</codigo><descripcion>Ticket generado</descripcion><idTicket>"
					+ Plataforma.getInstance().nuevoTicket(aplicacion, sesion) + "</idTicket></mensajeSalida>";
		} else if ("ObtenerInfoValidacionTicket".equals(service)) {
			String ticket = StringUtils.substringBetween(xmlIn, "<idTicket>", "</idTicket>");
			Map<String, String> campos = Plataforma.getInstance().infoTicket(ticket, aplicacion, sesion);
			if (campos == null) {
				return excepcion("2", "El ticket solicitado no existe en el sistema de Custodia");
			}
			String valInfo;
			try {
				valInfo = Base64.encodeBase64String(Plataforma.getInstance().infoValidacion(campos).getBytes("UTF-8"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return "<mensajeSalida><codigo>0</codigo><descripcion>Informaci\u00f3n de validaci\u00f3n</descripcion><idTicket>"
					+ ticket + "</idTicket><valInfo><![CDATA[" + valInfo + "]]></valInfo></mensajeSalida>";
		}
		return excepcion("11", "Servicio desconocido: " + service);
	}

	private static String excepcion(String codigo, String descripcion) {
		return "<Excepcion><codigoError>" + codigo + "</codigoError><descripcion>" + descripcion
				+ "</descripcion><excepcionAsociada></excepcionAsociada></Excepcion>";
	}
}
