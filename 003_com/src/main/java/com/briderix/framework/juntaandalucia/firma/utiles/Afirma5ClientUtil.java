/*
 * Client for the remote electronic-signature web service, covering two-phase signing, batch
 * signing, document and signature retrieval, and certificate-based user authentication. A static
 * init stores the application id, endpoint and credentials on a shared singleton, chooses the
 * authentication mode and writes global settings into UtilsWebService.configuration, so it must
 * run before getCurrentInstance or any request method. Each request method builds a DOM request
 * with UtilsWebService, launches it against url under a named operation and reads single nodes
 * from the response string. Batch signing runs in order: prepararFirmaEnLote stores every document
 * and then sends the F1 request, and procesasFirmaEnBloqueF3 completes it with the transaction id
 * F1 returned. Authentication goes through the static bridge when one was configured, otherwise
 * through a ValidarCertificado request, and the returned fields are mapped onto a
 * UsuarioGenericoVO.
 */
package com.briderix.framework.juntaandalucia.firma.utiles;

import com.belraro.afirma.wsclient.utils.Base64Coder;
import com.belraro.afirma.wsclient.utils.UtilsFileSystem;
import com.belraro.afirma.wsclient.utils.UtilsWebService;
import com.briderix.framework.core.entidades.FicheroVO;
import com.briderix.framework.core.entidades.UsuarioGenerico;
import com.briderix.framework.core.entidades.UsuarioGenericoVO;
import com.briderix.framework.core.excepciones.CodigoError;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionRunTimeCore;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionServicio;
import com.briderix.framework.core.util.BooleanUtils;
import com.briderix.framework.core.util.NumberUtils;
import com.briderix.framework.core.util.ServletContextUtil;
import com.briderix.framework.juntaandalucia.firma.excepciones.ManejoFirmaErrorException;
import com.briderix.framework.juntaandalucia.firma.utiles.afirmacem.Afirma5CemBridgeUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.axis.utils.XMLUtils;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Api para tener una interfaz común para comunicación con Afirma5.
 */

public class Afirma5ClientUtil extends AfirmaClientUtil {

	private static final String FIRMA_2_FASES = "FIRMA_2_FASES";
	/**
	 * Sent as the validation mode in every certificate validation request built by
	 * enviarPeticionAutenticacion.
	 */
	public static final int MODO_VALIDACION = 0;
	/**
	 * Sent with the two-phase F2 request and the batch F3 request, so both phases of a signature
	 * use the same format.
	 */
	private static final String SIGNATURE_FORMAT = "CMS";
	/**
	 * Sent with the two-phase F2 request and the batch F1 request.
	 */
	private static final String HASH_ALGORITHM = "SHA1";
	protected transient Log log = LogFactory.getLog(getClass());
	/**
	 * Created lazily by init(Properties) and returned by getCurrentInstance, which throws while it
	 * is still null.
	 */
	private static Afirma5ClientUtil singleton;
	private String idaplicacion;
	private String url;
	private String usuario;

	/**
	 * Kept only so that init can copy it into the shared web-service configuration as the
	 * user-token password.
	 */
	private String password;
	/**
	 * Set only from the optional fifth element of CONF_AFIRMA5_WS; batch signing refuses to start
	 * without it.
	 */
	private String aliasServerCert;
	/**
	 * Static, so it is shared by every instance; it is non-null only after an init that selected
	 * the bridge, and that presence alone switches procesarResultadoAutenticacion and autenticar
	 * to the bridge.
	 */
	private static Afirma5CemBridgeUtil afirma5CemBridge;
	/**
	 * Stays null until init runs on this instance; getTipoAutenticacion returns it unchanged.
	 */
	protected AfirmaClientUtil.TIPO_AUTENTICACION tipoAutenticacion;

	/**
	 * Se inicializa con los parámetros de configuracion
	 * 
	 * @param servletcontext
	 */
	public static synchronized void init(ServletContext servletcontext) {
		// Turns the servlet context attributes into Properties, so context-based and remote
		// start-up go through the same configuration path.
		init(ServletContextUtil.getCurrentInstance().attributesToProperties(
				servletcontext));
	}

	/**
	 * Se inicializa con los parámetros de configuración (Uso des de Remote)
	 * 
	 * @param properties
	 */
	public static synchronized void init(Properties properties) {

		// Repeated calls reuse the same object and rerun the configuration on it, overwriting the
		// endpoint and credentials each time.
		if (singleton == null)
			singleton = new Afirma5ClientUtil();
		init(singleton, properties);

	}

