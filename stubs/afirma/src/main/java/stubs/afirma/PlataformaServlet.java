// Stand-in for the pages a browser visits on the @firma platform, and for the CEM SOAP endpoint.
// With no browser certificate store here, each page asks the user to paste their certificate
// (Base64 X.509) and takes the holder's fields from it through the in-process platform Plataforma.
//   /login4?ap=..&sesion=..   the @firma 4 login: it goes back to the URL registered for the
//                             application (init-param aplicaciones, "ap=url,...") with datos, the
//                             "codError;CAMPO:valor;...;sesion" text encrypted with the 3DES key of
//                             init-param TRIPLEDES (24 0xNN bytes) and Base64-encoded.
//   /authenticationFacade     the @firma 5.2 authentication facade: it validates the certificate
//                             for the ticket and goes back to comeBackURL (Base64) with resCode,
//                             ticketId, appId and webSessionId.
//   /cem?retorno=..           the CEM login: it issues a ticket for the certificate's validation
//                             and goes back to retorno with ticket=.
//   /cem-ws                   the CEM SOAP endpoint (autenticaFachada), its WSDL on GET.
package stubs.afirma;

import java.io.IOException;
import java.io.InputStream;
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
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class PlataformaServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	private static final String[][] PAGINAS = { { "/login4", "ap", "sesion" },
			{ "/authenticationFacade", "ticketId", "appId", "webSessionId", "comeBackURL" }, { "/cem", "retorno" } };

	private final Map<String, String> aplicaciones = new HashMap<String, String>();

	@Override
	public void init() throws ServletException {
		for (String aplicacion : getInitParameter("aplicaciones").split(",")) {
			aplicaciones.put(aplicacion.substring(0, aplicacion.indexOf('=')).trim(),
					aplicacion.substring(aplicacion.indexOf('=') + 1).trim());
		}
	}

	/** The page asking for the certificate, keeping the page's parameters; the WSDL at /cem-ws. */
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		if ("/cem-ws".equals(request.getPathInfo())) {
			response.setContentType("text/xml; charset=UTF-8");
			InputStream wsdl = getClass().getResourceAsStream("cem.wsdl");
			response.getWriter().write(IOUtils.toString(wsdl, "UTF-8").replace("DIRECCION", request.getRequestURL()));
			wsdl.close();
			return;
		}
		String[] pagina = pagina(request);
		if (pagina == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		response.setContentType("text/html; charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.println("<html><head><title>@firma (stand-in)</title></head><body><h1>Acceso con certificado</h1>");
		out.println("<form id=\"certificado\" method=\"post\" action=\"" + request.getRequestURI() + "\">");
		for (int i = 1; i < pagina.length; i++) {
			out.println("<input type=\"hidden\" name=\"" + pagina[i] + "\" value=\""
					+ StringEscapeUtils.escapeHtml(request.getParameter(pagina[i])) + "\"/>");
		}
		out.println("<p>Certificado (X.509 en Base64):</p><textarea name=\"certificado\" rows=\"12\" cols=\"70\"></textarea>");
		out.println("<p><input type=\"submit\" value=\"Entrar\"/></p></form></body></html>");
	}

	/** The certificate posted to a page, or a SOAP request to /cem-ws. */
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		Plataforma plataforma = Plataforma.getInstance();
		String certificado = request.getParameter("certificado");
		if ("/login4".equals(request.getPathInfo()) && aplicaciones.containsKey(request.getParameter("ap"))) {
			String retorno = aplicaciones.get(request.getParameter("ap"));
			response.sendRedirect(retorno + (retorno.contains("?") ? "&" : "?") + "datos="
					+ URLEncoder.encode(cifrar(datos4(certificado, request.getParameter("sesion"))), "UTF-8"));
		} else if ("/authenticationFacade".equals(request.getPathInfo())) {
			String ticket = request.getParameter("ticketId");
			String resultado = "0";
			try {
				plataforma.validarTicket(ticket, certificado);
			} catch (IllegalArgumentException e) {
				resultado = StringUtils.startsWith(e.getMessage(), "Ticket") ? "1" : "21";
			}
			response.sendRedirect(new String(Base64.decodeBase64(request.getParameter("comeBackURL")), "UTF-8")
					+ "?resCode=" + resultado + "&ticketId=" + URLEncoder.encode(ticket, "UTF-8") + "&appId="
					+ URLEncoder.encode(request.getParameter("appId"), "UTF-8") + "&webSessionId="
					+ URLEncoder.encode(request.getParameter("webSessionId"), "UTF-8"));
		} else if ("/cem".equals(request.getPathInfo())) {
			String ticket = plataforma.nuevoTicket("CEM", null);
			try {
				plataforma.validarTicket(ticket, certificado);
			} catch (IllegalArgumentException e) {
				response.sendError(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
				return;
			}
			String retorno = request.getParameter("retorno");
			response.sendRedirect(retorno + (retorno.contains("?") ? "&" : "?") + "ticket=" + URLEncoder.encode(ticket, "UTF-8"));
		} else if ("/cem-ws".equals(request.getPathInfo())) {
			String peticion = IOUtils.toString(request.getInputStream(), "UTF-8");
			String ticket = StringUtils.substringBetween(peticion, "ticket>", "</");
			response.setContentType("text/xml; charset=UTF-8");
			response.getWriter().write("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
					+ "<autenticaFachadaResponse xmlns=\"http://services.webservices.copernico.cem.pelvovio.es\"><autenticaFachadaReturn>"
					+ "<certificadoX509PEM xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:nil=\"true\"/><infoValidacionAFirma>"
					+ StringEscapeUtils.escapeXml(plataforma.infoValidacion(plataforma.infoTicket(StringEscapeUtils.unescapeXml(ticket), "CEM", null)))
					+ "</infoValidacionAFirma><nif xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:nil=\"true\"/>"
					+ "</autenticaFachadaReturn></autenticaFachadaResponse></soapenv:Body></soapenv:Envelope>");
		} else {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
		}
	}

	private static String[] pagina(HttpServletRequest request) {
		for (String[] pagina : PAGINAS) {
			if (pagina[0].equals(request.getPathInfo())) {
				return pagina;
			}
		}
		return null;
	}

	/** The @firma 4 answer: code 0 with the holder's fields, or code 2 when there is no certificate. */
	private static String datos4(String certificado, String sesion) {
		try {
			Map<String, String> campos = Plataforma.getInstance().campos(certificado);
			return "0;NOMBRE:" + campos.get("nombreResponsable") + ";APELLIDO1:" + campos.get("primerApellidoResponsable")
					+ ";APELLIDO2:" + campos.get("segundoApellidoResponsable") + ";NIF:" + campos.get("NIFResponsable")
					+ ";EMAIL:" + campos.get("email") + ";ANAGRAMA:" + campos.get("ANAGRAMA") + ";CA:" + campos.get("idEmisor")
					+ ";TIPOAFIRMA:0;" + sesion;
		} catch (IllegalArgumentException e) {
			return "2;" + sesion;
		}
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
