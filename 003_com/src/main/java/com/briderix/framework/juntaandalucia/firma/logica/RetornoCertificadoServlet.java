/*
 * Handles the browser's return from the @Firma certificate step: doGet (and doPost through it)
 * calls login, then redirects by login's result. login checks that the "datos" parameter is
 * present, reads the previous session value of "_FIELATO_F" and overwrites it with a fixed marker,
 * and passes the data, that previous value and the session id to FirmaRequestHandler. On success
 * the resulting FNMTCertificadoVO is put in the session under a configurable attribute name and an
 * empty string is returned. On failure a message from MensajesFileProperties, or a built-in
 * default, is put in the session under a configurable error attribute and returned. doGet sends
 * the user to the error page when the returned text is non-empty and to the success page
 * otherwise.
 */
package com.briderix.framework.juntaandalucia.firma.logica;

import com.briderix.framework.juntaandalucia.firma.excepciones.ManejoFirmaErrorException;
import com.briderix.framework.juntaandalucia.firma.excepciones.ManejoFirmaRequestException;
import com.briderix.framework.juntaandalucia.firma.excepciones.NoDataCertException;
import com.briderix.framework.juntaandalucia.firma.excepciones.NoTripleDesException;
import com.briderix.framework.juntaandalucia.firma.modelo.FNMTCertificadoVO;
import com.briderix.framework.juntaandalucia.firma.utiles.AplicationFileProperties;
import com.briderix.framework.juntaandalucia.firma.utiles.FirmaRequestHandler;
import com.briderix.framework.juntaandalucia.firma.utiles.MensajesFileProperties;

import java.io.IOException;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
		Este servlet permite procesar el certificado devuelto por @Firma

 */
public class RetornoCertificadoServlet extends HttpServlet implements Servlet {


	private static final long serialVersionUID = 736455182015351632L;
	/** Error text when the message file cannot give one. */
	private static final String MENSAJE_ERROR_POR_DEFECTO="No se ha podido finalizar el proceso de autenticaci\ufffdn satisfactoriamente.";
	/**
	 * One logger per servlet instance, named after the runtime class, so a subclass logs under its
	 * own name.
	 */
	private Log log = LogFactory.getFactory().getInstance( this.getClass().getName() );