	/**
	 * Se inicializa con los parámetros de configuración (Uso des de Remote)
	 * 
	 * @param instance
	 * @param properties
	 */
	public static synchronized void init(Afirma5ClientUtil instance,
			Properties properties) {
		if (instance == null)
			instance = new Afirma5ClientUtil();

		// The application id is read only while unset, so later init calls keep the first value
		// even if NOMBRE_APLICACION_AFIRMA changes; a missing key throws before anything else is
		// configured.
		if (instance.idaplicacion == null) {
			instance.idaplicacion = (String) properties
					.get("NOMBRE_APLICACION_AFIRMA");

			if (instance.idaplicacion == null)
				throw new ExcepcionRunTimeCore(
						CodigoError.ERROR_PARAMETRO_INCORRECTO,
						"El idaplicación no ha sido configurado.");
		}

		// The bridge is chosen only when the key is present and its value differs from the key's
		// own name; a value that merely repeats the key name counts as not configured and falls
		// through to the WS or AFIRMA4 choice.
		if(properties.get("CONF_AFIRMA5_CME_BRIDGE_WS")!=null &&
				!StringUtils.equals(properties.getProperty("CONF_AFIRMA5_CME_BRIDGE_WS"),"CONF_AFIRMA5_CME_BRIDGE_WS" )
				){
			instance.tipoAutenticacion = TIPO_AUTENTICACION.AFIRMA5_CEM_BRIDGE;			
			// Each init that takes this branch replaces the static bridge with a freshly
			// initialised one built from the same properties.
			afirma5CemBridge = new Afirma5CemBridgeUtil();
			afirma5CemBridge.init(properties);
			
		}else{
		
			String autenticacionByWs = (String) properties.get("CONF_AFIRMA5_AUTENTICACION_BY_WS");
			
			// A value that BooleanUtils reads as true selects AFIRMA5_WS here; anything else, or
			// no value at all, selects AFIRMA4.
			if(Boolean.TRUE.equals(BooleanUtils.toBooleanObject(autenticacionByWs))){
				instance.tipoAutenticacion = TIPO_AUTENTICACION.AFIRMA5_WS;
			}else{
				instance.tipoAutenticacion = TIPO_AUTENTICACION.AFIRMA4;
			}
		}
		// confWs :  url,usuario, password		
		String confWs = (String) properties.get("CONF_AFIRMA5_WS");
		// This check runs after the mode choice, so CONF_AFIRMA5_WS is required in bridge mode as
		// well.
		if (confWs == null) {
			System.out.println("ERROR!! Falta la configuración de WEB services para firma de Ficheros, configure la variable: CONF_AFIRMA5_WS, en el contexto de aplicación");
			throw new ExcepcionRunTimeCore(
					CodigoError.ERROR_PARAMETRO_INCORRECTO,
					"Falta la configuración de WEB services para firma de Ficheros");
		}
		// The value is url,usuario,password[,securityMode[,aliasServerCert]] with no trimming, so
		// spaces after commas stay in the values. String.split drops trailing empty parts, so
		// "u,a,p" passes with security mode None, while "u,a," splits into two parts and throws.
		// For "u,a,p,UsernameToken,al", security.mode becomes UsernameToken and aliasServerCert
		// becomes "al".
		if (confWs.split(",").length < 3) {
			System.out.println("ERROR!! En la configuración de WS para firma de Ficheros, configure correctamente la variable: CONF_AFIRMA5_WS ( url, usuario, password )");
			throw new ExcepcionRunTimeCore(
					CodigoError.ERROR_PARAMETRO_INCORRECTO,
					"No es correcta la configuración de WEB services para firma de Ficheros");
		} else {
			instance.url = confWs.split(",")[0];
			instance.usuario = confWs.split(",")[1];
			instance.password = confWs.split(",")[2];
			String securityMode = "None";
			if (confWs.split(",").length > 3) {
				securityMode = confWs.split(",")[3];
				System.out.println(" Utilizando conexión securidad : security.mode="+securityMode);
				if(confWs.split(",").length >4){
					// Without this fifth element aliasServerCert stays null, and
					// enviarPeticionFirmaEnBloqueF1 rejects every batch.
					instance.aliasServerCert =  confWs.split(",")[4];
					System.out.println(" Utilizando aliasServerCert="+instance.aliasServerCert );
				}
			}else{
				System.out.println(" Utilizando conexión no securidad, security.mode=None");
			}
			// UtilsWebService.configuration is static, so these settings apply to every request
			// made through that class, and the most recent init overwrites them.
			UtilsWebService.configuration.put("timer", "60000");
			UtilsWebService.configuration.put("security.mode",securityMode);
			UtilsWebService.configuration.put("security.usertoken.user",
					instance.usuario);
			UtilsWebService.configuration.put("security.usertoken.password",
					instance.password);
			UtilsWebService.configuration.put("security.usertoken.passwordType",
					"PasswordDigest");
		}
		
		// The password is left out of this trace, but the endpoint, user and application id are
		// printed.
		System.out.println("Afirma5:Configuración utilizada [ip="+instance.url+",usuario="+instance.usuario+",aplicacionAfirma="+instance.idaplicacion+"]");

	}

