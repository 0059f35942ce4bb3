/*
 * Authenticates a web request through the Afirma5 WS client page before letting it through the
 * filter chain. A user without a session identity is redirected to the login page, with the
 * originally requested path saved in the session. When that page posts back
 * hiddenSignCertificateValue, AfirmaClientUtil turns it into a UsuarioGenerico and stores it in
 * the session. procesarAutenticacion then decides whether to accept it, and the saved path is
 * forwarded to. Later requests find the user in the session and are re-checked on every pass. The
 * isAutenticado and procesarAutenticacion defaults always return true.
 */
package com.briderix.framework.juntaandalucia.firma.filtro;

import com.briderix.framework.core.entidades.UsuarioGenerico;
import com.briderix.framework.core.entidades.UsuarioGenericoVO;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionServicio;
import com.briderix.framework.juntaandalucia.firma.excepciones.ManejoFirmaErrorException;
import com.briderix.framework.juntaandalucia.firma.modelo.FNMTCertificadoVO;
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
public class AutenticatorAfirma5WSFilter extends AuthenticationSecurityFilter {

    /**
     * Nombre utilizado en session para guardar la URLqueAtectoLaRedireccion.
     */
    public static final String  SESSION_URL_REDIRECCION_AFIRMA = "SESSION_URL_REDIRECCION_FORWARD_AFIRMA";
    /**
     * URI de la página de autenticación del cliente Afirma5.
     */
    private static final String URI_AFIRMA5_CLIENT = "/afirma5Client/loginAfirma.jsf";
    /**
     * Identificador de la variable donde se recoge la respuesta de la plataforma de firma.
     */
    public static String        PARAM_REQUEST_DATA = "hiddenSignCertificateValue";

    /**
     * <code>log</code> Para log de errores trazas de depuración y demás informacion relevante en el log.
     */
    protected transient Log log = LogFactory.getLog(getClass());

    /**
     * URL que se utilizará en caso de que se produzca un error al hacer login.
     */
    public String URL_ERROR_LOGIN_UNAUTHORIZED;

    /**
     * Sets the error page from the init parameter, defaulting to "/errores/401.jsf" when it is
     * absent.
     */
    @Override
    public void init(FilterConfig config) throws ServletException {
        URL_ERROR_LOGIN_UNAUTHORIZED = config.getInitParameter("URL_ERROR_LOGIN_UNAUTHORIZED");
        if (URL_ERROR_LOGIN_UNAUTHORIZED == null) {
            URL_ERROR_LOGIN_UNAUTHORIZED = "/errores/401.jsf";
        }

        log.info("Iniciando autenticación Afirma5 WS");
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
    @Override
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) res;
        // Creates the session if needed, because the saved path and the user are both kept there.
        HttpSession session = request.getSession();

        printInfo(req, "Iniciando Filter");

