package com.briderix.framework.juntaandalucia.firma.filtro;

import com.belraro.firmaweb.FirmaWebMCA;
import com.belraro.utilidades.ConexionFirma;
import com.briderix.framework.core.entidades.FicheroVO;
import com.briderix.framework.core.entidades.UsuarioGenerico;
import com.briderix.framework.juntaandalucia.firma.modelo.FNMTCertificadoVO;

import java.io.IOException;
import java.rmi.RemoteException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Two-request signing flow. A request without the "firma" parameter registers the file and
 * redirects to the applet page. A request carrying it completes the signature and only then
 * continues the chain. Subclasses supply the user and the file.
 */
public abstract class FirmaFicheroFilter implements Filter {

    /**
     * Used only together in firmar: this text is appended to the anagram when the certificate has
     * type 29, country DO and CA ANCERT.
     */
    static final String AVANSI_DOMINICANA_O = "AVANSI CXA CERTIFICADOS FIRMA REPUBLICA DOMINICANA";
    static final int TIPO_AVANSI_AFIRMA_CORPORATIVO = 29;
    static final String PAIS_DO = "DO";
    static final String ENTIDAD_EMISORA = "ANCERT";

    String FIRMA_OK = "firmaOK";

    String FIRMA = "firma";

    /**
     * URI de la pagina jsp que muestra el applet de firma
     */
    String URI_INICIO_FIRMA_FICHERO = "/firmafichero/inicioFirma.jsp";

    /**
     * URI de pagina de error al generar el inicio de la firma
     */
    String URI_ERROR_INICIO_FIRMA_FICHERO = "/firmafichero/errorInicioFirma.jsp";
    /**
     *URI de pagina de error al generar el fin de la firma
     */
    String URI_ERROR_FIRMA_FICHERO = "/firmafichero/errorFirma.jsp";

    /**
     * Session key for the URI that started the signing, stored before redirecting to the applet
     * page.
     */
    String URI_PETICION_FILTRO = "urlFiltro";

    /**
     * DATOS and ID are the session keys written by iniciarFirma. ID is also the request parameter
     * that firmar parses back.
     */
    static final String DATOS = "datos";

    protected static final String ID = "id";

    protected transient Log log = LogFactory.getLog(getClass());

    @Override
    public void init(FilterConfig config) throws ServletException {
        log.debug("Inicialdo Filtro firma ficheros ");
        // CONF_FIRMA_FICHEROS_RMI must hold exactly three comma-separated values,
        // "ip,usuario,password". A missing value or another count is only logged, so init still
        // succeeds but ConexionFirma gets no connection parameters. A password with a comma gives
        // four parts and is rejected.
        String confRmi = (String) config.getServletContext().getAttribute("CONF_FIRMA_FICHEROS_RMI");
        // getResource returns null when auth.conf is not on the classpath, and toString then
        // throws, failing init.
        String pathAuthConf = getClass().getResource("/com/briderix/framework/juntaandalucia/firma/filtro/auth.conf").toString();
        //setteamos la configuración
        ConexionFirma.setFicheroAuth(pathAuthConf);

        String nombreAplicacionAfirma = (String) config.getServletContext().getAttribute("NOMBRE_APLICACION_AFIRMA");
        // A missing application name is only logged; iniciarFirma reads it again per request and
        // passes it on unchanged.
        if (nombreAplicacionAfirma == null) {
            log.fatal("ERROR!! Falta Configurar el nombre de la aplicación Afirma: " + "NOMBRE_APLICACION_AFIRMA, en el contexto "
                    + "de aplicación");
        }
        if (confRmi == null) {
            log.fatal("ERROR!! Falta la configuración de RMI-IIOP para firma de Ficheros, " + "configure la variable: CONF_FIRMA_FICHEROS_RMI, en el contexto de aplicación");
        } else {
            if (confRmi.split(",").length != 3) {
                log.fatal("ERROR!! En la configuración de RMI-IIOP para firma de Ficheros, " + "configure correctamente la variable: CONF_FIRMA_FICHEROS_RMI ( ip, usuario, password )");
            } else {
                String ip = confRmi.split(",")[0];
                String usuario = confRmi.split(",")[1];
                String password = confRmi.split(",")[2];

                ConexionFirma.setParametrosConexion(ip, usuario, password);

                log.info("Filtro de firma de ficheros inicializado. Configuración utilizada [ip=" + ip + ",usuario=" + usuario + ",aplicacionAfirma=" + nombreAplicacionAfirma + "]");
            }
        }
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        boolean firmaActivada = isEnable((HttpServletRequest) request);
        //miramos si hay que permitir el paso
        if (!firmaActivada) {
            log.debug("Firma de ficheros no habilitada, permitimos el paso");
            chain.doFilter(request, response);
        } else {
            // Only the presence of the parameter is checked, so even an empty "firma" selects the
            // completion branch.
            if (isFirmarFichero(request)) {
                //en caso de estar firmando invocamos al servicio de firma
                boolean correcto = firmar((HttpServletRequest) request, (HttpServletResponse) response);
                //comprobamos si ha habido algún error en la firma
                if (!correcto) {
                    //Si ha habido error redirigimos a la correspondiente
                    redireccionarErrorFirma(request, response);
                } else {
                    //En caso de todo ir bien invocamos al que se encarga del fin de la firma.
                    boolean resultadoFin = finFirma((HttpServletRequest) request, (HttpServletResponse) response);
                    // The chain runs only when both generarFirma and finFirma succeed. Every other
                    // outcome, including the start branch, answers with a forward or redirect and
                    // never reaches the chain.
                    if (resultadoFin) {
                        //seguimos con el procesamiento de la firma
                        chain.doFilter(request, response);
                    } else {
                        log.info("El resultado de la firma no ha sido correcto al ejecutar finFirma ");
                        redireccionarErrorFirma(request, response);
                    }
                }
            } else {
                //No es el firmado por tanto obtemos el fichero a firmar
                FicheroVO fichero = getFicheroAfirmar((HttpServletRequest) request);
                //ejecutamos el inicio de la firma de este fichero
                boolean correcto = iniciarFirma(fichero, (HttpServletRequest) request, (HttpServletResponse) response);
                //comprobamos si ha habido algún error en el inicio de la firma
                if (!correcto) {
                    //Si ha habido error redirigimos a la correspondiente página con un error
                    redireccionarErrorInicioFirma(request, response);
                } else {
                    //todo ha ido bien redireccionamos a la correspondiente página
                    redireccionarInicioFirma(request, response);

                }

            }

        }
    }

