/*
 * Authenticates a web request against the Afirma5 ticket service before letting it through the
 * filter chain, in two round trips. On the first, unauthenticated visit it saves the requested
 * path in the session and has Afirma5_2ClientUtil start the ticket login. When the browser returns
 * with ticketId or resCode, procesarCertificado turns the answer into a UsuarioGenerico,
 * procesarAutenticacion decides whether to accept it, and the saved path is forwarded to. The
 * isAutenticado and procesarAutenticacion defaults always return true and are meant to be
 * overridden.
 */
package com.briderix.framework.juntaandalucia.firma.filtro;

import com.briderix.framework.core.entidades.UsuarioGenerico;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionServicio;
import com.briderix.framework.juntaandalucia.firma.excepciones.ManejoFirmaErrorException;
import com.briderix.framework.juntaandalucia.firma.modelo.FNMTCertificadoVO;
import com.briderix.framework.juntaandalucia.firma.utiles.Afirma5_2ClientUtil;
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
 * Filtro de autenticación
 * 
 */
public class AutenticatorAfirma5TicketsFilter extends GenericAuthenticationSecurityFilter {

    /**
     * Nombre utilizado en session para guardar la URLqueAtectoLaRedireccion.
     */
    public static final String  SESSION_URL_REDIRECCION_AFIRMA = "SESSION_URL_REDIRECCION_FORWARD_AFIRMA";
    /**
     * Identificador de la variable donde se recoge la respuesta de la plataforma de firma.
     */
    public static String        DATOS_AFIRMA = "datos";

    /**
     * <code>log</code> Para log de errores trazas de depuración y demás informacion relevante en el log.
     */
    protected transient Log log = LogFactory.getLog(getClass());

    /**
     * URL que se utilizará en caso de que se produzca un error al hacer login.
     */
    public String URL_ERROR_LOGIN_UNAUTHORIZED;

    /**
     * Filled by init, with a default when the init parameter is absent; the filter body shown here
     * does not read it.
     */
    public String VARIABLE_NOMBRE_APLICACION_AFIRMA;

    public String VARIABLE_URL_AFIRMA;

    /**
     * Reads the three configurable values from the filter's init parameters and falls back to
     * fixed defaults, so none of them is ever null after init.
     */
    public void init(FilterConfig config) throws ServletException {
        URL_ERROR_LOGIN_UNAUTHORIZED = config.getInitParameter("URL_ERROR_LOGIN_UNAUTHORIZED");
        if (URL_ERROR_LOGIN_UNAUTHORIZED == null) {
            URL_ERROR_LOGIN_UNAUTHORIZED = "/errores/401.jsf";
        }
        VARIABLE_URL_AFIRMA = config.getInitParameter("VARIABLE_URL_AFIRMA");
        if (VARIABLE_URL_AFIRMA == null) {
            VARIABLE_URL_AFIRMA = "URL_AFIRMA";
        }
        VARIABLE_NOMBRE_APLICACION_AFIRMA = config.getInitParameter("VARIABLE_NOMBRE_APLICACION_AFIRMA");
        if (VARIABLE_NOMBRE_APLICACION_AFIRMA == null) {
            VARIABLE_NOMBRE_APLICACION_AFIRMA = "NOMBRE_APLICACION_AFIRMA";
        }
    }

