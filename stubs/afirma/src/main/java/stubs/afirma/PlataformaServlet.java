// Stand-in for the pages a browser visits on the @firma platform. With no browser certificate
// store here, each page asks the user to paste their certificate (Base64 X.509) and takes the
// holder's fields from it through the in-process platform Plataforma.
//   /login4?ap=..&sesion=..  the @firma 4 login: it goes back to the URL registered for the
//                            application (init-param aplicaciones, "ap=url,...") with datos, the
//                            "codError;CAMPO:valor;...;sesion" text encrypted with the 3DES key
//                            of init-param TRIPLEDES (24 0xNN bytes) and Base64-encoded.
package stubs.afirma;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringEscapeUtils;

public class PlataformaServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	private final Map<String, String> aplicaciones = new HashMap<String, String>();

	@Override
	public void init() throws ServletException {
		for (String aplicacion : getInitParameter("aplicaciones").split(",")) {
			aplicaciones.put(aplicacion.substring(0, aplicacion.indexOf('=')).trim(),
					aplicacion.substring(aplicacion.indexOf('=') + 1).trim());
		}
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		if (!"/login4".equals(request.getPathInfo())) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		response.setContentType("text/html; charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.println("<html><head><title>@firma (stand-in)</title></head><body><h1>Acceso con certificado</h1>");
		out.println("<form id=\"certificado\" method=\"post\" action=\"" + request.getContextPath() + request.getServletPath()
				+ request.getPathInfo() + "\">");
		for (String oculto : new String[] { "ap", "sesion" }) {
			out.println("<input type=\"hidden\" name=\"" + oculto + "\" value=\""
					+ StringEscapeUtils.escapeHtml(request.getParameter(oculto)) + "\"/>");
		}
		out.println("<p>Certificado (X.509 en Base64):</p><textarea name=\"certificado\" rows=\"12\" cols=\"70\"></textarea>");
		out.println("<p><input type=\"submit\" value=\"Entrar\"/></p></form></body></html>");
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String retorno = aplicaciones.get(request.getParameter("ap"));
		if (retorno == null || !"/login4".equals(request.getPathInfo())) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, "Aplicaci\u00f3n no registrada");
			return;
		}
		StringBuilder datos = new StringBuilder();
		try {
			Map<String, String> campos = Plataforma.getInstance().campos(request.getParameter("certificado"));
			datos.append("0;NOMBRE:").append(campos.get("nombreResponsable")).append(";APELLIDO1:")
					.append(campos.get("primerApellidoResponsable")).append(";APELLIDO2:")
					.append(campos.get("segundoApellidoResponsable")).append(";NIF:").append(campos.get("NIFResponsable"))
					.append(";EMAIL:").append(campos.get("email")).append(";ANAGRAMA:").append(campos.get("ANAGRAMA"))
					.append(";CA:").append(campos.get("idEmisor")).append(";TIPOAFIRMA:0;");
		} catch (IllegalArgumentException e) {
			datos.append("2;");
		}
		datos.append(request.getParameter("sesion"));
		response.sendRedirect(retorno + (retorno.contains("?") ? "&" : "?") + "datos="
				+ URLEncoder.encode(cifrar(datos.toString()), "UTF-8"));
	}

	/** The text encrypted with the TRIPLEDES key and Base64-encoded. */
	private String cifrar(String texto) throws IOException {
		String[] octetos = getInitParameter("TRIPLEDES").split(",");
		byte[] clave = new byte[24];
		for (int i = 0; i < clave.length; i++) {
			clave[i] = (byte) Integer.parseInt(octetos[i].trim().substring(2), 16);
		}
		try {
			Cipher cifrador = Cipher.getInstance("DESede");
			cifrador.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(clave)));
			return Base64.encodeBase64String(cifrador.doFinal(texto.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IOException("No se puede cifrar con la clave TRIPLEDES", e);
		}
	}
}
