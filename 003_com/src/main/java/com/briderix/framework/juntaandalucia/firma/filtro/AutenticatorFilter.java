/*
 * Authenticates users by certificate through the Afirma platform, in a flow driven by session
 * state across several requests. A first unauthenticated request saves its own path in the session
 * and redirects to Afirma. Afirma's return request carries a "datos" parameter;
 * procesarCertificado turns it into a certificate and an error code, both stored in the session.
 * procesarAutenticacion then decides, and on success the request is forwarded to the saved path.
 * init must run before doFilter, because it sets the error page and the names of the context
 * attributes. The default isAutenticado and procesarAutenticacion accept every request;
 * AuthenticationSecurityFilter overrides both.
 */
package com.briderix.framework.juntaandalucia.firma.filtro;

import com.briderix.framework.core.entidades.UsuarioGenerico;
import com.briderix.framework.core.entidades.UsuarioGenericoVO;
import com.briderix.framework.juntaandalucia.firma.excepciones.NoDataCertException;
import com.briderix.framework.juntaandalucia.firma.modelo.FNMTCertificadoVO;
import com.briderix.framework.juntaandalucia.firma.utiles.FirmaRequestHandler;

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
public class AutenticatorFilter extends AuthenticationSecurityFilter {

	/**
	 * Session key for the path and query to return to after login.
	 * AuthenticatorAfirma5CEMBridgeFilter uses the same string, so both filters share this
	 * attribute.
	 */
	public static final String SESSION_URL_REDIRECCION_AFIRMA = "SESSION_URL_REDIRECCION_FORWARD_AFIRMA";
	public static String DATOS_AFIRMA = "datos";

	protected transient Log log = LogFactory.getLog(this.getClass());

	/**
	 * Context-relative page used with getRequestDispatcher on any failure. It is set in init, with
	 * a default of "/errores/401.jsf".
	 */
	public String URL_ERROR_LOGIN_UNAUTHORIZED;
	/**
	 * These two fields hold the names of ServletContext attributes, not the values. The values are
	 * read again on every redirect.
	 */
	public String VARIABLE_NOMBRE_APLICACION_AFIRMA;
	public String VARIABLE_URL_AFIRMA;


	/**
	 * Lee los parametros de inicio del filtro (con valores por defecto) y
	 * comprueba que el contexto tenga configurados el nombre de la aplicacion y la url de Afirma
	 */
  public void init(FilterConfig config) throws ServletException {
  	
    // Each init parameter that is absent falls back to its hard-coded default.
    URL_ERROR_LOGIN_UNAUTHORIZED = config.getInitParameter("URL_ERROR_LOGIN_UNAUTHORIZED");
    if (URL_ERROR_LOGIN_UNAUTHORIZED==null) URL_ERROR_LOGIN_UNAUTHORIZED =  "/errores/401.jsf";
    VARIABLE_URL_AFIRMA = config.getInitParameter("VARIABLE_URL_AFIRMA");
    if (VARIABLE_URL_AFIRMA==null) VARIABLE_URL_AFIRMA = "URL_AFIRMA";  
    VARIABLE_NOMBRE_APLICACION_AFIRMA = config.getInitParameter("VARIABLE_NOMBRE_APLICACION_AFIRMA");
    if (VARIABLE_NOMBRE_APLICACION_AFIRMA==null) VARIABLE_NOMBRE_APLICACION_AFIRMA = "NOMBRE_APLICACION_AFIRMA";
    
    // The application name and URL must already be context attributes when the filter starts. A
    // missing one only logs an error, so init still succeeds.
    String nombreAplicacionAfirma = (String)config.getServletContext().getAttribute(VARIABLE_NOMBRE_APLICACION_AFIRMA);
    if (nombreAplicacionAfirma == null){
    	log.error("Posiblemente el nombre de la aplicación utilizada en Afirma no este correctamente configurado en el contexto.");
    }
    String urlAfirma = (String)config.getServletContext().getAttribute(VARIABLE_URL_AFIRMA);
    if (urlAfirma == null){
    	log.error("Posiblemente el nombre de la url utilizada en Afirma no este correctamente configurada en el contexto.");
    }    
    System.out.println("Cargando Filtro de Auntenticación Afirma... ");
    System.out.println("\t\t- Aplicación @Afirma("+VARIABLE_NOMBRE_APLICACION_AFIRMA+") utilizada es: "+nombreAplicacionAfirma);
    if (nombreAplicacionAfirma==null)
    	System.out.println("\t\t\t***Falta configurar "+VARIABLE_NOMBRE_APLICACION_AFIRMA);
    System.out.println("\t\t- URL @firma("+VARIABLE_URL_AFIRMA+") utilizada es: "+urlAfirma);
    if (urlAfirma==null)
    	System.out.println("\t\t\t***Falta configurar "+VARIABLE_URL_AFIRMA);
    
    System.out.println("\n\n");
    
  }
      
