/*
 * Keeps one @firma client for the whole process, chosen from the servlet context attributes read
 * as Properties. init checks the keys in a fixed order, lets the matching subclass initialise
 * itself, and copies that subclass's current instance into the shared static field.
 * getCurrentInstance then returns that instance, so init must run first. A later init that matches
 * a key replaces the stored client; one that matches no key leaves the earlier client in place.
 */
package com.briderix.framework.juntaandalucia.firma.utiles;

import com.briderix.framework.core.entidades.UsuarioGenerico;
import com.briderix.framework.core.excepciones.CodigoError;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionServicio;
import com.briderix.framework.core.util.ServletContextUtil;
import com.briderix.framework.juntaandalucia.firma.excepciones.ManejoFirmaErrorException;

import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.BooleanUtils;

/**
 * Fachada común sobre las plataformas @firma: init elige la implementación según la
 * configuración del contexto y getCurrentInstance la devuelve.
 */
public abstract class AfirmaClientUtil {

	public enum TIPO {
		AFIRMA4, AFIRMA5, AFIRMA5_2
	}

	public enum TIPO_AUTENTICACION {
		AFIRMA4, AFIRMA5_WS, AFIRMA5_2_TICKETS, AFIRMA5_CEM_BRIDGE
	}

	/**
	 * Null until an init call has matched one of the keys; isInit and getCurrentInstance both read
	 * it.
	 */
	private static AfirmaClientUtil instancia;

	/**
	 * Tickets de @firma 5.2 con CONF_AFIRMA5_WS_CLIENT_BY_PROPERTIES; @firma 5 con
	 * CONF_AFIRMA5_CME_BRIDGE_WS o CONF_AFIRMA5_WS; @firma 4 con CONF_FIRMA_FICHEROS_RMI. Sin
	 * ninguna de ellas no queda configurada.
	 */
	public static synchronized void init(ServletContext servletcontext) {
		Properties propiedades = ServletContextUtil.getCurrentInstance().attributesToProperties(servletcontext);
		// BooleanUtils accepts true, on or yes in any letter case, and a missing key counts as
		// false, so only then are the other branches tried.
		if (BooleanUtils.toBoolean(propiedades.getProperty("CONF_AFIRMA5_WS_CLIENT_BY_PROPERTIES"))) {
			Afirma5_2ClientUtil.init(propiedades);
			instancia = Afirma5_2ClientUtil.getCurrentInstance();
		} else if (propiedades.get("CONF_AFIRMA5_CME_BRIDGE_WS") != null || propiedades.get("CONF_AFIRMA5_WS") != null) {
			Afirma5ClientUtil.init(propiedades);
			instancia = Afirma5ClientUtil.getCurrentInstance();
		} else if (propiedades.get("CONF_FIRMA_FICHEROS_RMI") != null) {
			// Unlike the other two clients, the @firma 4 client is given the servlet context
			// itself rather than the Properties.
			Afirma4ClientUtil.init(servletcontext);
			instancia = Afirma4ClientUtil.getCurrentInstance();
		}
	}

	public static boolean isInit() {
		return instancia != null;
	}

	public static AfirmaClientUtil getCurrentInstance() throws ExcepcionServicio {
		if (instancia == null) {
			throw new ExcepcionServicio(CodigoError.ERROR_PARAMETRO_INCORRECTO,
					"Api Afirma no inicializada. Es necesario invocar al m\u00e9todo init()");
		}
		return instancia;
	}

	public abstract TIPO getTipo();

	public abstract TIPO_AUTENTICACION getTipoAutenticacion();

	public abstract byte[] getFirma(String idFirma) throws ExcepcionServicio;

	public abstract byte[] getDocumentoCustodiado(String idFirma) throws ExcepcionServicio;

	/**
	 * The example code uses the returned string as the transaction id for getFirma and
	 * getDocumentoCustodiado.
	 */
	public abstract String procesarResultadoFirma(HttpServletRequest request) throws ExcepcionServicio;

	public abstract UsuarioGenerico procesarResultadoAutenticacion(HttpServletRequest request)
			throws ManejoFirmaErrorException;
}