	/**
	 * Firma el fichero.
	 * 
	 * @param signatureValue
	 * @param signCertificateValue
	 * @param ficheroAFirmar
	 * @param sendToContentToAfirma
	 * @return
	 * @throws ExcepcionServicio
	 */
	public String firmar2Fases(String signatureValue,String signCertificateValue,   
			FicheroVO ficheroAFirmar, Boolean sendToContentToAfirma)
			throws ExcepcionServicio {
		// A null file is rejected before any remote call is made.
		if (ficheroAFirmar == null) {
			throw new ExcepcionServicio(
					CodigoError.ERROR_PARAMETRO_INCORRECTO,
					"Parametro ficheroAFirmar es null");
		}

		try {
			System.out.println(".[Obteniendo información del fichero "
					+ ficheroAFirmar.getNombreactual() + "...]");
			// Obtenemos la información del fichero a firmar
			String fileContentToBeSigned = null;
			// The extension sent as the file type comes from the original name, not the current
			// name. sendToContentToAfirma is unboxed a few lines below, so a null Boolean raises a
			// NullPointerException, which the ExcepcionServicio handler does not catch.
			String fileName = ficheroAFirmar.getNombreoriginal();
			String fileType = UtilsFileSystem.getExtensionFromFilePath(fileName);
			System.out.println(".[/Información correctamente obtenida]");

			// Obtenemos el contenido del fichero a firmar
			if (sendToContentToAfirma) {
				// Codificamos en Base64 el contenido, con ayuda de Commons
				// Codec.
				byte[] bfileContentToBeSigned = new Base64()
						.encode(ficheroAFirmar.getBytes());
				// Content is encoded and sent only when the flag is true; otherwise
				// fileContentToBeSigned stays null and the request carries only the name, type and
				// flag.
				fileContentToBeSigned = new String(bfileContentToBeSigned);
			}

			// The result is the transaction id from the F2 response.
			return enviarPeticionFirma(signatureValue, signCertificateValue,  
					sendToContentToAfirma, fileContentToBeSigned, fileName,
					fileType);
		} catch (ExcepcionServicio e) {
			// A "Connection reset" message only adds a log hint about the security mode; the same
			// exception is then rethrown unchanged.
			if(StringUtils.contains(e.getMessage(), "Connection reset")){
				log.error("No se ha podido firmar, probablemente la configuración no sea correcta,security.mode=UsernameToken");
			}
			throw e;
		}

	}

	/**
	 * Stores each file with AlmacenarDocumento, collecting the returned document ids in list
	 * order, then sends all of them in one F1 request and returns {transactionId, hash}. The first
	 * failure stops the loop, and documents stored before it are not removed. An empty list skips
	 * the loop and sends F1 with an empty id array.
	 */
	public String[] prepararFirmaEnLote(List<FicheroVO> ficherosAFirmar)
			throws ExcepcionServicio {
		List<String> idFirmas = new LinkedList<String>();
		if (ficherosAFirmar == null) {
			throw new ExcepcionServicio(
					CodigoError.ERROR_PARAMETRO_INCORRECTO,
					"Parametro ficheroAFirmar es null");
		}
		for (FicheroVO fichero : ficherosAFirmar) {
			try {
				log.info(" [Registrando el fichero para firma en lotes: "
						+ fichero.getNombreactual() + "...]");
				// Obtenemos la información del fichero a firmar
				String fileContentToBeSigned = null;
				String fileName = fichero.getNombreoriginal();
				String fileType = UtilsFileSystem
						.getExtensionFromFilePath(fileName);
				log.info(" [Información del fichero obtenida correctamente..]");

				// Unlike firmar2Fases, the content is always encoded here, because the custody
				// request needs the bytes themselves.
				byte[] bfileContentToBeSigned = new Base64().encode(fichero
						.getBytes());
				fileContentToBeSigned = new String(bfileContentToBeSigned);

				idFirmas.add(enviarPeticionAlmacenarDocumento(
						fileContentToBeSigned, fileName, fileType));
			} catch (ExcepcionServicio e) {
				if(StringUtils.contains(e.getMessage(), "Connection reset")){
					log.error("No se ha podido firmar, probablemente la configuración no sea correcta,security.mode=UsernameToken");
				}
				throw e;
			}
		}
		log.info("Preparada firma en lotes para los ids:" + idFirmas);
		// The ids keep the order of the input list; in the returned array, element 0 is the
		// transaction id and element 1 is the hash.
		return enviarPeticionFirmaEnBloqueF1(idFirmas.toArray(new String[0]));

	}

