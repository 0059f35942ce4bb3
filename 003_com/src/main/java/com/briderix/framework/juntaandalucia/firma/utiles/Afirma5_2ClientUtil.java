/*
 * Singleton @firma 5 client for ticket-based certificate authentication. Either init overload
 * creates the instance; the ServletContext one first converts the context attributes into
 * Properties. Only when CONF_AFIRMA5_WS_CLIENT_BY_PROPERTIES is true does init check for the two
 * property files on the classpath, load the server URL, application id and return URL from the
 * autFachada bundle into static fields, delegate to Afirma5ClientUtil.init and set the ticket
 * authentication type. autenticarMedianteTicket and procesarResultadoAutenticacion then hand the
 * request, and those static values, to afirma5tickets.Util.
 */
package com.briderix.framework.juntaandalucia.firma.utiles;

import com.briderix.framework.core.entidades.FicheroVO;
import com.briderix.framework.core.entidades.UsuarioGenerico;
import com.briderix.framework.core.excepciones.CodigoError;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionRunTimeCore;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionServicio;
import com.briderix.framework.core.util.ServletContextUtil;
import com.briderix.framework.juntaandalucia.firma.excepciones.ManejoFirmaErrorException;
import com.briderix.framework.juntaandalucia.firma.utiles.afirma5tickets.Util;

import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Afirma5_2ClientUtil  extends Afirma5ClientUtil{

	/**
	 * Static so the static init methods can log; the same logger is passed to Util.
	 */
	protected static Log log = LogFactory.getLog(Afirma5_2ClientUtil.class);


	private static Afirma5_2ClientUtil singleton;

	/**
	 * These three statics are set only in the properties branch of init and stay null otherwise.
	 */
	private static String idaplicacion;

	private static String comeBackURL;

	private static String authServer;

	public static Afirma5_2ClientUtil getCurrentInstance(){
		if (singleton==null) throw new ExcepcionRunTimeCore(CodigoError.ERROR_PARAMETRO_INCORRECTO,"Api Afirma no configurada. Es necesario invocar al m\u00e9todo init()");
		return singleton;
	}


	/**
	 * 
	 * @param servletcontext
	 */
	public static synchronized void init(ServletContext servletcontext){
		Properties propiedades=ServletContextUtil.getCurrentInstance().attributesToProperties(servletcontext);
		init(propiedades);
	}

	/**
	 * 
	 * @param properties
	 */
	public static synchronized void init(Properties properties){
		// The instance exists before the configuration is checked, so getCurrentInstance succeeds
		// even when init only logs the missing-configuration error.
		if (singleton==null) {
			singleton = new Afirma5_2ClientUtil();
		}

		// BooleanUtils.toBoolean accepts "true", "on" or "yes" in any case; null or any other text
		// takes the else branch.
		if (BooleanUtils.toBoolean(properties.getProperty("CONF_AFIRMA5_WS_CLIENT_BY_PROPERTIES"))){
			if (Afirma5_2ClientUtil.class.getResource("/afirma5ServiceInvoker.properties")==null){
				log.error("Para la configuraci\u00f3n basada en Afirma5 con properties, es necesario el fichero: afirma5ServiceInvoker.properties");
				throw new ExcepcionRunTimeCore(CodigoError.ERROR_PARAMETRO_INCORRECTO,"Para la configuraci\u00f3n basada en Afirma5 con properties, es necesario el fichero: afirma5ServiceInvoker.properties");
			}
			if (Afirma5_2ClientUtil.class.getResource("/autFachada.properties")==null){
				log.error("Para la configuraci\u00f3n basada en Afirma5 con properties, es necesario el fichero: autFachada.properties");
				throw new ExcepcionRunTimeCore(CodigoError.ERROR_PARAMETRO_INCORRECTO,"Para la configuraci\u00f3n basada en Afirma5 con properties, es necesario el fichero: autFachada.properties");
			}
			ResourceBundle bundle = ResourceBundle.getBundle("autFachada");
			// The suffix is appended with no separator, so the configured value must end with one;
			// for example "base/" gives "base/authenticationFacade?action=validateCert".
			authServer = bundle.getString("authServer") + "authenticationFacade?action=validateCert";
			idaplicacion = bundle.getString("appId");
			comeBackURL = bundle.getString("comeBackURL");
			Afirma5ClientUtil.init(singleton,properties);
			// Set after Afirma5ClientUtil.init, so this ticket type is what getTipoAutenticacion
			// returns after a successful init.
			singleton.tipoAutenticacion=TIPO_AUTENTICACION.AFIRMA5_2_TICKETS;
		} else {
			log.error("No hay configuraci\u00f3n para Afirma5, se requiere el par\u00e1metro CONF_AFIRMA5_WS_CLIENT_BY_PROPERTIES o CONF_AFIRMA5_WS");
		}
	}

	@Override
	public UsuarioGenerico procesarResultadoAutenticacion(HttpServletRequest request) throws ManejoFirmaErrorException{
		// Util turns the returned request into a field map, and getUsuario builds the user from
		// that map alone.
		Map<String,String> map=Util.processRequest(request,log);
		return getUsuario(request,map);

	}

	private FicheroVO getFichero(HttpServletRequest request) {
		return null;
	}



	@Override
	public TIPO getTipo() {
		return TIPO.AFIRMA5_2;
	}

	public void autenticarMedianteTicket(HttpServletRequest request,HttpServletResponse response)throws ExcepcionServicio{
		// Uses the static values loaded by init, so init must have taken the properties branch
		// before this is called.
		Util.autenticarMedianteTicket(request, response, idaplicacion, authServer, comeBackURL, log);
	}

	/**
	 * The request argument is not used here; only the field map reaches Util.getUsuario.
	 */
	protected UsuarioGenerico getUsuario(HttpServletRequest request,Map<String, String> campos) throws ManejoFirmaErrorException {
		return Util.getUsuario(campos);
	}

	@Override
	public TIPO_AUTENTICACION getTipoAutenticacion() {
		// Returns the field set during init rather than a fixed constant.
		return tipoAutenticacion;
	}
}