    /**
     * Ejecuta el código necesario para terminar la firma de un fichero.
     */
    protected boolean finFirma(HttpServletRequest request, HttpServletResponse response) {
        //Método no codificado, el ejecutor del filtro no se ha interesado por él

        return true;
    }

    /**
     * Always true here; a subclass overrides it to let requests pass unfiltered.
     */
    protected boolean isEnable(HttpServletRequest request) {
        // TODO:Codificarlo para saber si se firman o no los ficheros
        return true;
    }

    private boolean firmar(HttpServletRequest request, HttpServletResponse response) {
        // Runs outside the try. A missing id throws NullPointerException, a non-numeric one
        // NumberFormatException, and either propagates out of doFilter.
        double idTransaccion = Double.parseDouble(request.getParameter(ID));
        String anagrama = null;
        String firma = request.getParameter(FIRMA);
        //Obtenemos el Anagrama del Usuario
        UsuarioGenerico usuario = getUsuario(request);
        // getUsuario must not return null here.
        anagrama = usuario.getAnagrama();
        // Null and "" are treated alike: signing returns false and doFilter forwards to the error
        // page.
        if (StringUtils.isEmpty(anagrama)) {
            log.error("El usuario no tiene Anagrama asignado. ");
            return false;
        } else {
            //Recuperamos el Certificado.
            FNMTCertificadoVO certificado = getCertificado(request);
            // The session certificate must be present whenever the anagram is non-empty. The
            // country and CA compare case-insensitively.
            if (certificado.getTipoAfirma() == TIPO_AVANSI_AFIRMA_CORPORATIVO &&
                    PAIS_DO.equalsIgnoreCase(certificado.getPais()) &&
                    ENTIDAD_EMISORA.equalsIgnoreCase(certificado.getCa())) {
                // Appended with no separator: anagram "X" becomes "X" followed directly by the
                // constant.
                anagrama += AVANSI_DOMINICANA_O;
                log.debug("Nuevo anagrama generado " + anagrama);
            }
        }
        // Remote and any other failures are both logged and turned into false.
        try {
            FirmaWebMCA fw = ConexionFirma.getInstance().getFirmaFicheros();
            fw.generarFirma(idTransaccion, firma, anagrama);
            return true;
        } catch (RemoteException e) {
            log.fatal("Por problemas en @firma no se ha podido realizar la firma del " + "fichero ", e);
        } catch (Exception e) {
            log.fatal("No se ha podido conextar con Afirma. Error al firmar el fichero .", e);
        }
        return false;
    }

