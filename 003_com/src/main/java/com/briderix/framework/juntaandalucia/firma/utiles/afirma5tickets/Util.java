package com.briderix.framework.juntaandalucia.firma.utiles.afirma5tickets;

import com.belraro.afirma.wsclient.utils.UtilsBase64;
import com.briderix.framework.core.entidades.UsuarioGenericoVO;
import com.briderix.framework.core.excepciones.CodigoError;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionServicio;
import com.briderix.framework.juntaandalucia.firma.excepciones.ManejoFirmaErrorException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings({ "rawtypes", "unchecked", "unused" })
public class Util {

	/**
	 * Este m&eacute;todo generar una petici&oacute;n XML (en String) del tipo:
	 * 
	 * <pre>
	 * L&iacute;nea:
	 *      &lt;?xml version=&quot;1.0&quot; encoding=&quot;UTF-8&quot;?&gt;\n
	 *      &lt;mensajeEntrada xmlns=&quot;https://afirma5/ws/webAuthentication&quot;
	 *      xmlns:xsi=&quot;http://www.w3.org/2001/XMLSchema-instance&quot;
	 *      xsi:SchemaLocation=&quot;https://auth-server.example/authentication/xsd/authentication.xsd&quot;&gt;\n
	 *      &lt;peticion&gt;GenerarTicket&lt;/peticion&gt;\n
	 *      &lt;versionMsg&gt;1.0&lt;/versionMsg&gt;\n
	 *      &lt;parametros&gt;\n
	 *      &lt;idAplicacion&gt;<b>idAplicacion</b>&lt;/idAplicacion&gt;\n
	 *      &lt;idSesionWeb&gt;<b>idSesionWeb</b>&lt;/idSesionWeb&gt;\n
	 *      &lt;/parametros&gt;\n
	 *      &lt;/mensajeEntrada&gt;\n
	 * </pre>
	 * 
	 * @param idAplicacion
	 *            Identificador de la aplicaci&oacute;n
	 * @param idSesionWeb
	 *            Identificador de la sesi&oacute;n
	 * @return La XML que se env&iacute;a al modulo ante la petici&oacute;n de
	 *         un Ticket.
	 */
	public static String generarTicketXML(String idAplicacion, String idSesionWeb) {

		StringBuilder builder = new StringBuilder();
		builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		// The SchemaLocation here names a different host from the one used in the
		// ObtenerInfoValidacionTicket request.
		builder.append("  <mensajeEntrada xmlns=\"https://afirma5/ws/webAuthentication\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:SchemaLocation=\"https://auth-server.example/authentication/xsd/authentication.xsd\">\n");
		builder.append("    <peticion>GenerarTicket</peticion>\n");
		builder.append("    <versionMsg>1.0</versionMsg>\n");
		builder.append("    <parametros>\n");
		// The identifiers are appended as given, with no XML escaping. Values containing '<' or
		// '&' change the document structure, and null is written as the text "null".
		builder.append("     <idAplicacion>").append(idAplicacion).append("</idAplicacion>\n");
		builder.append("     <idSesionWeb>").append(idSesionWeb).append("</idSesionWeb>\n");
		builder.append("    </parametros>\n");
		builder.append(" </mensajeEntrada>\n");

		return builder.toString();

	}