	/**
	 * Final batch step: sends the transaction id that F1 returned, together with the signature
	 * value and certificate supplied by the client. Nothing is returned; success means that no
	 * exception was thrown.
	 */
	public void procesasFirmaEnBloqueF3(String transactionId,
			String signatureValue, String signCertificateValue)
			throws ExcepcionServicio {
		log.info(".[Preparando la petición al servicio Web FirmaUsuarioBloquesF3...]");
		Document blockUserSignatureF3Request = UtilsWebService
				.prepareBlockUserSignatureF3Request(idaplicacion, transactionId,
						signatureValue, signCertificateValue, SIGNATURE_FORMAT);
		log.info(".[/Petición correctamente preparada]");

		// Lanzamos la peticion
		log.info(".[Lanzando la petición...]");
		log.info(XMLUtils.DocumentToString(blockUserSignatureF3Request));
		String response = UtilsWebService.launchRequest(url,
				"FirmaUsuarioBloquesF3",
				blockUserSignatureF3Request);
		log.info("response:"+response);
		// Informacion sobre el proceso completado
		if (!UtilsWebService.isCorrect(response)) {
			// The raw response is appended to the message so the remote error details reach the
			// caller.
			throw new ExcepcionServicio(
					CodigoError.ERROR_IO,
					"La petición de Firma Usuario Bloques F3 no ha sido satisfactoria. Saliendo ..."
							+ response);
		}

		byte[] signatureValueBase64Decoded = null;
		try {
			// The Base64 decode runs only after the remote call succeeded; any decoding failure is
			// reported with the same message as a failed request.
			signatureValueBase64Decoded = new Base64Coder()
					.decodeBase64(signatureValue.getBytes());
		} catch (Exception e) {
			throw new ExcepcionServicio(
					CodigoError.ERROR_IO,
					"La petición de Firma Usuario Bloques F3 no ha sido satisfactoria. Saliendo ..."
							+ response);
		}

	}

	/**
	 * Sends the second phase of a two-phase signature. Failure is detected by a non-empty
	 * codigoError node, not by isCorrect; for codigoError "C" and descripcion "D", the exception
	 * message is "C D" with ERROR_NO_DEFINIDO.
	 */
	public String enviarPeticionFirma(String signatureValue,String signCertificateValue,  
			Boolean sendToContentToAfirma, String fileContentToBeSigned,
			String fileName, String fileType) throws ExcepcionServicio {
		System.out
				.println(".[Preparando la petición al servicio Web FirmaUsuario2FasesF2...]");
		Document twoPhasesUserSignatureF2Request = UtilsWebService
				.prepareTwoPhasesUserSignatureF2Request(idaplicacion,
						signatureValue, signCertificateValue, 
						SIGNATURE_FORMAT, fileContentToBeSigned, fileType,
						fileName, HASH_ALGORITHM, sendToContentToAfirma);
		System.out.println(".[/Petición correctamente preparada]");

		// Lanzamos la peticion
		System.out.println(".[Lanzando la petición...]");
		System.out.println("..[peticion]");
		System.out.println(XMLUtils
				.DocumentToString(twoPhasesUserSignatureF2Request));
		System.out.println("..[/peticion]");
		String response = UtilsWebService.launchRequest(url,
				"FirmaUsuario2FasesF2",
				twoPhasesUserSignatureF2Request);

		System.out.println("..[respuesta]");
		System.out.println(response);
		System.out.println("..[/respuesta]");
		// Nos quedamos con el identificador de transaccion
		System.out
				.println(".[Extrayendo el identificador de transaccion de la respuesta...]");
		// The id is read before the error check, but it is returned only when codigoError is
		// empty.
		String transactionId = UtilsWebService.getInfoFromDocumentNode(
				response, "idTransaccion");

		// Comprobamos si ha habido error
		String codError = UtilsWebService.getInfoFromDocumentNode(response,
				"codigoError");
		if (!StringUtils.isEmpty(codError)) {
			String mensaje = codError
					+ " "
					+ UtilsWebService.getInfoFromDocumentNode(response,
							"descripcion");
			throw new ExcepcionServicio(CodigoError.ERROR_NO_DEFINIDO, mensaje);
		}

		System.out
				.println(".[/Identificador de transaccion correctamente extraído de la respuesta]");

		return transactionId;
	}