  /**
   * Este metodo extrae los datos del certificado, y comprueba que es correcto
   * Redirige al URL_ERROR_LOGIN_UNAUTHORIZED, si no lo es
   * Redirige al SESSION_URL_REDIRECCION_AFIRMA si ya se habia solicitado el reenvio
 * @throws IOException 
 * @throws ServletException 
   */
  public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
  	HttpServletRequest request = (HttpServletRequest)req;
  	HttpServletResponse response = (HttpServletResponse)res;
  	// getSession() creates a session if none exists, because every later step keeps its state
  	// there.
  	HttpSession session = request.getSession();

  	printInfo(req, "Iniciando Filter");
  
    // A request that is already authenticated skips the whole certificate flow.
    if(!isAutenticado(request, response)) { 
  		printInfo(req, "Usuario No autenticado");
  		// A certificate left in the session by an earlier Afirma return takes precedence over a
  		// new "datos" parameter.
  		FNMTCertificadoVO certificado = (FNMTCertificadoVO)session.getAttribute("certificado_usuario");
  		if (certificado==null) {
  			
  			if (request.getParameter("datos")!=null) { // si esta el campo datos, es decir, esta en la respuesta procesamos certificado

  				printInfo(req, "Procesando datos de retorno de Afirma.");

  				// The returned message is ignored; the outcome is read back from the session
  				// attributes that procesarCertificado sets.
  				procesarCertificado(request, response);
  				// Success requires both a certificate and the stored code "0". A null code, or an
  				// exception message stored in its place, forwards to the error page.
  				certificado = (FNMTCertificadoVO)request.getSession().getAttribute("certificado_usuario");

  				//comprobamos si se ha producido error
  				if (certificado==null || !"0".equals(request.getSession().getAttribute("error_certificado")) ){
  					printInfo(req, "Usuario no autorizado.");
  	    		request.getRequestDispatcher( URL_ERROR_LOGIN_UNAUTHORIZED ).forward(request, response);
  	        return;
  				}
  				boolean ok = procesarAutenticacion(chain, request, response, certificado);
  				if (ok) { // si es ok, recargo la pagina para pasar por el filtro, si no lo es, redirigo a una pagina de error
  					// The saved target is used once and removed, so a later login cannot reuse it.
  					String urlForward = (String)session.getAttribute(SESSION_URL_REDIRECCION_AFIRMA);
  					session.removeAttribute(SESSION_URL_REDIRECCION_AFIRMA);
						printInfo(req, "Procesado correctamente. Forward a:"+urlForward);
  	        // A forward keeps the target inside this request. If the response is already
  	        // committed, the IllegalStateException is only logged. With no saved target, doFilter
  	        // runs again; the certificate is now in the session, so that pass takes the branch for
  	        // a stored certificate.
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
  					// Forwarding after the response is committed would fail, so a committed
  					// response is left as it is.
  					if(!response.isCommitted()) {
  						try{
  							printInfo(req, "Procesado correctamente. Forward a:"+URL_ERROR_LOGIN_UNAUTHORIZED);
								request.getRequestDispatcher( URL_ERROR_LOGIN_UNAUTHORIZED ).forward(request, response);
							}catch(IllegalStateException e){
		        		log.debug("La petición ya se ha enviado, no se realizara el forward a " + URL_ERROR_LOGIN_UNAUTHORIZED);
		        	}
  					}
  				}
  			} else { // No hay certificado  			
  				
  				// pongo en session el url para que vuelva una vez identificado correctamente
  				String urlDestino = request.getRequestURI().substring(request.getContextPath().length());
  				// The return path excludes the context path but keeps the query. For example,
  				// context "/app", URI "/app/exp/ver.jsf" and query "id=5" give
  				// "/exp/ver.jsf?id=5".
  				urlDestino = urlDestino + (request.getQueryString()==null?"":"?"+request.getQueryString());
  				session.setAttribute(SESSION_URL_REDIRECCION_AFIRMA, urlDestino);
  				
  				String nombreAplicacionAfirma = (String)session.getServletContext().getAttribute(VARIABLE_NOMBRE_APLICACION_AFIRMA);
  		    if (nombreAplicacionAfirma == null){
  		    	log.error("No es posible utilizar Afirma, no se ha configurado el nombre de la aplicación, configure el LoginFilter y la configuración del contexto");
  		    }
  		    String urlAfirma = (String)session.getServletContext().getAttribute(VARIABLE_URL_AFIRMA);
  		    if (urlAfirma == null){
  		    	log.error("No es posible utilizar Afirma, no se ha configurado la url, configure el LoginFilter y la configuración del contexto");
  		    }
  			
  				// Afirma receives the application name and this session id, for example
  				// "?ap=MiApp&sesion=ABC123".
  				String query = "?ap="+nombreAplicacionAfirma+"&sesion="+session.getId();
  				
  				try{
  					printInfo(req, "Redireccionando a Afirma:"+urlAfirma+query);
  					response.sendRedirect(urlAfirma+query);
  				}catch(IOException e){

  				}
  				
  			}
  		} else { // Hay certificado en session
  			printInfo(req, "Hay certificado en session.");
  			// While isAutenticado stays false, a stored certificate is checked again on every
  			// request.
  			boolean ok = procesarAutenticacion(chain, request, response, certificado);
  			if (ok) { // si es ok, continuo con la cadena de filtros, si no lo es, redirigo a una pagina de error
  				// The chain runs only if procesarAutenticacion left the response uncommitted. Any
  				// exception from further down the chain is wrapped in a ServletException.
  				if(!response.isCommitted()){
  					try{
  						chain.doFilter(request, response);
  						printInfo(req, "doFilter");
  					}catch(Exception e){
  						throw new ServletException(e);
  					}
  				}
  			}  else { // autenticacion fallida
  				if(!response.isCommitted()) {         	
  					request.getRequestDispatcher( URL_ERROR_LOGIN_UNAUTHORIZED ).forward(request, response);
  					printInfo(req, "Autenticacion ha fallado. forward: "+URL_ERROR_LOGIN_UNAUTHORIZED);
  				}
  			}
  		}
  	} else {
  		printInfo(req, "OK");
  		chain.doFilter(request, response); return;
  	}
  }
  
  /**
   * Logs the method, full URL and query, but only the length of "datos", never its content.
   */
  private void printInfo(ServletRequest req, String mensaje){
  	HttpServletRequest request = (HttpServletRequest)req;
  	String temp = request.getParameter("datos");
  	int size = 0;
  	if (temp!=null) size = temp.length();  	
  	log.info("[AutenticatorFilter-"+mensaje+"]"+request.getMethod()+" "+request.getRequestURL() + " "+ request.getQueryString() +" datos:"+size);
  }
  
  private boolean procesarAutenticacion(FilterChain chain,
  		HttpServletRequest request, HttpServletResponse response, FNMTCertificadoVO certificado) throws ServletException, IOException {

    // The combined surname is apellido1, a space and apellido2; for example, "García" and "López"
    // give "García López". Entity name and tax id are copied only for legal-person certificates.
    UsuarioGenerico usuario = new UsuarioGenericoVO(null, certificado.getNombre(), 
        certificado.getApellido1() + " " + certificado.getApellido2(),
        certificado.getNif());
    usuario.setApellido1(certificado.getApellido1());
    usuario.setApellido2(certificado.getApellido2());
    usuario.setEmail(certificado.getEmail());
    usuario.setAnagrama(certificado.getAnagrama());
    if (certificado.isCertificadoPersonaJuridica()){
    	usuario.setNombreEntidad(certificado.getNombreEntidad());
    	usuario.setCifEntidad(certificado.getCifEntidad());
    }
    return procesarAutenticacion(request, response, usuario, certificado);
	}
  
  
  
	/**
	 * Default: every request counts as authenticated, so doFilter passes it straight down the
	 * chain.
	 */
	@Override  
	protected boolean isAutenticado(HttpServletRequest request,
			HttpServletResponse response) {
		log.warn("Se esta utilizando el sistema de autenticación por defecto, es necesario reimplementar el metodo isAutenticado del AutenticatorFilter");
		return true;
	}


	/**
	 * Default: accepts any user and leaves a notice in the session attribute "mensaje".
	 */
	@Override
	protected boolean procesarAutenticacion(HttpServletRequest request,
			HttpServletResponse response, UsuarioGenerico usuario, FNMTCertificadoVO certificado) {	
    request.getSession().setAttribute("mensaje", "es necesario que implemente un sistema de autenticación especifico.");
		log.warn("Se esta utilizando el sistema de autenticación por defecto, es necesario reimplementar el metodo procesarAutenticacion del AutenticatorFilter");
		return true;
	}
	
	

	  /**
	   * Procesa los datos devueltos por Afirma y deja en session el certificado y el codigo de error.
	   * Devuelve el mensaje de error, vacio si no lo hay.
	   */
	  private String procesarCertificado(HttpServletRequest request, HttpServletResponse response) {


	  	FNMTCertificadoVO certificadovo = new FNMTCertificadoVO();
	  	FirmaRequestHandler manejador = new FirmaRequestHandler();
	  	
      String mensajeError = "";
      try {
        String sessionID = request.getSession().getId();
        String datos = request.getParameter("datos");
        // A missing or empty "datos" throws into the catch below, which records the error in the
        // session.
        if (datos==null || datos.length()==0) 
        	throw new NoDataCertException();
      	// The value from the previous request is read, then the attribute is overwritten before
      	// the handler runs. On the first return it is null.
      	String entrado = ((String)request.getSession().getAttribute("_FIELATO_F"));
      	request.getSession().setAttribute("_FIELATO_F", "Entrada interna de FIELATO, no modificar");
      	
      	// The TRIPLEDES context attribute is passed to the handler before it processes "datos".
      	manejador.setTripledes((String) request.getSession().getServletContext().getAttribute("TRIPLEDES"));
        certificadovo = manejador.manejarFirmaRequest(datos, entrado, sessionID); // aqui se ejecuta todo el proceso
        log.debug("Ha llegado un objeto de certificado: " + certificadovo);
        request.getSession().setAttribute("certificado_usuario", certificadovo); // si todo es correcto se guarda el objeto certificado
        // The code is stored as a string because doFilter compares it with "0".
        request.getSession().setAttribute("error_certificado", manejador.getCodError() + "");
      } catch (Exception e) { // error

        log.warn("ERROR en el proceso de autenticación con certificado. Mensaje: " + e.getMessage());
        try {
        	// When the exception has no message, this yields "null", which never equals "0".
        	mensajeError = e.getMessage()+"";
          log.debug("El mensaje de error es: " + mensajeError + " y se colocará en la request como atributo de nombre " + "error_certificado");
        } catch (Exception e0) {}
        // On failure, certificado_usuario is not written here, so doFilter finds no certificate
        // and forwards to the error page.
        request.getSession().setAttribute("error_certificado", mensajeError);
        request.getSession().setAttribute("coderror_certificado", manejador.getCodError());

      } 
      
      return mensajeError; 
	  
	  } 


  public void destroy() {
  }

	

}