	/**
	 * 
	 * Autenticación con certificado
	 * 
	 * @param request
	 * @param response
	 * @return String
	 */
	public String login(HttpServletRequest request,HttpServletResponse response) {

		// Returns "" on success and a non-empty message on any failure; doGet treats length 0 as
		// success, so each catch branch below must leave a non-empty mensajeError.
		FNMTCertificadoVO certificadovo=new FNMTCertificadoVO();
		FirmaRequestHandler manejador=new FirmaRequestHandler();
		// Stays empty only when the whole try block completes without throwing.
		String mensajeError="";
		// These defaults stand when AplicationFileProperties.getValue throws; its errors are
		// swallowed so a missing key never stops the login.
		String nombreAtributo="certificado_usuario";
		String nombreAtributoError="error_certificado";

		try {
			try {
				nombreAtributo=AplicationFileProperties.getValue("nombre_objeto_cert");
			} catch (Exception ex) {
			}
			try {
				nombreAtributoError=AplicationFileProperties.getValue("atributo_error");
			} catch (Exception ex) {
			}

			// getSession() creates a session when none exists, so a first request still gets an id
			// to pass to the handler.
			String sessionID=request.getSession().getId();

			String datos=request.getParameter("datos");
			// A missing or empty parameter is sent to the NoDataCertException branch, which uses
			// the "error.nodatacert" message.
			if (datos==null || datos.length()==0) {
				throw new NoDataCertException();
			}
			// Read before the overwrite on the next line, so the handler receives the value left
			// by an earlier request (null on the first one) rather than the fixed marker text.
			String entrado=(String)request.getSession().getAttribute("_FIELATO_F");   			
			request.getSession().setAttribute("_FIELATO_F","Entrada interna de FIELATO, no modificar");
			// This is the only place a certificate is stored; any exception from here skips the store
			// below and falls through to the error branches.
			certificadovo=manejador.manejarFirmaRequest(datos,entrado,sessionID);
			log.debug("Ha llegado un objeto de certificado: "+certificadovo);
			// Only reached when manejarFirmaRequest returns; a failed login never puts a
			// certificate object in the session.
			request.getSession().setAttribute(nombreAtributo, certificadovo);

		} catch (NoTripleDesException e) {
			log.warn("ERROR. No parece haber una clave tripledes en un aplication.properties. Mensaje: "+e.toString());
			// Every branch sets this default first, so a failed message lookup still leaves an
			// error and doGet goes to the error page.
			mensajeError=MENSAJE_ERROR_POR_DEFECTO;
			try {
				mensajeError=MensajesFileProperties.getValue("error.notripledes");
				log.debug("El mensaje de error es: "+mensajeError+" y se colocará en la request como atributo de nombre "+nombreAtributoError);
			} catch (Exception ex) {
			}
			request.getSession().setAttribute(nombreAtributoError,mensajeError);

		} catch (ManejoFirmaErrorException e) {
			log.warn("ERROR al tratar de manejar los datos devueltos por @Firma. Mensaje: "+e.toString());
			mensajeError=MENSAJE_ERROR_POR_DEFECTO;
			try {
				mensajeError=MensajesFileProperties.getValue("error.manejodatos");
				log.debug("El mensaje de error es: "+mensajeError+" y se colocará en la request como atributo de nombre "+nombreAtributoError);
			} catch (Exception ex) {
				log.info("No se ha podido recuperar el texto del mensaje de error correspondiente a un fallo del parseo de los datos enviados por @Firma."
						+ " Mensaje de error: "+ex.toString());
			}
			request.getSession().setAttribute(nombreAtributoError,mensajeError);

		} catch (ManejoFirmaRequestException e) {
			log.warn("ERROR en el certificado. Mensaje: "+e.toString());
			mensajeError=MENSAJE_ERROR_POR_DEFECTO;
			try {
				mensajeError=MensajesFileProperties.getValue("error.certificado");
				log.debug("El mensaje de error es: "+mensajeError+" y se colocará en la request como atributo de nombre "+nombreAtributoError);
			} catch (Exception ex) {
			}
			// The exception text is appended, so this attribute is never just the configured
			// message; if the lookup failed it is the default followed by e.getMessage().
			request.getSession().setAttribute(nombreAtributoError,mensajeError+e.getMessage());

		} catch (NoDataCertException e) {
			log.warn("ERROR en el proceso de autenticación con certificado. Ha llegado una petición al retorno sin datows de @Firma. Mensaje: "  
					+e.toString());
			mensajeError=MENSAJE_ERROR_POR_DEFECTO;
			try {
				mensajeError=MensajesFileProperties.getValue("error.nodatacert");
				log.debug("El mensaje de error es: "+mensajeError+" y se colocará en la request como atributo de nombre "+nombreAtributoError);
			} catch (Exception ex) {
			}
			request.getSession().setAttribute(nombreAtributoError,mensajeError);
		} catch (Exception e) {
			log.warn("ERROR en el proceso de autenticación con certificado. Mensaje: "+e.toString());
			// Catch-all for any other exception, including runtime errors from the handler or the
			// session calls, mapped to the "error.general" message.
			mensajeError=MENSAJE_ERROR_POR_DEFECTO;
			try {
				mensajeError=MensajesFileProperties.getValue("error.general");
				log.debug("El mensaje de error es: "+mensajeError+" y se colocará en la request como atributo de nombre "+nombreAtributoError);
			} catch (Exception ex) {
			}
			request.getSession().setAttribute(nombreAtributoError,mensajeError);
		}


		return mensajeError;
	}

	public RetornoCertificadoServlet() {
		super();
	}

	/**
	 * login must run first: it writes the certificate or error attribute to the session that the
	 * target page reads after the redirect.
	 */
	public void doGet(HttpServletRequest request,HttpServletResponse response) throws ServletException , IOException{
		String mensajeError=login(request, response);

		String paginaOK="/inicioApp.jsp";
		String paginaError="/errorFirma.jsp";
		try {
			// Page paths come from configuration when available; the hard-coded paths above are
			// used when the lookup throws.
			paginaOK=AplicationFileProperties.getValue("pagina_autenticacion_ok");
		} catch (Exception ex) {
			log.info("No se ha recuperado el valor de la página destino si la autenticación es correcta. Por defecto vale: "+paginaOK+". Mensaje: "+ex.toString());
		}

		try {
			paginaError=AplicationFileProperties.getValue("pagina_autenticacion_error");
		} catch (Exception ex) {
		}
		if (mensajeError.length()>0){ 
			response.sendRedirect(paginaError);
		}
		else {
			response.sendRedirect(paginaOK);
		}
	}

	public void doPost(HttpServletRequest req,HttpServletResponse resp) throws ServletException , IOException{
		// POST requests follow exactly the same login and redirect path as GET.
		this.doGet(req, resp);
	}
}