	/**
	 * Este m&eacute;todo generar una petici&oacute;n XML (en String) del tipo:
	 * 
	 * <pre>
	 * &lt;?xml version=&quot;1.0&quot; encoding=&quot;UTF-8&quot;?&gt;\n
	 *   &lt;mensajeEntrada xmlns=&quot;https://afirma5/ws/webAuthentication&quot;
	 *   xmlns:xsi=&quot;http://www.w3.org/2001/XMLSchema-instance&quot;
	 *   xsi:SchemaLocation=&quot;https://_XXX_/authentication/xsd/authentication.xsd&quot;&gt;\n
	 *   &lt;peticion&gt;ObtenerInfoValidacionTicket&lt;/peticion&gt;\n
	 *   &lt;versionMsg&gt;1.0&lt;/versionMsg&gt;\n
	 *   &lt;parametros&gt;\n
	 *    &lt;idTicket&gt;<b>idTicket</b>&lt;/idTicket&gt;\n
	 *    &lt;idAplicacion&gt;<b>idAplicacion</b>&lt;/idAplicacion&gt;\n
	 *    &lt;idSesionWeb&gt;<b>idSesionWeb</b>&lt;/idSesionWeb&gt;\n
	 *   &lt;/parametros&gt;\n
	 * &lt;/mensajeEntrada&gt;\n
	 * </pre>
	 * 
	 * @param idAplicacion
	 *            Identificador de la aplicaci&oacute;n
	 * @param idSesionWeb
	 *            Identificador de la sesi&oacute;n
	 * @param idTicket
	 *            Identificador del ticket
	 * @return XML con la petici&oacute;n y par&aacute;metros
	 *         especificados.
	 */
	public static String generarObtenerInfoValidacionTicketXML(String idAplicacion, String idSesionWeb, String idTicket) {
		StringBuilder builder = new StringBuilder();
		builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		// The child order inside parametros is idTicket, idAplicacion, idSesionWeb, which differs
		// from the GenerarTicket request.
		builder.append(" <mensajeEntrada xmlns=\"https://afirma5/ws/webAuthentication\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:SchemaLocation=\"https://_XXX_/authentication/xsd/authentication.xsd\">\n");
		builder.append("    <peticion>ObtenerInfoValidacionTicket</peticion>\n");
		builder.append("    <versionMsg>1.0</versionMsg>\n");
		builder.append("    <parametros>\n");
		builder.append("     <idTicket>").append(idTicket).append("</idTicket>\n");
		builder.append("     <idAplicacion>").append(idAplicacion).append("</idAplicacion>\n");
		builder.append("     <idSesionWeb>").append(idSesionWeb).append("</idSesionWeb>\n");
		builder.append("    </parametros>\n");
		builder.append(" </mensajeEntrada>\n");

		return builder.toString();

	}

