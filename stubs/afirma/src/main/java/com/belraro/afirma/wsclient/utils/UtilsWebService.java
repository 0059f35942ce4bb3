// Stand-in for the @firma 5 web-service client utilities (no registry serves that library): the
// prepare*Request methods build the request documents, launchRequest hands them to the in-process
// platform stubs.afirma.Plataforma for the service named, and the other methods read its answers.
package com.belraro.afirma.wsclient.utils;

import com.briderix.framework.core.excepciones.CodigoError;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionServicio;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import stubs.afirma.Plataforma;

public class UtilsWebService {

	public static final Properties configuration = new Properties();
	public static final DocumentBuilder db = nuevoBuilder();

	public static Document prepareCertificateValidationRequest(String app, String cert, int modo, boolean obtenerInfo) {
		return peticion("ValidarCertificado", "idAplicacion", app, "certificado", cert, "modoValidacion",
				String.valueOf(modo), "obtenerInfoCertificado", String.valueOf(obtenerInfo));
	}

	public static Document prepareCustodyDocumentRequest(String app, String fileName, String fileType, String contentB64) {
		return peticion("AlmacenarDocumento", "idAplicacion", app, "nombreDocumento", fileName, "tipoDocumento", fileType,
				"documento", contentB64);
	}

	public static Document prepareTwoPhasesUserSignatureF2Request(String app, String signature, String signCert,
			String format, String contentB64, String fileType, String fileName, String hashAlg, Boolean sendContent) {
		return peticion("FirmaUsuario2FasesF2", "idAplicacion", app, "firmaElectronica", signature, "certificadoFirmante",
				signCert, "formatoFirma", format, "documento", contentB64, "tipoDocumento", fileType, "nombreDocumento",
				fileName, "algoritmoHash", hashAlg, "custodiarDocumento", String.valueOf(sendContent));
	}

	public static Document prepareBlockUserSignatureF1Request(String app, String[] docIds, long[] txIds,
			String aliasServerCert, HashMap blocks, String hashAlg) {
		Document peticion = peticion("FirmaUsuarioBloquesF1", "idAplicacion", app, "aliasCertificadoServidor",
				aliasServerCert, "algoritmoHash", hashAlg);
		for (String docId : docIds) {
			agregar(peticion, "idDocumento", docId);
		}
		return peticion;
	}

	public static Document prepareBlockUserSignatureF3Request(String app, String txId, String signature, String signCert,
			String format) {
		return peticion("FirmaUsuarioBloquesF3", "idAplicacion", app, "idTransaccion", txId, "firmaElectronica", signature,
				"certificadoFirmante", signCert, "formatoFirma", format);
	}

	public static Document prepareGetESignatureRequest(String app, String id) {
		return peticion("ObtenerFirmaTransaccion", "idAplicacion", app, "idTransaccion", id);
	}

	public static Document prepareGetDocumentContentRequest(String app, String id) {
		return peticion("ObtenerContenidoDocumento", "idAplicacion", app, "idDocumento", id);
	}