        // Any configured authentication type other than AFIRMA5_WS raises an
        // UnsupportedOperationException, which is unchecked and so is not wrapped like the
        // ExcepcionServicio caught at the end.
        try {
            // Solo se admite la autenticación configurada como Afirma5 WS
            if (AfirmaClientUtil.getCurrentInstance().getTipoAutenticacion() != AfirmaClientUtil.TIPO_AUTENTICACION.AFIRMA5_WS) {
                throw new UnsupportedOperationException("La versión configurada es " + AfirmaClientUtil.getCurrentInstance().getTipoAutenticacion()
                        + " pero la esperada es: " + AfirmaClientUtil.TIPO_AUTENTICACION.AFIRMA5_WS);
            }

            // With the default isAutenticado returning true, only the final else branch runs until
            // a subclass overrides it.
            if (!isAutenticado(request, response)) {
                printInfo(req, "Usuario No autenticado");

                // The session user is read as UsuarioGenericoVO, so whatever procesarCertificado
                // stores under this key must be of that type.
                UsuarioGenericoVO usuario = (UsuarioGenericoVO) session.getAttribute("session_usuario_generico");

                if (usuario == null) {
                    // Si vienen los datos de vuelta, procesarlos
                    if (request.getParameter(PARAM_REQUEST_DATA) != null) {
                        printInfo(req, "Procesando datos de retorno del applet de autenticación Afirma5 WS ." + request.getParameter(PARAM_REQUEST_DATA));
                        // This call never throws for a failed certificate; it only logs the
                        // failure, which is why the session is read again just below.
                        procesarCertificado(request, response);

                        usuario = (UsuarioGenericoVO) session.getAttribute("session_usuario_generico");
                        // Fails when no user was stored or when something earlier set the request
                        // attribute coderror_certificado.
                        if (usuario == null || request.getAttribute("coderror_certificado") != null) {
                            printInfo(req, "Usuario no autorizado.");
                            request.getRequestDispatcher(URL_ERROR_LOGIN_UNAUTHORIZED).forward(request, response);
                            return;
                        }

                        // Takes the same path as the ticket flow: on success it forwards once to
                        // the saved path, which is removed first. If no path was saved, doFilter
                        // runs again, and the user now found in the session is sent down the
                        // chain.
                        boolean ok = procesarAutenticacion(chain, request, response, usuario);

                        if (ok) {
                            String urlForward = (String) session.getAttribute(SESSION_URL_REDIRECCION_AFIRMA);
                            session.removeAttribute(SESSION_URL_REDIRECCION_AFIRMA);
                            printInfo(req, "Procesado correctamente. Forward a:" + urlForward);
                            if (urlForward != null) {
                                log.info("Redireccionando a" + urlForward);
                                try {
                                    request.getRequestDispatcher(urlForward).forward(request, response);
                                } catch (IllegalStateException e) {
                                    log.debug("La petición ya se ha enviado, no se realizara el forward a " + urlForward);
                                }
                            } else {
                                // Sin URL guardada, se vuelve a filtrar la petición ya autenticada.
                                this.doFilter(req, res, chain);
                            }
                        } else {
                            if (!response.isCommitted()) {
                                try {
                                    printInfo(req, "Procesado correctamente. Forward a:" + URL_ERROR_LOGIN_UNAUTHORIZED);
                                    request.getRequestDispatcher(URL_ERROR_LOGIN_UNAUTHORIZED).forward(request, response);
                                } catch (IllegalStateException e) {
                                    log.debug("La petición ya se ha enviado, no se realizara el forward a " + URL_ERROR_LOGIN_UNAUTHORIZED);
                                }
                            }
                        }
                    } else {
                        // Saves the path without the context path so it can be forwarded to later:
                        // with context "/app", URI "/app/exp/ver.jsf" and query "id=7",
                        // "/exp/ver.jsf?id=7" is stored.
                        String urlDestino = request.getRequestURI().substring(request.getContextPath().length());
                        urlDestino = urlDestino + (request.getQueryString() == null ? "" : "?" + request.getQueryString());
                        session.setAttribute(SESSION_URL_REDIRECCION_AFIRMA, urlDestino);

                        // Si no, lanzar la firma
                        printInfo(req, "Usando autenticacion WS afirma5- Redireccionando a :" + request.getContextPath() + URI_AFIRMA5_CLIENT);
                        // Unlike the forwards, this is a browser redirect, so the context path
                        // must be added back in front of URI_AFIRMA5_CLIENT.
                        response.sendRedirect(request.getContextPath() + URI_AFIRMA5_CLIENT);
                    }

                } else {
                    printInfo(req, "Hay certificado en session.");
                    // A user already in the session is passed to procesarAutenticacion again on
                    // every request, so an override can reject it at any time.
                    boolean ok = procesarAutenticacion(chain, request, response, usuario);
                    if (ok) {
                        if (!response.isCommitted()) {
                            try {
                                chain.doFilter(request, response);
                                printInfo(req, "doFilter");
                            } catch (Exception e) {
                                // Any exception from the rest of the chain, checked or not,
                                // reaches the container wrapped in a ServletException.
                                throw new ServletException(e);
                            }
                        }
                    } else {
                        // Forwards only while the response is uncommitted, because an override may
                        // already have written or redirected.
                        if (!response.isCommitted()) {
                            request.getRequestDispatcher(URL_ERROR_LOGIN_UNAUTHORIZED).forward(request, response);
                            printInfo(req, "Autenticacion ha fallado. forward: " + URL_ERROR_LOGIN_UNAUTHORIZED);
                        }
                    }
                }
            } else {
                printInfo(req, "OK");
                chain.doFilter(request, response);
            }
        } catch (ExcepcionServicio e) {
            // Wraps the ExcepcionServicio from AfirmaClientUtil.getCurrentInstance.
            throw new ServletException(e);
        }
    }

    /**
     * Logs the request line and only the length of the "datos" parameter, with 0 when the
     * parameter is absent.
     */
    private void printInfo(ServletRequest req, String mensaje) {
        HttpServletRequest request = (HttpServletRequest) req;
        String temp = request.getParameter("datos");
        int size = 0;
        if (temp != null) {
            size = temp.length();
        }
        log.info("[AutenticatorFilter-" + mensaje + "]" + request.getMethod() + " " + request.getRequestURL() + " " + request.getQueryString() + " datos:" + size);
    }

    /**
     * Adapter that ignores the chain and passes a null FNMTCertificadoVO to the overridable check.
     */
    private boolean procesarAutenticacion(FilterChain chain, HttpServletRequest request, HttpServletResponse response, UsuarioGenericoVO usuario)
            throws ServletException, IOException {
        return procesarAutenticacion(request, response, usuario, null);
    }

    /**
     * Default that logs a warning and treats every request as authenticated.
     */
    @Override
    protected boolean isAutenticado(HttpServletRequest request, HttpServletResponse response) {
        log.warn("Se esta utilizando el sistema de autenticación por defecto, es necesario reimplementar el metodo isAutenticado del AutenticatorFilter");
        return true;

    }

    /**
     * Default that leaves a notice under the session attribute "mensaje" and accepts any user.
     */
    @Override
    protected boolean procesarAutenticacion(HttpServletRequest request, HttpServletResponse response, UsuarioGenerico usuario, FNMTCertificadoVO certificado) {
        request.getSession().setAttribute("mensaje", "es necesario que implemente un sistema de autenticación especifico.");
        log.warn("Se esta utilizando el sistema de autenticación por defecto, es necesario reimplementar el metodo procesarAutenticacion del AutenticatorFilter");
        return true;

    }

    /**
     * Stores the user decoded by AfirmaClientUtil under session_usuario_generico. On either
     * exception it leaves the session unchanged, so the caller sees no user.
     */
    private void procesarCertificado(HttpServletRequest request, HttpServletResponse response) {
        try {
            UsuarioGenerico usuario = AfirmaClientUtil.getCurrentInstance().procesarResultadoAutenticacion(request);
            request.getSession().setAttribute("session_usuario_generico", usuario);
        } catch (ExcepcionServicio e1) {
            log.warn("No se puede procesar el certificado de Afirma5 WS.", e1);
        } catch (ManejoFirmaErrorException e1) {
            log.warn("No se puede procesar el certificado de Afirma5 WS.", e1);
        }
    }

    @Override
    public void destroy() {

    }

}