	/**
	 * Realiza el proceso de autenticaci&oacute;n por Tickets redireccionando al
	 * servidor de autenticaci&oacute;n.
	 * 
	 * @param request
	 *            Request actual
	 * @param response
	 *            Response actual
	 * @param appId
	 *            Id de aplicacion
	 * @param authServer
	 *            URL
	 * @param comeBackURL
	 *            URL para continua el flujo una vez acabe el proceso
	 * @param log
	 *            Log donde se registran los errores y la redirecci&oacute;n
	 * @throws ExcepcionServicio 
	 */
	public static void autenticarMedianteTicket(HttpServletRequest request, HttpServletResponse response, String appId, String authServer, String comeBackURL, Log log) throws ExcepcionServicio {

		try {

			UtilsBase64 utilsBase64 = new UtilsBase64();

			String urlCharSet = "UTF-8";

			String sessionId = request.getSession().getId();


			// The return URL is first Base64-encoded from its UTF-8 bytes and then URL-encoded.
			// Base64 output can contain '+', '/' and '=', which would be altered inside a query
			// string.
			String comeBackURLEncoded = URLEncoder.encode(utilsBase64.encodeBytes(comeBackURL.getBytes("UTF-8")), "UTF-8");

			UtilidadesAutFachada util = new UtilidadesAutFachada();
			Map ticketResp = util.generateTicket(appId, sessionId);

			String ticketId = "";

			// The call counts as failed if codigoError is present, if codigo is missing, or if
			// codigo is anything other than "0". Only codigo "0" with no codigoError leads to a
			// redirect.
			if (ticketResp.get("codigoError") != null || ticketResp.get("codigo") == null || !ticketResp.get("codigo").equals("0")) {

				// When both codes are present, codigoError is reported in preference to codigo.
				String errorCode = ticketResp.get("codigoError") == null ? (String) ticketResp.get("codigo") : (String) ticketResp.get("codigoError");
				String errorDesc = (String) ticketResp.get("descripcion");
				String errorExc = (String) ticketResp.get("excepcionAsociada");

				request.getSession().setAttribute("errorCode", errorCode);
				request.getSession().setAttribute("errorDesc", errorDesc);
				request.getSession().setAttribute("errorExc", errorExc);

				log.error("errorCode al comunicar con Afirma5 fachada tickets: " + errorCode + " - " + errorDesc);
				throw new ExcepcionServicio(CodigoError.SIP_BAD_REQUEST, errorCode + " " + errorDesc);

				
			} else {

				ticketId = (String) ticketResp.get("idTicket");

				// The ticket is stored in the session before it is URL-encoded. The container
				// decodes the ticketId parameter on the way back, so processRequest compares equal
				// raw values.
				request.getSession().setAttribute("ticketId", ticketId);

				request.getSession().setAttribute("appId", appId);

				ticketId = URLEncoder.encode(ticketId, urlCharSet);

				// Parameters are joined with '&', so authServer must already end in a query string
				// such as "...?x=y". Unlike the ticket and return URL, appId and the session id
				// are appended without encoding.
				String llamadaServidor = authServer + "&ticketId=" + ticketId + "&appId=" + appId + "&webSessionId=" + sessionId + "&comeBackURL=" + comeBackURLEncoded;

				// La URL completa lleva el ticket y la sesion: no se registra
				log.info("Iniciando autenticación por tickets, redireccionando a:" + authServer);

				response.sendRedirect(llamadaServidor);
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new ExcepcionServicio(CodigoError.ERROR_NO_DEFINIDO, e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new ExcepcionServicio(CodigoError.ERROR_NO_DEFINIDO, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}

	}

	/**
	 * Proceso para la información de validación del Ticket
	 *
	 * @param request
	 * @throws ManejoFirmaErrorException
	 */
	public static Map<String, String> processRequest(HttpServletRequest request, Log log) throws ManejoFirmaErrorException {
		String errorComp = "";

		String rErrorCode = request.getParameter("resCode");
		String rTicketId = request.getParameter("ticketId");
		String rAppId = request.getParameter("appId");
		String rSessionId = request.getParameter("webSessionId");

		String sTicketId = (String) request.getSession().getAttribute("ticketId");
		String sAppId = (String) request.getSession().getAttribute("appId");
		// The stored ticket and app id are removed before any check runs. Each ticket can
		// therefore be checked only once, and every failure below requires a fresh ticket round.
		request.getSession().removeAttribute("ticketId");
		request.getSession().removeAttribute("appId");

		// Only resCode "0" goes on to the checks. A missing resCode (null) also goes to
		// analisisErrorModulo.
		if (rErrorCode != null && rErrorCode.equals("0")) {

			// The checks run in this order: session id, then ticket, then app id. All must match
			// what this session issued before the module is asked for validation info.
			if (request.getSession().getId().equals(rSessionId)) {
				if (sTicketId != null && !sTicketId.equals("") && rTicketId != null && !rTicketId.equals("") && sTicketId.equals(rTicketId)) {
					if (sAppId != null && !sAppId.equals("") && rAppId != null && !rAppId.equals("") && sAppId.equals(rAppId)) {
						// La comprobación del appID y ticketID de la sesión y
						// la respuesta debe coincidir

						UtilidadesAutFachada util = new UtilidadesAutFachada();
						Map<String, String> ticketValInfoResp = util.getInfoValTicket(rTicketId, rAppId, rSessionId);
						if (ticketValInfoResp.get("codigoError") != null || ticketValInfoResp.get("codigo") == null || !ticketValInfoResp.get("codigo").equals("0")) {
							String errorCode = ticketValInfoResp.get("codigoError") == null ? ticketValInfoResp.get("codigo") : ticketValInfoResp.get("codigoError");
							errorComp = errorCode + " - " + ticketValInfoResp.get("descripcion");

							log.error(errorComp);
							request.setAttribute("error_certificado", errorComp);
							throw new ManejoFirmaErrorException(errorComp);
						} else {

							UtilsBase64 utilsBase64 = new UtilsBase64();
							String valInfo;
							try {
								// valInfo arrives Base64-encoded and is decoded as UTF-8 text
								// before being parsed as XML.
								valInfo = new String(utilsBase64.decode(ticketValInfoResp.get("valInfo")), "UTF-8");
							} catch (UnsupportedEncodingException e) {
								throw new ManejoFirmaErrorException(e.getMessage());
							}

							Map<String, String> resValInfo = Util.procesarValidarCertificado(valInfo);

							ResultadoValidacion validacion = UtilidadesAutFachada.mapeoValInfoResultadoVal(resValInfo);

							// The user is stored in the session only when the validation result is
							// exactly "0". Both userMap and usuario are set together.
							if (validacion != null && "0".equals(validacion.getResultado())) {
								request.getSession().setAttribute("userMap", resValInfo);
								CertificateUser user = UtilidadesAutFachada.mapeoValInfoUser(resValInfo);
								request.getSession().setAttribute("usuario", user);

								return resValInfo;
							} else {
								// Error en la validación
								log.error(validacion.getDescripcion());
								errorComp = UtilidadesAutFachada.resultadoVal(validacion);
								throw new ManejoFirmaErrorException(errorComp);
							}

						}
					} else {
						errorComp = "El identificador de aplicaci&oacute;n no coincide con el retornado por el m\u00f3dulo de Autenticaci\u00f3n Web.";
						log.error(errorComp);
						throw new ManejoFirmaErrorException(errorComp);
					}

				} else {
					errorComp = "El identificador de ticket no coincide con el retornado por el m\u00f3dulo de Autenticaci\u00f3n Web.";
					log.error(errorComp);

					throw new ManejoFirmaErrorException(errorComp);
				}

			} else {
				errorComp = "La sesi\u00f3n actual no coincide con la retornada por el m\u00f3dulo de Autenticaci\u00f3n Web.";

				log.error(errorComp);
				throw new ManejoFirmaErrorException(errorComp);
			}
		} else {
			errorComp = UtilidadesAutFachada.analisisErrorModulo(rErrorCode);
			log.error("Error devuelto por el m\u00f3dulo: " + errorComp);
			throw new ManejoFirmaErrorException(errorComp);

		}

	}

	/**
	 * Procesa el resultado de la validación del certificado de usuario.
	 * 
	 * @param xml
	 *            XML que se recibe, con elementos
	 *            &lt;Campo&gt;&lt;idCampo&gt;...&lt;/idCampo&gt;&lt;valorCampo&gt;...&lt;/valorCampo&gt;&lt;/Campo&gt;
	 * @return Mapa idCampo -&gt; valorCampo, junto con la descripci&oacute;n,
	 *         el resultado y el c&oacute;digo y la descripci&oacute;n del
	 *         resultado de la validaci&oacute;n.
	 */
	public static Map<String, String> procesarValidarCertificado(String xml) throws ManejoFirmaErrorException {
		Map<String, String> resValInfo = new HashMap<String, String>();

		// The XML is scanned as text rather than parsed, so a Campo nested in another element or
		// in a comment is still picked up.
		String[] campos = ArrayUtils.nullToEmpty(StringUtils.substringsBetween(xml, "<Campo>", "</Campo>"));
		List<String> valorCampos = new ArrayList<String>();
		List<String> idCampos = new ArrayList<String>();

		for (String campo : campos) {
			String idCampo = StringUtils.substringBetween(campo, "<idCampo>", "</idCampo>");
			String valorCampo = StringUtils.substringBetween(campo, "<valorCampo>", "</valorCampo>");

			idCampos.add(idCampo);
			valorCampos.add(valorCampo);

		}

		if (idCampos.size() != valorCampos.size()) {
			throw new ManejoFirmaErrorException("Xml no es correcto, no contiene los campos esperado," + xml);
		}

		for (int i = 0; i < valorCampos.size(); i++) {
			String idCampo = idCampos.get(i);
			String valorCampo = valorCampos.get(i);

			// A repeated idCampo keeps the value of its last occurrence. A Campo with no idCampo
			// is stored under a null key, which HashMap accepts.
			resValInfo.put(idCampo, valorCampo);

		}

		// These four summary entries are written after the fields, so they replace any Campo whose
		// idCampo has the same name. Each is null when its tag is absent.
		resValInfo.put(UtilidadesAutFachada.descripcion, Util.get(xml, UtilidadesAutFachada.descripcion));
		resValInfo.put(UtilidadesAutFachada.resultado, Util.get(xml, UtilidadesAutFachada.resultado));
		resValInfo.put(UtilidadesAutFachada.vsCodigoResultado, Util.get(xml, UtilidadesAutFachada.vsCodigoResultado));
		resValInfo.put(UtilidadesAutFachada.vsDescResultado, Util.get(xml, UtilidadesAutFachada.vsDescResultado));

		return resValInfo;
	}

	/**
	 * Obtiene el valor de una propiedad <tag> contenida en un String XML.
	 * 
	 * @param xml
	 * @param property
	 *            Propiedad a buscar (case sensitive)
	 * @return null si no se encuentra la propiedad.
	 */
	public static String get(String xml, String property) {

		// Only the first occurrence of the tag is read. CDATA markers are then removed anywhere in
		// the value, and a null result stays null.
		String out = StringUtils.substringBetween(xml, "<" + property + ">", "</" + property + ">");
		out = StringUtils.remove(out, "<![CDATA[");
		out = StringUtils.remove(out, "]]>");
		return out;
	}

	/**
	 * Rellena los datos del usuario a partir de los campos del certificado.
	 * 
	 * @param campos
	 * @param datosUsuario
	 */
	public static void processUsuario(Map<String, String> campos, UsuarioGenericoVO datosUsuario) {

		StringBuilder usuario = new StringBuilder("Usuario Recuperado: ");
		// HashMap key order is unspecified, so the logged field order can differ between runs.
		for (String nombre : campos.keySet()) {

			usuario.append(nombre).append(":").append(campos.get(nombre)).append(",");
		}

		log.info(usuario);

		// Any field missing from the map is set to null on datosUsuario, which overwrites any
		// earlier value.
		datosUsuario.setNif(campos.get(UtilidadesAutFachada.NIF));
		datosUsuario.setEmail(campos.get(UtilidadesAutFachada.email));
		datosUsuario.setApellido1(campos.get(UtilidadesAutFachada.apellido1));
		datosUsuario.setApellido2(campos.get(UtilidadesAutFachada.apellido2));
		datosUsuario.setAnagrama(campos.get(UtilidadesAutFachada.anagramaFiscal));
		datosUsuario.setNombre(campos.get(UtilidadesAutFachada.nombre));
	}

	/**
	 * 
	 * @param campos
	 * @return Usuario de la aplicaci&oacute;n
	 */
	public static UsuarioGenericoVO getUsuario(Map<String, String> campos) {

		// This creates a fresh UsuarioGenericoVO each time, so no fields carry over from a
		// previous user.
		UsuarioGenericoVO datosUsuario = new UsuarioGenericoVO();
		processUsuario(campos, datosUsuario);
		return datosUsuario;

	}

	protected static Log log = LogFactory.getLog(Util.class);

}