	/**
	 * Stores one Base64 document and returns the idDocumento from the response, which
	 * prepararFirmaEnLote later passes to F1.
	 */
	protected String enviarPeticionAlmacenarDocumento(
			String fileContentToBeSigned, String fileName, String fileType)
			throws ExcepcionServicio {
		log.info(".[Preparando la petición al servicio Web AlmacenarDocumento...]");
		Document custodyDocumentRequest = UtilsWebService
				.prepareCustodyDocumentRequest(idaplicacion, fileName, fileType,
						fileContentToBeSigned);

		// Lanzamos la peticion
		log.info(".[Lanzando la petición AlmacenarDocumento...]"
				+ XMLUtils.DocumentToString(custodyDocumentRequest));

		String response = UtilsWebService.launchRequest(url,
				"AlmacenarDocumento", custodyDocumentRequest);
		log.info("Respuesta: " + response);
		// Informacion sobre el proceso completado
		if (!UtilsWebService.isCorrect(response)) {
			throw new ExcepcionServicio(
					CodigoError.ERROR_IO,
					"La petición de Almacenamiento del documento  no ha sido satisfactoria."
							+ response);
		}

		log
				.info(".[/Petición correctamente realizada, extrayendo identificador de documento de la respuesta]");

		// Nos quedamos con el identificador del documento
		System.out
				.println(".[Extrayendo el identificador del documento de la respuesta...]");
		return UtilsWebService.getInfoFromDocumentNode(response,
				"idDocumento");
	}

	/**
	 * First batch step over documents already stored; aliasServerCert is checked before any
	 * request is built, so a configuration with only three or four elements fails here without a
	 * remote call.
	 */
	protected String[] enviarPeticionFirmaEnBloqueF1(String[] docIds)
			throws ExcepcionServicio {
		log.info(".[Preparando la petición al servicio Web FirmaUsuarioBloquesF1...]");

		if (aliasServerCert == null)
			throw new ExcepcionServicio(
					CodigoError.ERROR_PARAMETRO_INCORRECTO,
					"Falta el parámetro aliasServerCert");
		// Mapa de bloques selectivos de firma por identificador de documento
		// (vacío).
		HashMap selectiveBlocks = new HashMap();
		long[] idTransactions = null;
		Document blockUserSignatureF1Request = UtilsWebService
				.prepareBlockUserSignatureF1Request(idaplicacion, docIds,
						idTransactions, aliasServerCert, selectiveBlocks,
						HASH_ALGORITHM);

		// Lanzamos la peticion
		log.info(".[Lanzando la petición...]");
		log.info(XMLUtils.DocumentToString(blockUserSignatureF1Request));
		String response = UtilsWebService.launchRequest(url,
				"FirmaUsuarioBloquesF1",
				blockUserSignatureF1Request);
		log.info("..[respuesta]");
		log.info(response);
		log.info("..[/respuesta]");

		// Informacion sobre el proceso completado
		if (!UtilsWebService.isCorrect(response)) {
			throw new ExcepcionServicio(
					CodigoError.ERROR_IO,
					"La petición de Firma Usuario por Bloques F1 no ha sido satisfactoria."
							+ response);
		}
		log.info(".[/Petición correctamente realizada]");

		// Nos quedamos con el identificador de transaccion
		log
				.info(".[Extrayendo el identificador de transaccion de la respuesta...]");
		// Both values are read only after isCorrect accepted the response, and they are returned
		// in the fixed order transaction id, hash.
		String transactionId = UtilsWebService.getInfoFromDocumentNode(
				response, "idTransaccion");
		System.out
				.println(".[/Identificador de transaccion correctamente extraído de la respuesta]");

		// Nos quedamos con el hash del bloque de firma
		System.out
				.println(".[Extrayendo el hash del bloque de firma  de la respuesta...]");
		String hashBlockSignature = UtilsWebService.getInfoFromDocumentNode(
				response, "hash");
		System.out
				.println(".[/Identificador del hash del bloque de firma correctamente extraído de la respuesta]");

		return new String[] { transactionId, hashBlockSignature };
	}

	/**
	 * Returns only the instance that init(ServletContext) or init(Properties) created; an instance
	 * configured through init(Afirma5ClientUtil, Properties) is not made reachable here.
	 */
	public static Afirma5ClientUtil getCurrentInstance() {
		if (singleton == null)
			throw new ExcepcionRunTimeCore(
					CodigoError.ERROR_PARAMETRO_INCORRECTO,
					"Api Afirma no configurada. Es necesario invocar al método init()");

		return singleton;
	}

	/**
	 * Fetches the signature for a transaction id and Base64-decodes the firmaElectronica node into
	 * raw bytes. Unlike getObtenerFirmaTransaccion, it does not inspect codigoError before
	 * decoding.
	 */
	@Override
	public byte[] getFirma(String idFirma) throws ExcepcionServicio {
		System.out.println("--getFirma request--");
		Document requestAfirma = UtilsWebService.prepareGetESignatureRequest(
				idaplicacion, idFirma);
		System.out.println(XMLUtils.DocumentToString(requestAfirma));

		String response = UtilsWebService.launchRequest(url,
				"ObtenerFirmaTransaccion", requestAfirma);
		System.out.println("..[respuesta]");
		System.out.println(response);
		System.out.println("..[/respuesta]");

		return new Base64().decode(UtilsWebService.getInfoFromDocumentNode(response, "firmaElectronica"));
	}

