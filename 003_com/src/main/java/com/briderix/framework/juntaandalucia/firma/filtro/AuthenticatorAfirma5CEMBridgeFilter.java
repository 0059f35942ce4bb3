/*
 * Authenticates users through the CEM bridge flow of Afirma5. Each request first confirms that the
 * loaded configuration is of the CEM bridge type. An unauthenticated request without a "ticket"
 * parameter saves its path in the session and hands the response to Afirma5ClientUtil.autenticar.
 * The later request with "ticket" is turned into a UsuarioGenerico and checked by
 * procesarAutenticacion, then forwarded to the saved path. The default hooks accept every request.
 */
package com.briderix.framework.juntaandalucia.firma.filtro;

import com.briderix.framework.core.entidades.UsuarioGenerico;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionServicio;
import com.briderix.framework.juntaandalucia.firma.excepciones.ManejoFirmaErrorException;
import com.briderix.framework.juntaandalucia.firma.modelo.FNMTCertificadoVO;
import com.briderix.framework.juntaandalucia.firma.utiles.Afirma5ClientUtil;
import com.briderix.framework.juntaandalucia.firma.utiles.AfirmaClientUtil;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Autentica un usuario accede a través de certificado por medio de Afirma.
 * 
 */
public class AuthenticatorAfirma5CEMBridgeFilter extends GenericAuthenticationSecurityFilter {

	/**
	 * Same string as in AutenticatorFilter, so both filters read and write one session attribute.
	 */
	public static final String SESSION_URL_REDIRECCION_AFIRMA = "SESSION_URL_REDIRECCION_FORWARD_AFIRMA";

	protected transient Log log = LogFactory.getLog(this.getClass());

  /**
   * Fixed here, unlike AutenticatorFilter, where an init parameter can replace it.
   */
  public static final String URL_ERROR_LOGIN_UNAUTHORIZED = "/errores/401.jsf";

  public String VARIABLE_URL_AFIRMA;
  public String VARIABLE_NOMBRE_APLICACION_AFIRMA;

	/**
	 * No requiere configuracion de inicio.
	 */
  public void init(FilterConfig config) throws ServletException {
  	
  	
  }
    
	
	