    /**
     * Método de autenticación.
     * 
     * @param req
     *            Petición de Servlet
     * @param res
     *            Respuesta de Servlet
     * @param chain
     *            Cadena de filtros
     */
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) res;
        
        printInfo(req, "Filter Afirma5 Tickets procesando request");

        try {
            // Requests are refused with a ServletException unless the shared AfirmaClientUtil
            // instance is configured as AFIRMA5_2; an ExcepcionServicio from getting that instance
            // is wrapped the same way.
            if (AfirmaClientUtil.getCurrentInstance().getTipo() != AfirmaClientUtil.TIPO.AFIRMA5_2) {
                throw new ServletException("La configuración no es correcta, debe haber sido inicializada");
            }
        } catch (ExcepcionServicio e3) {
            throw new ServletException("La configuración no es correcta, configuración Afirma5 no inicializada.", e3);
        }

        HttpSession session = request.getSession();

        // Because the default isAutenticado returns true, every request goes straight to the chain
        // until a subclass overrides it.
        if (!isAutenticado(request, response)) {

            // If neither ticketId nor resCode is present, the request is treated as a first visit
            // rather than a return from Afirma5.
            if (request.getParameter("ticketId") == null && request.getParameter("resCode") == null) {

                log.info("Generando ticket y redireccionando al usuario a Afirma5");

                // Strips the context path so the saved value can later be given to
                // getRequestDispatcher, which expects a context-relative path: with context
                // "/app", URI "/app/exp/ver.jsf" and query "id=7", the stored value is
                // "/exp/ver.jsf?id=7".
                String urlDestino = request.getRequestURI().substring(request.getContextPath().length());

                urlDestino = urlDestino + (request.getQueryString() == null ? "" : "?" + request.getQueryString());

                session.setAttribute(SESSION_URL_REDIRECCION_AFIRMA, urlDestino);

                try {
                    Afirma5_2ClientUtil.getCurrentInstance().autenticarMedianteTicket(request, response);
                } catch (ExcepcionServicio e2) {
                    log.error("No se puede autenticar mediante ticket:", e2);
                    // The ticket call may already have written to the response, so the forward is
                    // tried only when it is still uncommitted, and a late IllegalStateException is
                    // only logged.
                    if (!response.isCommitted()) {
                        try {
                            request.getRequestDispatcher(URL_ERROR_LOGIN_UNAUTHORIZED).forward(request, response);
                        } catch (IllegalStateException e) {
                            log.debug("La petición ya se ha enviado, no se realizara el forward a "+URL_ERROR_LOGIN_UNAUTHORIZED);
                        }
                    }
                }

            } else {
                log.info("Procesando respuesta desde Afirma5 Tickets");

                UsuarioGenerico certificado;
                try {
                    // Any failure here, including the ManejoFirmaErrorException thrown by
                    // procesarCertificado, ends the request with a forward to the error page.
                    certificado = procesarCertificado(request, response);
                } catch (Exception e) {
                    log.error("Problemas al recuperar el certificado desde Afirma5 tickets");
                    request.getRequestDispatcher(URL_ERROR_LOGIN_UNAUTHORIZED).forward(request, response);
                    return;
                }

                // Passes null as the FNMTCertificadoVO, so overrides receive only the
                // UsuarioGenerico from Afirma5.
                boolean ok = procesarAutenticacion(request, response, certificado, null);

                if (ok) {
                    // The saved path is read and removed before the forward, so it is used only
                    // once. If it is missing, doFilter runs again on the same request, which
                    // passes it to the chain when isAutenticado now reports true.
                    String urlForward = (String) session.getAttribute(SESSION_URL_REDIRECCION_AFIRMA);
                    session.removeAttribute(SESSION_URL_REDIRECCION_AFIRMA);
                    if (urlForward != null) {
                        log.info("Redireccionando a" + urlForward);
                        try {
                            request.getRequestDispatcher(urlForward).forward(request, response);
                        } catch (IllegalStateException e) {
                            log.debug("La petición ya se ha enviado, no se realizara el forward a "+urlForward);
                        }
                    } else {
                        // Sin URL guardada, se vuelve a filtrar la petición ya autenticada.
                        this.doFilter(req, res, chain);
                    }
                } else {
                    if (!response.isCommitted()) {
                        try {
                            request.getRequestDispatcher(URL_ERROR_LOGIN_UNAUTHORIZED).forward(request, response);
                        } catch (IllegalStateException e) {
                            log.debug("La petición ya se ha enviado, no se realizara el forward a "+URL_ERROR_LOGIN_UNAUTHORIZED);
                        }
                    }
                }

            }
        } else {
            // Already-authenticated requests continue down the chain unchanged.
            chain.doFilter(request, response);
        }
    }

    /**
     * Default that logs a warning and reports every request as authenticated.
     */
    @Override
    public boolean isAutenticado(HttpServletRequest request, HttpServletResponse response) {
        log.warn("Se esta utilizando el sistema de autenticación por defecto, es necesario reimplementar el metodo isAutenticado del AutenticatorFilter");
        return true;

    }

    /**
     * Default that leaves a notice under the session attribute "mensaje", logs a warning and
     * accepts any user.
     */
    @Override
    public boolean procesarAutenticacion(HttpServletRequest request, HttpServletResponse response, UsuarioGenerico usuario, FNMTCertificadoVO certificado) {
        request.getSession().setAttribute("mensaje", "es necesario que implemente un sistema de autenticación especifico.");
        log.warn("Se esta utilizando el sistema de autenticación por defecto, es necesario reimplementar el metodo procesarAutenticacion del AutenticatorFilter");
        return true;
    }

    /**
     * Asks Afirma5_2ClientUtil to read the returned authentication result from the request. It
     * returns the user on success and otherwise always throws ManejoFirmaErrorException.
     */
    private UsuarioGenerico procesarCertificado(HttpServletRequest request, HttpServletResponse response) throws ManejoFirmaErrorException {
        UsuarioGenerico certificadovo = null;
        String mensajeError = "";
        try {
            certificadovo = Afirma5_2ClientUtil.getCurrentInstance().procesarResultadoAutenticacion(request);
            log.debug("Ha llegado un objeto de certificado: " + certificadovo);
            return certificadovo;
        } catch (Exception e) {
            log.error("ERROR en el proceso de autenticación con certificado. Mensaje: " + e.getMessage(), e);
            try {
                // Concatenating with "" turns a null exception message into the text "null"
                // instead of leaving it null.
                mensajeError = e.getMessage() + "";
                log.debug("El mensaje de error es: " + mensajeError + " y se colocar\u00e1 en la request como atributo de nombre " + "error_certificado");
            } catch (Exception ex) {
            }
            // The error text is stored in the session, not the request, so it outlives the forward
            // to the error page.
            request.getSession().setAttribute("error_certificado", mensajeError);
        }
        throw new ManejoFirmaErrorException("No se puede procesar la respuesta, " + mensajeError);
    }

    /**
     * Mètode que por defecto no realiza ninguna acción.
     */
    public void destroy() {
        // Método por defecto, de momento dejarlo como está.
    }

    /**
     * Logs the method, full URL and query string of the request with the given message.
     */
    private void printInfo(ServletRequest req, String mensaje) {
        HttpServletRequest request = (HttpServletRequest) req;
        log.info("[AutenticatorFilter-" + mensaje + "]" + request.getMethod() + " " + request.getRequestURL() + " " + request.getQueryString());
    }

}