	/**
	 * Hands the request to the platform as the service named and returns its XML answer: estado
	 * true with the answer's nodes, or estado false with codigoError and descripcion.
	 * 
	 * @throws ExcepcionServicio if there is no endpoint or the request is not for that service
	 */
	public static String launchRequest(String url, String service, Document req) throws ExcepcionServicio {
		if (url == null || url.length() == 0 || !service.equals(leer(req, "peticion"))) {
			throw new ExcepcionServicio(CodigoError.ERROR_IO, "Petici\u00f3n no v\u00e1lida para el servicio " + service);
		}
		Plataforma plataforma = Plataforma.getInstance();
		Map<String, String> nodos = new LinkedHashMap<String, String>();
		try {
			if ("ValidarCertificado".equals(service)) {
				return "<respuesta><estado>true</estado>" + plataforma.infoValidacion(plataforma.campos(leer(req, "certificado")))
						+ "</respuesta>";
			} else if ("AlmacenarDocumento".equals(service)) {
				nodos.put("idDocumento", String.valueOf(plataforma.almacenar(leer(req, "idAplicacion"),
						leer(req, "nombreDocumento"), leer(req, "tipoDocumento"), Base64.decodeBase64(leer(req, "documento")))));
			} else if ("FirmaUsuario2FasesF2".equals(service)) {
				String documento = leer(req, "documento");
				nodos.put("idTransaccion", plataforma.firmar2Fases(leer(req, "idAplicacion"), leer(req, "firmaElectronica"),
						leer(req, "certificadoFirmante"), documento == null ? null : Base64.decodeBase64(documento),
						leer(req, "nombreDocumento")));
			} else if ("FirmaUsuarioBloquesF1".equals(service)) {
				NodeList ids = req.getElementsByTagName("idDocumento");
				String[] documentos = new String[ids.getLength()];
				for (int i = 0; i < documentos.length; i++) {
					documentos[i] = ids.item(i).getTextContent();
				}
				String[] lote = plataforma.lote(leer(req, "idAplicacion"), documentos);
				nodos.put("idTransaccion", lote[0]);
				nodos.put("hash", lote[1]);
			} else if ("FirmaUsuarioBloquesF3".equals(service)) {
				plataforma.firmar(leer(req, "idTransaccion"), leer(req, "firmaElectronica"), leer(req, "certificadoFirmante"), null);
			} else if ("ObtenerFirmaTransaccion".equals(service)) {
				nodos.put("firmaElectronica", Base64.encodeBase64String(plataforma.firma(leer(req, "idTransaccion"))));
			} else if ("ObtenerContenidoDocumento".equals(service)) {
				nodos.put("documento", Base64.encodeBase64String(plataforma.documento(leer(req, "idDocumento"))));
			} else {
				throw new ExcepcionServicio(CodigoError.ERROR_IO, "Servicio desconocido: " + service);
			}
		} catch (IllegalArgumentException e) {
			return "<respuesta><estado>false</estado><codigoError>COD_001</codigoError><descripcion>"
					+ escapar(e.getMessage()) + "</descripcion></respuesta>";
		}
		StringBuilder respuesta = new StringBuilder("<respuesta><estado>true</estado>");
		for (Map.Entry<String, String> nodo : nodos.entrySet()) {
			respuesta.append('<').append(nodo.getKey()).append('>').append(escapar(nodo.getValue())).append("</")
					.append(nodo.getKey()).append('>');
		}
		return respuesta.append("</respuesta>").toString();
	}

	public static boolean isCorrect(String resp) {
		return "true".equals(getInfoFromDocumentNode(resp, "estado"));
	}

	public static boolean isCorrectGetCertificateInfoRequest(String resp) {
		return isCorrect(resp) && "0".equals(getInfoFromDocumentNode(resp, "codigoResultado"));
	}

	/**
	 * The text of the first node of that name in the answer, or null.
	 */
	public static String getInfoFromDocumentNode(String resp, String node) {
		return leer(documento(resp), node);
	}

	/**
	 * The certificate's fields (idCampo to valorCampo) with the answer's codigoResultado and
	 * descripcion.
	 */
	public static Map<String, String> obtenerInfoCertificadoValidarCertificado(String resp) {
		Document documento = documento(resp);
		Map<String, String> campos = new HashMap<String, String>();
		NodeList lista = documento.getElementsByTagName("Campo");
		for (int i = 0; i < lista.getLength(); i++) {
			Element campo = (Element) lista.item(i);
			campos.put(campo.getElementsByTagName("idCampo").item(0).getTextContent(),
					campo.getElementsByTagName("valorCampo").item(0).getTextContent());
		}
		campos.put("codigoResultado", leer(documento, "codigoResultado"));
		campos.put("descripcion", leer(documento, "descripcion"));
		return campos;
	}

	private static Document peticion(String servicio, String... parametros) {
		Document peticion = nuevoBuilder().newDocument();
		Element raiz = peticion.createElement("mensajeEntrada");
		peticion.appendChild(raiz);
		Element nombre = peticion.createElement("peticion");
		nombre.setTextContent(servicio);
		raiz.appendChild(nombre);
		raiz.appendChild(peticion.createElement("parametros"));
		for (int i = 0; i < parametros.length; i += 2) {
			if (parametros[i + 1] != null) {
				agregar(peticion, parametros[i], parametros[i + 1]);
			}
		}
		return peticion;
	}

	private static void agregar(Document peticion, String nombre, String valor) {
		Element parametro = peticion.createElement(nombre);
		parametro.setTextContent(valor);
		peticion.getElementsByTagName("parametros").item(0).appendChild(parametro);
	}

	private static String leer(Document documento, String nombre) {
		NodeList nodos = documento.getElementsByTagName(nombre);
		return nodos.getLength() == 0 ? null : nodos.item(0).getTextContent();
	}

	private static Document documento(String xml) {
		try {
			return nuevoBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalArgumentException("Respuesta no v\u00e1lida: " + e.getMessage());
		}
	}

	private static String escapar(String texto) {
		return StringEscapeUtils.escapeXml(texto);
	}

	private static DocumentBuilder nuevoBuilder() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