	/**
	 * Byte-returning counterpart of getObtenerContenidoDocumento: the id goes into a
	 * document-content request, and the documento node is Base64-decoded without a codigoError
	 * check.
	 */
	@Override
	public byte[] getDocumentoCustodiado(String idFirma)
			throws ExcepcionServicio {
		Document requestAfirma = UtilsWebService
				.prepareGetDocumentContentRequest(idaplicacion, idFirma);

		String response = UtilsWebService.launchRequest(url,
				"ObtenerContenidoDocumento", requestAfirma);
		System.out.println("..[respuesta]");
		System.out.println(response);
		System.out.println("..[/respuesta]");

		return new Base64().decode(UtilsWebService.getInfoFromDocumentNode(response, "documento"));
	}

	public String getIdAplicacion() {
		return idaplicacion;
	}

	/**
	 * Completes a two-phase signature from the posted form. The request parameters must include
	 * hiddenSignatureValue and hiddenSignCertificateValue, and the session must already hold the
	 * file and the send flag under the two attribute names read here.
	 */
	@Override
	public String procesarResultadoFirma(HttpServletRequest request)
			throws ExcepcionServicio {
		log.debug("Proceso de firma terminado correctamente.");
		
		// Obtenemos los parámetros del applet
		Map requestParameter = request.getParameterMap();
		// getParameterMap values are String arrays, and only the first value is used; an absent
		// parameter yields null and a NullPointerException when indexed.
		String signatureValue = ((String[])requestParameter.get("hiddenSignatureValue"))[0];
		String signCertificateValue = ((String[])requestParameter.get("hiddenSignCertificateValue"))[0];		
		FicheroVO fichero = (FicheroVO)request.getSession().getAttribute("FICHERO_A_FIRMAR_SESSION");
		// A missing flag arrives as null and fails when firmar2Fases unboxes it; a missing file
		// makes firmar2Fases throw ExcepcionServicio.
		Boolean enviarCustodiaAfirma = (Boolean)request.getSession().getAttribute("FICHERO_SEND_AFIRMA_SESSION");
		
		return firmar2Fases(signatureValue,signCertificateValue, fichero, enviarCustodiaAfirma );
	}

	/**
	 * The bridge may fill datosUsuario directly as well as returning fields. Every setter below
	 * runs only when its field is still empty, so values take precedence in this order: bridge
	 * values, then the named response fields, then the certificate fields keyed by identifier.
	 */
	@Override
	public UsuarioGenerico procesarResultadoAutenticacion(HttpServletRequest request)
			throws ManejoFirmaErrorException {
		log.debug("Proceso de Autenticacion terminado correctamente.");
		Map<String, String> campos = null;
		UsuarioGenericoVO datosUsuario = new UsuarioGenericoVO();
		if(afirma5CemBridge!=null){
			campos = afirma5CemBridge.recuperarResultadoAutenticacion(request,  datosUsuario);								
		}else{
			campos =  recuperarResultadoAutenticacion(request);
		}
				
		// Traza de los campos recuperados
		StringBuilder usuario = new StringBuilder("Usuario Recuperado: ");
		// Every field, including personal data, goes into the info log.
		for (String nombre : campos.keySet()) {
			usuario.append(nombre).append(":")
			       .append(campos.get(nombre))
			       .append(",");
		}
		log.info(usuario);

		// Two forms of failure are accepted: a numeric codigoResultado other than 0, or any
		// codigoError. "0" passes, "3" throws with descripcion, and a non-numeric codigoResultado
		// is ignored. Both branches set the request attributes before throwing, so an error view
		// can show the code and the text.
		if (NumberUtils.isNumber(campos.get("codigoResultado")) && Integer.parseInt(campos.get("codigoResultado"))!=0) {
			request.setAttribute("error_certificado", campos.get("descripcion"));			
			request.setAttribute("coderror_certificado", campos.get("codigoResultado"));
			throw new ManejoFirmaErrorException(campos.get("descripcion"));
			
		} else if (campos.get("codigoError") != null) {
			request.setAttribute("error_certificado", campos.get("descripcion"));
			request.setAttribute("coderror_certificado", campos.get("codigoError"));			
			throw new ManejoFirmaErrorException(campos
					.get("codigoError")
					+ ": " + campos.get("descripcion"));
		}
				
		// First pass: named fields from the validation response.
		if(StringUtils.isEmpty(datosUsuario.getNif()))
			datosUsuario.setNif(campos.get("NIFResponsable"));
		if(StringUtils.isEmpty(datosUsuario.getNombre()))
			datosUsuario.setNombre(campos.get("nombreResponsable"));
		if(StringUtils.isEmpty(datosUsuario.getApellidos()))
			datosUsuario.setApellidos(campos.get("ApellidosResponsable"));
		if(StringUtils.isEmpty(datosUsuario.getApellido1()))
			datosUsuario.setApellido1(campos.get("primerApellidoResponsable"));
		if(StringUtils.isEmpty(datosUsuario.getApellido2()))
			datosUsuario.setApellido2(campos.get("segundoApellidoResponsable"));
		
		// Second pass: fields keyed by certificate identifier fill only what the first pass left
		// empty.
		if(StringUtils.isEmpty(datosUsuario.getNombre()))
			datosUsuario.setNombre(campos.get("1.3.6.1.4.1.5734.1.1")); //nombre  
		if(StringUtils.isEmpty(datosUsuario.getApellido1()))
			datosUsuario.setApellido1(campos.get("1.3.6.1.4.1.5734.1.2"));// apellido 1
		if(StringUtils.isEmpty(datosUsuario.getApellido2()))
			datosUsuario.setApellido2(campos.get("1.3.6.1.4.1.5734.1.3"));// apellido 2
		if(StringUtils.isEmpty(datosUsuario.getEmail()))
			datosUsuario.setEmail(campos.get("RFC 822 Name"));// email 
		if(StringUtils.isEmpty(datosUsuario.getNif()))
			datosUsuario.setNif(campos.get("1.3.6.1.4.1.5734.1.4")); // NIF 
		// Built last, so the anagram uses whichever source won for the surnames, name and NIF.
		if(StringUtils.isEmpty(datosUsuario.getAnagrama()))
			datosUsuario.setAnagrama(Anagrama.getAnagramaFiscalLargo(datosUsuario.getApellido1(), datosUsuario.getApellido2(), datosUsuario.getNombre(), datosUsuario.getNif()));
		
		return datosUsuario;
	}