    private FNMTCertificadoVO getCertificado(HttpServletRequest request) {
        return (FNMTCertificadoVO) request.getSession().getAttribute("certificado_usuario");
    }

    protected abstract UsuarioGenerico getUsuario(HttpServletRequest request);

    private boolean iniciarFirma(FicheroVO fichero, HttpServletRequest request, HttpServletResponse response) {
        // Null when NOMBRE_APLICACION_AFIRMA is not set in the context.
        String idaplicacion = (String) request.getSession().getServletContext().getAttribute("NOMBRE_APLICACION_AFIRMA");

        try {
            FirmaWebMCA fw = ConexionFirma.getInstance().getFirmaFicheros();

            // Obtenemos los datos del fichero
            byte[] datosfichero = fichero.getBytes();

            //Sacamos el tipo de documento
            String tipodocumento = null;

            // The type is the text after the last dot, so "informe.v2.pdf" gives "pdf". A name
            // with no dot gives "txt", and a trailing dot gives "". A null name throws inside the
            // try and ends as false.
            int pos = fichero.getNombreoriginal().lastIndexOf(".");

            if (pos != -1) {
                tipodocumento = fichero.getNombreoriginal().substring(pos + 1);
            } else { //La extensión por defecto es txt.
                tipodocumento = "txt";
            }

            log.debug("Registrando el fichero " + fichero + " para la firma");
            // Registramos el documento y obtenemos su id
            double id = fw.registrarDocumento(idaplicacion, datosfichero, fichero.getNombreoriginal(), tipodocumento);
            log.info("El id asignado al fichero a firmar es " + id);
            //Obtenemos los datos del DOM para generar la firma
            String datos = fw.generarDatosAFirmar(id);

            //Escondemos el identificador de firma.
            request.getSession().setAttribute(DATOS, datos);
            // Stored via double concatenation, so id 12345 becomes "12345.0". firmar reads it back
            // with Double.parseDouble.
            request.getSession().setAttribute(ID, "" + id);
            return true;
        } catch (RemoteException e) {
            log.fatal("Por problemas en @firma no se ha podido realizar la firma del fichero " + fichero, e);
        } catch (Exception e) {
            log.fatal("No se ha podido conextar con Afirma. Error al firmar el fichero " + fichero, e);
        }
        return false;
    }

    /**
     * Redirige a la página de firma de ficheros.
     */
    private void redireccionarInicioFirma(ServletRequest request, ServletResponse response) {
        try {
            // getRequestURI excludes the query string, so only the path is kept for returning
            // after signing.
            String url = ((HttpServletRequest) request).getRequestURI();
            ((HttpServletRequest) request).getSession().setAttribute(URI_PETICION_FILTRO, url);
            ((HttpServletResponse) response).sendRedirect(getContextPath(request) + URI_INICIO_FIRMA_FICHERO);
        } catch (Exception e) {
            log.error("Error en la página de inicio firma de Ficheros :" + URI_INICIO_FIRMA_FICHERO, e);
        }

    }

    /**
     * Protected so subclasses can change the base of the redirect.
     */
    protected String getContextPath(ServletRequest request) {
        return ((HttpServletRequest) request).getContextPath();
    }

    /**
     * Redirige a la página de error de inicio de firma de ficheros.
     */
    private void redireccionarErrorInicioFirma(ServletRequest request, ServletResponse response) {
        // A forward, unlike the start page redirect; it fails if the response is already
        // committed, and that is only logged.
        try {
            //sejecuta el dispatch.
            request.getRequestDispatcher(URI_ERROR_INICIO_FIRMA_FICHERO).forward(request, response);
        } catch (Exception e) {
            log.error("Error en la página de error firma de Ficheros :" + URI_ERROR_INICIO_FIRMA_FICHERO, e);
        }

    }

    /**
     * Redirige a la página de error de firma de ficheros.
     */
    private void redireccionarErrorFirma(ServletRequest request, ServletResponse response) {
        try {
            //sejecuta el dispatch.
            request.getRequestDispatcher(URI_ERROR_FIRMA_FICHERO).forward(request, response);
        } catch (Exception e) {
            log.error("Error en la página de error firma de Ficheros :" + URI_ERROR_FIRMA_FICHERO, e);
        }

    }

    protected abstract FicheroVO getFicheroAfirmar(HttpServletRequest request);

    private boolean isFirmarFichero(ServletRequest request) {
        if (request.getParameter(FIRMA) != null) {
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
    }

}
