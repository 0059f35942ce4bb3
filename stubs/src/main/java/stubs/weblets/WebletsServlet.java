// Stand-in for the host step of Weblets (no registry serves it): serves /weblets/name/path from
// the classpath folder that a META-INF/weblets-config.xml gives the weblet "name" as its
// "package" init-param. Mapped at /weblets/* in the example's web.xml.
package stubs.weblets;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Enumeration;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WebletsServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	static final String RUTA = "/weblets/";

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String ruta = request.getPathInfo() == null ? "" : request.getPathInfo().substring(1);
		int barra = ruta.indexOf('/');
		String paquete = barra < 0 || ruta.contains("..") ? null : paquete(ruta.substring(0, barra));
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

	/** The classpath folder of the weblet, from the weblets-config.xml files, or null. */
	private String paquete(String weblet) throws IOException {
		Enumeration<URL> configuraciones = Thread.currentThread().getContextClassLoader().getResources("META-INF/weblets-config.xml");
		while (configuraciones.hasMoreElements()) {
			InputStream entrada = configuraciones.nextElement().openStream();
			try {
				NodeList weblets = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(entrada).getElementsByTagName("weblet");
				for (int i = 0; i < weblets.getLength(); i++) {
					Element definicion = (Element) weblets.item(i);
					if (weblet.equals(texto(definicion, "weblet-name"))) {
						NodeList parametros = definicion.getElementsByTagName("init-param");
						for (int j = 0; j < parametros.getLength(); j++) {
							if ("package".equals(texto((Element) parametros.item(j), "param-name"))) {
								return texto((Element) parametros.item(j), "param-value");
							}
						}
					}
				}
			} catch (Exception e) {
				throw new IOException("weblets-config.xml no v\u00e1lido", e);
			} finally {
				entrada.close();
			}
		}
		return null;
	}

	private static String texto(Element elemento, String nombre) {
		return elemento.getElementsByTagName(nombre).item(0).getTextContent().trim();
	}
}