	/**
	 * Only the certificate field is used for authentication; any signature value posted with it is
	 * ignored.
	 */
	private Map<String,String> recuperarResultadoAutenticacion(
			HttpServletRequest request) throws ManejoFirmaErrorException {
		// Obtenemos los parámetros del applet
		Map requestParameter = request.getParameterMap();
		String signCertificateValue = ((String[])requestParameter.get("hiddenSignCertificateValue"))[0];
		// Enviamos petición a @firma
		return enviarPeticionAutenticacion(signCertificateValue);
	}
	
	/**
	 * Validates the certificate remotely and returns its fields as a map. A transport failure
	 * becomes ManejoFirmaErrorException. A rejected certificate is returned as a map holding only
	 * codigoError and descripcion, not thrown, so the caller decides how to report it.
	 */
	public Map<String, String> enviarPeticionAutenticacion(
			String signCertificateValue) throws ManejoFirmaErrorException {
 		// Invocamos al servicio Web
		Document certificateValidationRequest = UtilsWebService
				.prepareCertificateValidationRequest(idaplicacion,
						signCertificateValue, MODO_VALIDACION, true);
		String response;
		try {
			response = UtilsWebService.launchRequest(url,
					"ValidarCertificado",
					certificateValidationRequest);

			System.out.println("Autenticación:" + response);
		} catch (ExcepcionServicio e) {
			log.error("No se puede enviar la petición WS.", e);
			throw new ManejoFirmaErrorException(e.getMessage());
		}
		// Si hay error al procesar el certificado, devolver el mensaje.
		if (!UtilsWebService.isCorrectGetCertificateInfoRequest(response)) {
			// Obtenemos el código y la descripción del error
			Map<String, String> campos = new HashMap<String,String>();
			try {
				// The response is parsed with the shared UtilsWebService.db parser from its UTF-8
				// bytes, and the first element of each tag is taken. If either tag is absent,
				// item(0) is null and the resulting NullPointerException is not caught by the
				// handlers below.
				Document responseDoc = UtilsWebService.db
						.parse(new ByteArrayInputStream(response
								.getBytes("UTF-8")));
				String codError = responseDoc
						.getElementsByTagName("codigoError").item(0)
						.getFirstChild().getNodeValue();
				String descripcion = responseDoc
						.getElementsByTagName("descripcion").item(0)
						.getFirstChild().getNodeValue();
				log.error("No se puede verificar el certificado. " + codError
						+ " " + descripcion);
				campos.put("codigoError", codError);
				campos.put("descripcion", descripcion);
			} catch (UnsupportedEncodingException e) {
				log.error("No se puede procesar la respuesta de validación del certificado.", e);
				throw new ManejoFirmaErrorException(e.getMessage());
			} catch (SAXException e) {
				log.error("No se puede procesar la respuesta de validación del certificado.", e);
				throw new ManejoFirmaErrorException(e.getMessage());
			} catch (IOException e) {
				log.error("No se puede procesar la respuesta de validación del certificado.", e);
				throw new ManejoFirmaErrorException(e.getMessage());
			}
			return campos;
		} else {
			// Obtenemos información del certificado
			return UtilsWebService.obtenerInfoCertificadoValidarCertificado(response);
		}

	}
	