  /**
   * Este metodo extrae los datos del certificado, y comprueba que es correcto
   * Redirige al URL_ERROR_LOGIN_UNAUTHORIZED, si no lo es
   * Redirige al SESSION_URL_REDIRECCION_AFIRMA si ya se habia solicitado el reenvio
   */
  public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
  	HttpServletRequest request = (HttpServletRequest)req;
  	HttpServletResponse response = (HttpServletResponse)res;
  	printInfo(req, "Filter Afirma5 CEM BRidge procesando request");
  	try {
			// The type is checked on every request, before the session is touched. A wrong type,
			// or a configuration that is not initialised, raises a ServletException.
			if (!(AfirmaClientUtil.getCurrentInstance().getTipoAutenticacion() == AfirmaClientUtil.TIPO_AUTENTICACION.AFIRMA5_CEM_BRIDGE)) {
				throw new  ServletException("La configuración no es correcta, debe haber sido inicializada a "+AfirmaClientUtil.TIPO_AUTENTICACION.AFIRMA5_CEM_BRIDGE);		
			}
		} catch (ExcepcionServicio e3) {
			throw new  ServletException("La configuración no es correcta, configuración Afirma5 no inicializada.", e3);		
		}
  	
  	
  	HttpSession session = request.getSession();

  
    if(!isAutenticado(request, response)) { 
  		
  			// The "ticket" parameter marks the return from the CEM bridge.
  			if (request.getParameter("ticket")!=null) { // retorno del CEM

  				// procesamos la response en el form de certificado
  				log.info("Procesando respuesta desde Afirma5 CEM bridge");
  				UsuarioGenerico certificado;
  				try{
  					// On failure, procesarCertificado has already stored error_certificado in the
  					// session.
  					certificado = procesarCertificado(request, response);
  				}catch(Exception e){
  					log.error("Problemas al recuperar el certificado desde Afirma5 Bridge", e);
  					request.getRequestDispatcher( URL_ERROR_LOGIN_UNAUTHORIZED ).forward(request, response);
						return;
  				}
  				

  				// The bridge returns a user directly, so overrides receive a null certificate.
  				boolean ok = procesarAutenticacion(request, response, certificado, null);
  				
  				if (ok) { // si es ok, recargo la pagina para pasar por el filtro
  					// The saved target is used once and removed, as in AutenticatorFilter.
  					String urlForward = (String)session.getAttribute(SESSION_URL_REDIRECCION_AFIRMA);
  					session.removeAttribute(SESSION_URL_REDIRECCION_AFIRMA);
  	        // A committed response only logs the IllegalStateException. With no saved target,
  	        // doFilter runs again from the start.
  	        if (urlForward!=null){
  	          log.info("Redireccionando a"+urlForward);
  	          try{
  	        		request.getRequestDispatcher( urlForward ).forward(request, response);
  	        	}catch(IllegalStateException e){
  	        		log.debug("La petición ya se ha enviado, no se realizara el forward a " + urlForward);
  	        	}
  	        }
  	        else 
  	        	doFilter(req, res, chain);
  				} else { // proceso incorrecto
  					// The error page is forwarded only while the response is still uncommitted.
  					if(!response.isCommitted()) {
  						request.getRequestDispatcher( URL_ERROR_LOGIN_UNAUTHORIZED ).forward(request, response);
  					}
  				}
  			} else { // No hay certificado  	
  				
  				log.info("Redireccionando a la fachada CEM para autenticar con Afirma5");
  				// utilizo el cliente CEM para invocar la fachada
  				
  				// pongo en session el url para que vuelva una vez identificado correctamente
  				String urlDestino = request.getRequestURI().substring(request.getContextPath().length());
  				// For example, context "/app", URI "/app/inicio.jsf" and query "a=1" store
  				// "/inicio.jsf?a=1".
  				urlDestino = urlDestino + (request.getQueryString()==null?"":"?"+request.getQueryString());
  				session.setAttribute(SESSION_URL_REDIRECCION_AFIRMA, urlDestino);
  				
  				
  				try {
  					// The client writes the response that sends the user to the bridge. A service
  					// failure is wrapped in a ServletException.
  					Afirma5ClientUtil.getCurrentInstance().autenticar(request, response);
  				} catch (ExcepcionServicio e) {
  					throw new ServletException(e);
  				}
  				
  			}

  	} else {
			chain.doFilter(request, response); return;
		}
  }


	/**
	 * Default: every request counts as authenticated and goes straight down the chain.
	 */
	@Override
	public boolean isAutenticado(HttpServletRequest request,
			HttpServletResponse response) {
		log.warn("Se esta utilizando el sistema de autenticación por defecto, es necesario reimplementar el metodo isAutenticado del AutenticatorFilter");
		return true;
	}


	/**
	 * Default: accepts any user and leaves a notice in the session attribute "mensaje".
	 */
	@Override
	public boolean procesarAutenticacion(HttpServletRequest request,
			HttpServletResponse response, UsuarioGenerico usuario, FNMTCertificadoVO certificado) {	
    request.getSession().setAttribute("mensaje", "es necesario que implemente un sistema de autenticación especifico.");
		log.warn("Se esta utilizando el sistema de autenticación por defecto, es necesario reimplementar el metodo procesarAutenticacion del AutenticatorFilter");
		return true;
	}

 
  /**
   * Obtiene el usuario a partir de la respuesta de autenticacion de Afirma5.
   * Si falla, deja el mensaje de error en session y lanza ManejoFirmaErrorException.
   */
  private UsuarioGenerico procesarCertificado(HttpServletRequest request, HttpServletResponse response) throws ManejoFirmaErrorException {

  	
    String mensajeError = "";
    try {
    	// The request's ticket data is turned directly into the user; no FNMTCertificadoVO is
    	// built.
    	UsuarioGenerico certificadovo = Afirma5ClientUtil.getCurrentInstance().procesarResultadoAutenticacion(request);
      log.debug("Ha llegado un objeto de certificado: " + certificadovo);
      return certificadovo;
    } catch (Exception e) { // error

      log.error("ERROR en el proceso de autenticación con certificado. Mensaje: " + e.getMessage(), e);
      try {
      	// When the exception has no message, this yields the text "null".
      	mensajeError = e.getMessage()+"";
        log.debug("El mensaje de error es: " + mensajeError + " y se colocará en la request como atributo de nombre " + "error_certificado");
      } catch (Exception e0) {}
      request.getSession().setAttribute("error_certificado", mensajeError);
      // Only the message of the original exception is carried into the new one.
      throw new ManejoFirmaErrorException("No se puede procesar la respuesta, "+mensajeError);

    } 
    
 
	  
	  } 


  public void destroy() {
  }

  
  private void printInfo(ServletRequest req, String mensaje){
  	HttpServletRequest request = (HttpServletRequest)req;
  	
  	// Unlike AutenticatorFilter's version, this logs no request parameter.
  	log.info("[AutenticatorFilter-"+mensaje+"]"+request.getMethod()+" "+request.getRequestURL() + " "+ request.getQueryString() );
  }
  


	

}
