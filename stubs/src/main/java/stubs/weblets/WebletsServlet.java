// Stand-in for the host step of Weblets (no registry serves it): serves /weblets/name/path from
// the classpath folder that a META-INF/weblets-config.xml gives the weblet "name" as its
// "package" init-param, read when the servlet starts. Mapped at /weblets/* in the example's web.xml.
package stubs.weblets;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WebletsServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	static final String RUTA = "/weblets/";

	private final Map<String, String> paquetes = new HashMap<String, String>();

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String ruta = request.getPathInfo() == null ? "" : request.getPathInfo().substring(1);
		int barra = ruta.indexOf('/');
		String paquete = barra < 0 || ruta.contains("..") ? null : paquetes.get(ruta.substring(0, barra));
		ClassLoader cargador = Thread.currentThread().getContextClassLoader();
		InputStream entrada = paquete == null ? null : cargador.getResourceAsStream(paquete + ruta.substring(barra));
		if (entrada == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		String tipo = getServletContext().getMimeType(ruta);
		response.setContentType(tipo == null ? "application/octet-stream" : tipo + "; charset=UTF-8");
		OutputStream salida = response.getOutputStream();
		byte[] bloque = new byte[8192];
		for (int n; (n = entrada.read(bloque)) > 0;) {
			salida.write(bloque, 0, n);
		}
		entrada.close();
	}

	/** Reads, once, the classpath folder of each weblet that the weblets-config.xml files name. */
	@Override
	public void init() throws ServletException {
		try {
			Enumeration<URL> configuraciones = Thread.currentThread().getContextClassLoader().getResources("META-INF/weblets-config.xml");
			while (configuraciones.hasMoreElements()) {
				InputStream entrada = configuraciones.nextElement().openStream();
				try {
					NodeList weblets = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(entrada).getElementsByTagName("weblet");
					for (int i = 0; i < weblets.getLength(); i++) {
						Element definicion = (Element) weblets.item(i);
						NodeList parametros = definicion.getElementsByTagName("init-param");
						for (int j = 0; j < parametros.getLength(); j++) {
							if ("package".equals(texto((Element) parametros.item(j), "param-name"))) {
								paquetes.putIfAbsent(texto(definicion, "weblet-name"), texto((Element) parametros.item(j), "param-value"));
							}
						}
					}
				} finally {
					entrada.close();
				}
			}
		} catch (Exception e) {
			throw new ServletException("weblets-config.xml no v\u00e1lido", e);
		}
	}

	private static String texto(Element elemento, String nombre) {
		return elemento.getElementsByTagName(nombre).item(0).getTextContent().trim();
	}
}