	/**
	 * Same remote operation as getFirma, but it checks codigoError first and returns the signature
	 * as the Base64 string without decoding it.
	 */
	public String getObtenerFirmaTransaccion(String idTransaccion) throws ExcepcionServicio {
		
		System.out
				.println(".[Preparando la petición al servicio Web ObtenerFirmaTransaccion...]");
		Document requestAfirma = UtilsWebService
				.prepareGetESignatureRequest(idaplicacion, idTransaccion);		
		System.out.println(".[/Petición correctamente preparada]");

		// Lanzamos la peticion
		System.out.println(".[Lanzando la petición...]");
		System.out.println("..[peticion]");
		System.out.println(XMLUtils
				.DocumentToString(requestAfirma));
		System.out.println("..[/peticion]");
		String response = UtilsWebService.launchRequest(url,
				"ObtenerFirmaTransaccion",
				requestAfirma);

		System.out.println("..[respuesta]");
		System.out.println(response);
		System.out.println("..[/respuesta]");
		// Nos quedamos con la firma electrónica
		System.out
				.println(".[Extrayendo el identificador de transaccion de la respuesta...]");
		String cmsBase64 = UtilsWebService.getInfoFromDocumentNode(
				response, "firmaElectronica");

		// Comprobamos si ha habido error
		String codError = UtilsWebService.getInfoFromDocumentNode(response,
				"codigoError");
		// An error response throws with the message "code description", even though
		// firmaElectronica was already read.
		if (!StringUtils.isEmpty(codError)) {
			String mensaje = codError
					+ " "
					+ UtilsWebService.getInfoFromDocumentNode(response,
							"descripcion");
			throw new ExcepcionServicio(CodigoError.ERROR_NO_DEFINIDO, mensaje);
		}

		System.out
				.println(".[/Identificador de transaccion correctamente extraído de la respuesta]");

		return cmsBase64;
	}
	
	
	/**
	 * String counterpart of getDocumentoCustodiado: it returns the documento node still
	 * Base64-encoded and throws when codigoError is non-empty.
	 */
	public String getObtenerContenidoDocumento(String id) throws ExcepcionServicio {
		
		System.out
				.println(".[Preparando la petición al servicio Web ObtenerContenidoDocumento...]");
		Document requestAfirma = UtilsWebService
				.prepareGetDocumentContentRequest(idaplicacion, id);		
		System.out.println(".[/Petición correctamente preparada]");

		// Lanzamos la peticion
		System.out.println(".[Lanzando la petición...]");
		System.out.println("..[peticion]");
		System.out.println(XMLUtils
				.DocumentToString(requestAfirma));
		System.out.println("..[/peticion]");
		String response = UtilsWebService.launchRequest(url,
				"ObtenerContenidoDocumento",
				requestAfirma);

		System.out.println("..[respuesta]");
		System.out.println(response);
		System.out.println("..[/respuesta]");
		// Nos quedamos con el contenido del documento
		System.out
				.println(".[Extrayendo el identificador de transaccion de la respuesta...]");
		String contenidoDocumento = UtilsWebService.getInfoFromDocumentNode(
				response, "documento");

		// Comprobamos si ha habido error
		String codError = UtilsWebService.getInfoFromDocumentNode(response,
				"codigoError");
		// The same "code description" error format as enviarPeticionFirma and
		// getObtenerFirmaTransaccion.
		if (!StringUtils.isEmpty(codError)) {
			String mensaje = codError
					+ " "
					+ UtilsWebService.getInfoFromDocumentNode(response,
							"descripcion");
			throw new ExcepcionServicio(CodigoError.ERROR_NO_DEFINIDO, mensaje);
		}

		System.out
				.println(".[/Identificador de transaccion correctamente extraído de la respuesta]");

		return contenidoDocumento;
	}
	
	private FicheroVO getFichero(HttpServletRequest request) {
		return null;
	}

	@Override
	public TIPO getTipo() {
		return TIPO.AFIRMA5;
	}

	@Override
	public TIPO_AUTENTICACION getTipoAutenticacion() {
		return tipoAutenticacion;
	}

	/**
	 * Usable only when init selected the bridge; otherwise it throws a runtime exception naming
	 * the key to configure. All of the work is delegated to the bridge.
	 */
	public void autenticar(HttpServletRequest request,
			HttpServletResponse response) throws ExcepcionServicio {
		if(afirma5CemBridge==null)
			throw new ExcepcionRunTimeCore(
					CodigoError.ERROR_PARAMETRO_INCORRECTO,
					"La configuración para Afirma 5 bridge CEM no es correcta configure el parámetro :CONF_AFIRMA5_CME_BRIDGE_WS");
			
		afirma5CemBridge.autenticar(request, response);
	}
	
}
