/*
 * Serves repository files for request paths that fall under configured allowed prefixes. init
 * reads the comma-separated allows list (default /public) and the default implementation id and
 * configuration, then initializes the repository factory from the servlet context attributes.
 * doGet takes the request path info and lets prepareDownloadHeader set the content headers.
 * download then checks the path against the allows list and streams the document from the manager
 * built with those defaults, turning repository errors into error responses. Subclasses override
 * only the header step.
 */
package com.briderix.framework.tools.servlet;

import com.briderix.framework.core.excepciones.CodigoError;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionDatosNoEncontrados;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionServicio;
import com.briderix.framework.core.util.ServletContextUtil;
import com.briderix.framework.tools.repositorio.ManagerFileRepository;
import com.briderix.framework.tools.repositorio.ManagerFileRepositoryFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;

public class ViewPublicServlet extends HttpServlet {

    public static final String PARAM_DEFAULT_IMPL_ID = "DEFAULT_IMPL_ID";

    public static final String PARAM_DEFAULT_CONFIGURACION = "DEFAULT_CONFIGURACION";

    public String defaultImplId;

    public String defaultConfiguracion;

    /**
     * Allowed path prefixes, filled once by init and read by comprobarAllow on every request.
     */
    public List allows = new LinkedList();

    private static final long serialVersionUID = 1L;

    @Override
    public void init() throws ServletException {
        super.init();
        //Recuperamos los allows
        System.out.print("\nIniciando Servlet de descargas públicas para el directorio.");
        String tempAllow = getInitParameter("allows");
        if (tempAllow != null) {
            System.out.println(" Allows: " + tempAllow);
            String[] temp = tempAllow.split(",");
            for (int i = 0; i < temp.length; i++) {
                String allow = temp[i].trim();
                allows.add(allow);
            }
        } else {
            System.out.println(" Utilidando allows por defecto /public");
            allows.add("/public");//Por defecto
        }

        defaultConfiguracion = getInitParameter(PARAM_DEFAULT_CONFIGURACION);
        defaultImplId = getInitParameter(PARAM_DEFAULT_IMPL_ID);

        // Missing parameters are only reported; init carries on, and the null values are later
        // passed to getManager.
        if (defaultConfiguracion == null) {
            System.out.println("ERROR : falta el parametro " + PARAM_DEFAULT_CONFIGURACION);
        }

        if (defaultImplId == null) {
            System.out.println("ERROR : falta el parametro " + PARAM_DEFAULT_IMPL_ID);
        }

        //Inicializamos la factoría de repositorios con los atributos del contexto
        Properties propiedades = ServletContextUtil.getCurrentInstance().attributesToProperties(getServletContext());
        ManagerFileRepositoryFactory.init(propiedades);

    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        //Si esta en  allows recuperamos el fichero
        String uri = request.getPathInfo();
        // Headers are prepared before the allow check runs.
        prepareDownloadHeader(response, uri);

        download(response, uri);

    }

    protected void prepareDownloadHeader(HttpServletResponse response, String uri) {
        if (uri == null) {
            return;
        }
        // Matching looks for the text anywhere in the path, so /public/a.xml.zip also gets the XML
        // type; any other path keeps the container's default type.
        if (uri.contains(".xml")) {
            response.setContentType("application/xhtml+xml");
            response.setCharacterEncoding("UTF-8");
        } else if (uri.contains(".rss")) {
            response.setContentType("application/rss+xml");
            response.setCharacterEncoding("UTF-8");
        }

    }

    private void download(HttpServletResponse response, String uri) throws IOException {

        if (comprobarAllow(uri)) {
            ManagerFileRepository manager = ManagerFileRepositoryFactory.getManager(defaultImplId, defaultConfiguracion);
            InputStream in = null;
            try {
                in = manager.readDocument(uri);
                // The stream is copied straight to the response. closeQuietly in the finally block
                // closes it even when reading fails, and does nothing while in is still null.
                IOUtils.copy(in, response.getOutputStream());
            } catch (ExcepcionDatosNoEncontrados e) {
                log("Fichero no encontrado. " + e.getMessage());
                response.sendError(CodigoError.SIP_NOT_FOUND.getCodigo());
            } catch (ExcepcionServicio e) {
                log("Fichero no recuperado. " + e.getMessage());
                response.sendError(CodigoError.SIP_NOT_EXISTS.getCodigo());
            } finally {
                IOUtils.closeQuietly(in);
            }
        } else {
            response.sendError(CodigoError.SIP_FORBIDDEN.getCodigo());
        }

    }

    private boolean comprobarAllow(String uri) {
        // Paths that contain a .. segment are refused before any prefix is tested.
        if (uri == null || contieneDirectorioPadre(uri)) {
            return false;
        }
        Iterator iter = allows.iterator();
        while (iter.hasNext()) {
            String allow = (String) iter.next();
            // A path matches an allow either exactly or as a child. With the allow /public, both
            // /public and /public/a.pdf pass, but /publicity does not.
            if (uri.equals(allow) || uri.startsWith(allow.endsWith("/") ? allow : allow + "/")) {
                return true;
            }
        }
        return false;
    }

    private boolean contieneDirectorioPadre(String uri) {
        // Splitting on both slash and backslash also catches ..\ segments, while a name such as
        // a..b is not treated as a .. segment.
        String[] segmentos = uri.split("[/\\\\]");
        for (int i = 0; i < segmentos.length; i++) {
            if ("..".equals(segmentos[i])) {
                return true;
            }
        }
        return false;
    }

}
