/*
 * Wraps the MCSN notification client in one process-wide instance that is created by one of the
 * static init overloads and then fetched with getCurrentInstance. Each init copies connection,
 * PKCS#12 certificate and optional proxy settings into fields, and inicializarCliente turns them
 * into the Properties object the MCSN constructor reads. The instance methods register a
 * subscriber, query a subscriber's status, send one notification to one or many subscribers (with
 * file attachments) as a batch (Remesa), and read back the notifications of a sent batch. Every
 * operation first checks that the client exists and that its required arguments are present.
 * Client failures are rethrown as ExcepcionNotifica carrying only the original message text, not
 * the cause.
 */
package com.briderix.framework.juntaandalucia.notifica;

import com.briderix.framework.juntaandalucia.notifica.exception.ExcepcionNotifica;
import com.briderix.framework.juntaandalucia.notifica.exception.ExcepcionNotificaNotInitialized;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletContext;

import notificaciones.cliente.api.MCSN;
import notificaciones.cliente.estructuras.Abonado;
import notificaciones.cliente.estructuras.Adjunto;
import notificaciones.cliente.estructuras.Notificacion;
import notificaciones.cliente.estructuras.Remesa;
import notificaciones.cliente.excepciones.MCSNException;
import notificaciones.common.informacion.FirmaInf;
import notificaciones.common.informacion.NotificacionInf;
import notificaciones.common.informacion.RemesaInf;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NotificaHelper {

	/**
	 * Returns the status code the service reports for one subscriber under one service code. It
	 * sends a one-element array and takes element 0 of the result, so any failure is rethrown as
	 * ExcepcionNotifica, including an empty result array raising an index exception.
	 */
	public int consultarEstadoDeUsuario(String anagrama, int codigoServicio) throws ExcepcionNotificaNotInitialized,
			ExcepcionNotifica {

		if (api == null) {
			throw new ExcepcionNotificaNotInitialized();
		}

		if (anagrama == null) {
			throw new ExcepcionNotifica("El anagrama es un campo obligatorio para poder realizar esta operación");
		}

		try {
			String[] anagramasAbons = new String[] { anagrama };
			// The array wraps the single anagram because the client call works on batches of
			// subscribers.
			return api.solicitarEstadoAbonadosServicio(anagramasAbons, codigoServicio)[0];
		} catch (Exception e) {
			throw new ExcepcionNotifica("ERROR en Alta Usuario Notifica. Mensaje:\n" + e.getMessage()
					+ ". Anagrama: " + anagrama + ". Servicio: " + codigoServicio);
		}
	}

	/**
	 * Registers a subscriber for a service. Only the anagram is checked; the name, phone, e-mail
	 * and signature bytes are passed to the client as given, nulls included.
	 */
	public void darDeAltaUsuario(int codigoServicio, String anagrama, String nombre, String apellidos,
			String telefonoMovil, String eMail, byte[] datosFirma) throws ExcepcionNotificaNotInitialized,
			ExcepcionNotifica {

		if (api == null) {
			throw new ExcepcionNotificaNotInitialized();
		}

		if (anagrama == null) {
			throw new ExcepcionNotifica("El anagrama es un campo obligatorio para poder realizar esta operación");
		}

		try {

			Abonado abonado = new Abonado(anagrama);
			abonado.setNombre(nombre);
			abonado.setApellidos(apellidos);
			abonado.setTelefonoMovil(telefonoMovil);
			abonado.setEmail(eMail);

			// The raw signature bytes are wrapped in FirmaInf, the form solicitarAltaAbonado takes
			// alongside the subscriber.
			FirmaInf firma = new FirmaInf(datosFirma);

			api.solicitarAltaAbonado(abonado, firma, codigoServicio);
		} catch (Exception e) {
			throw new ExcepcionNotifica("ERROR en Alta Usuario Notifica. Mensaje:\n" + e.getMessage() + ". Usuario: "
					+ nombre + " " + apellidos + " " + anagrama + ". Codigo Servicio: " + codigoServicio);
		}

	}

	/**
	 * Sends a notification to one subscriber and returns the batch id from enviarRemesa. The id is
	 * needed later by consultaEstadoRemesa. Nothing is sent if any validation, recipient or
	 * attachment step fails, because the batch is only submitted at the end.
	 */
	public int enviarNotificacion(String anagrama, String asunto, String cuerpo, File[] adjuntos, int codigoServicio)
			throws ExcepcionNotificaNotInitialized, ExcepcionNotifica {

		if (api == null) {
			throw new ExcepcionNotificaNotInitialized();
		}

		if (anagrama == null) {
			throw new ExcepcionNotifica("El anagrama es un campo obligatorio para poder realizar esta operación");
		}

		if (asunto == null) {
			throw new ExcepcionNotifica("El asunto es un campo obligatorio para poder realizar esta operación");
		}

		Notificacion notificacion;
		notificacion = new Notificacion(false);
		notificacion.setAsunto(asunto);
		notificacion.setCuerpo(cuerpo);
		Abonado abonado = new Abonado(anagrama);

		try {
			notificacion.addDestinatario(abonado);
		} catch (MCSNException e) {
			throw new ExcepcionNotifica("ERROR MCSNException al escoger el destinatario: " + e.getMessage());
		}
		// A null attachment array means no attachments. Each file is read fully into memory, and
		// the first file that cannot be read aborts the whole send after being logged.
		if (adjuntos != null) {
			for (int i = 0; i < adjuntos.length; i++) {
				try {
					File adjunto = adjuntos[i];
					Adjunto objetoAdjunto = new Adjunto(FileUtils.readFileToByteArray(adjunto), adjunto.getName());
					notificacion.addAdjunto(objetoAdjunto);
				} catch (IOException e) {
					log.error("ERROR IO al tratar objeto enviado", e);
					throw new ExcepcionNotifica(
							"Se ha producido un error al tratar un objeto adjunto File: " + e.getMessage());

				}

			}
		}

		// One batch holding one notification is built for the given service code; the service
		// assigns the id when the batch is sent.
		Remesa remesa = new Remesa(codigoServicio);
		remesa.addNotificacion(notificacion);

		// The -1 start value is never returned, since a failed send throws instead of falling
		// through.
		int id = -1;
		try {
			id = api.enviarRemesa(remesa);

		} catch (Exception e) {
			throw new ExcepcionNotifica("Se ha producido un error al enviar una remesa de Notific@: "
					+ e.getMessage());

		}

		return id;
	}

	/**
	 * Same flow as enviarNotificacion, but a single notification carries every anagram as a
	 * recipient, so one batch and one id cover them all. The array is checked for null but its
	 * elements are not, so a null element is passed to Abonado as is. An empty array produces a
	 * notification with no recipients.
	 */
	public int enviarNotificacionMultiple(String[] anagramas, String asunto, String cuerpo, File[] adjuntos,
			int codigoServicio) throws ExcepcionNotificaNotInitialized, ExcepcionNotifica {

		if (api == null) {
			throw new ExcepcionNotificaNotInitialized();
		}

		if (anagramas == null) {
			throw new ExcepcionNotifica("El anagrama[] es un campo obligatorio para poder realizar esta operación");
		}

		if (asunto == null) {
			throw new ExcepcionNotifica("El asunto es un campo obligatorio para poder realizar esta operación");
		}

		Notificacion notificacion;
		notificacion = new Notificacion(false);
		notificacion.setAsunto(asunto);
		notificacion.setCuerpo(cuerpo);

		// Recipients are added in array order, and the first one the client rejects stops the
		// method before anything is sent.
		for (String anagrama : anagramas) {
			Abonado abonado = new Abonado(anagrama);

			try {
				notificacion.addDestinatario(abonado);
			} catch (MCSNException e) {
				throw new ExcepcionNotifica("ERROR MCSNException al escoger el destinatario: " + e.getMessage());
			}

		}

		if (adjuntos != null) {
			for (int i = 0; i < adjuntos.length; i++) {
				try {
					File adjunto = adjuntos[i];
					Adjunto objetoAdjunto = new Adjunto(FileUtils.readFileToByteArray(adjunto), adjunto.getName());
					notificacion.addAdjunto(objetoAdjunto);
				} catch (IOException e) {
					log.error("ERROR IO al tratar objeto enviado", e);
					throw new ExcepcionNotifica(
							"Se ha producido un error al tratar un objeto adjunto File: " + e.getMessage());

				}

			}
		}

		Remesa remesa = new Remesa(codigoServicio);
		remesa.addNotificacion(notificacion);

		int id = -1;
		try {
			id = api.enviarRemesa(remesa);

		} catch (Exception e) {
			throw new ExcepcionNotifica("Se ha producido un error al enviar una remesa de Notific@: "
					+ e.getMessage());

		}

		return id;
	}

	/**
	 * Returns the per-notification details of a sent batch, such as its state and when it was made
	 * available. It returns null when the client returns no information at all, and only the first
	 * returned batch is used.
	 */
	public NotificacionInf[] consultaEstadoRemesa(int idRemesa) throws ExcepcionNotificaNotInitialized,
			ExcepcionNotifica {

		if (api == null) {
			throw new ExcepcionNotificaNotInitialized();
		}

		int remesas[] = new int[] { idRemesa };

		try {
			RemesaInf informacionRemesas[] = api.obtenerInfRemesas(remesas, true);

			if (informacionRemesas == null) {
				return null;
			}

			// An empty result array raises an index exception here; the catch below turns it into
			// ExcepcionNotifica, whose generic message drops the client's error text.
			return informacionRemesas[0].getNotificaciones();

		} catch (Exception e) {
			throw new ExcepcionNotifica("Se ha producido un error al consultar el estado de la Notificacion");
		}

	}


	/**
	 * Shared logger; it is only used to record attachment read failures before they are rethrown.
	 */
	protected transient static Log log = LogFactory.getLog(NotificaHelper.class);

	private Properties propertiesNotifica;

	/**
	 * Stays null unless inicializarCliente succeeds; each public operation tests it and throws
	 * ExcepcionNotificaNotInitialized while it is null.
	 */
	private MCSN api;

	/**
	 * These defaults are overwritten by every constructor with the caller's values, nulls
	 * included; null settings are then left out of the client properties.
	 */
	private String protocolo = "https";

	private String direccionMaquinaServicioNotifica = "ws020.pelvovio.es";

	private Integer puertoServicioNotifica = 443;

	private String pathAccesoNotifica = "jboss-net/services/ServicioWEBSN";

	private String pathArchivoPkcs12;

	private String passArchivoPkcs12;

	private String proxyHost;

	private Integer proxyPort;

	private String proxyLogin;

	private String proxyPassword;

	/**
	 * Read only inside inicializarCliente, where it decides whether the certificate path is
	 * resolved through the servlet context.
	 */
	private boolean ficheroPkcs12IsRelativePath = true;

	/**
	 * Set only by the init overloads. A failed init throws before assignment, so any previous
	 * instance stays in place.
	 */
	private static NotificaHelper instance = null;

	/**
	 * Throws IllegalAccessError rather than returning null when no init has completed.
	 */
	public static NotificaHelper getCurrentInstance() {
		if (instance == null) {
			throw new IllegalAccessError();
		}
		return instance;
	}

	private NotificaHelper() {

	}

	/**
	 * Shortest form, which always uses the fixed service path and no proxy.
	 */
	private NotificaHelper(ServletContext servletContext, String protocolo, String maquinaServicioNotifica,
			Integer puertoServicioNotifica, String pathArchivoPkcs12, String passArchivoPkcs12)
			throws ExcepcionNotificaNotInitialized {
		this.protocolo = protocolo;
		direccionMaquinaServicioNotifica = maquinaServicioNotifica;
		this.puertoServicioNotifica = puertoServicioNotifica;
		this.pathAccesoNotifica = "jboss-net/services/ServicioWEBSN";
		this.pathArchivoPkcs12 = pathArchivoPkcs12;
		this.passArchivoPkcs12 = passArchivoPkcs12;
		inicializarCliente(servletContext);
	}

	private NotificaHelper(ServletContext servletContext, String protocolo, String maquinaServicioNotifica,
			Integer puertoServicioNotifica, String pathAccesoNotifica, String pathArchivoPkcs12, String passArchivoPkcs12)
			throws ExcepcionNotificaNotInitialized {
		this.protocolo = protocolo;
		direccionMaquinaServicioNotifica = maquinaServicioNotifica;
		this.puertoServicioNotifica = puertoServicioNotifica;
		this.pathAccesoNotifica = pathAccesoNotifica;
		this.pathArchivoPkcs12 = pathArchivoPkcs12;
		this.passArchivoPkcs12 = passArchivoPkcs12;
		inicializarCliente(servletContext);
	}

	/**
	 * Full form with proxy settings. Each constructor ends by building the client, so its
	 * exception propagates out of init.
	 */
	private NotificaHelper(ServletContext servletContext, String protocolo, String maquinaServicioNotifica,
			Integer puertoServicioNotifica, String pathAccesoNotifica, String pathArchivoPkcs12,
			String passArchivoPkcs12, String proxyHost, Integer proxyPort, String proxyLogin, String proxyPassword)
			throws ExcepcionNotificaNotInitialized {
		this.protocolo = protocolo;
		direccionMaquinaServicioNotifica = maquinaServicioNotifica;
		this.puertoServicioNotifica = puertoServicioNotifica;
		this.pathAccesoNotifica = pathAccesoNotifica;
		this.pathArchivoPkcs12 = pathArchivoPkcs12;
		this.passArchivoPkcs12 = passArchivoPkcs12;
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.proxyLogin = proxyLogin;
		this.proxyPassword = proxyPassword;
		inicializarCliente(servletContext);
	}

	/**
	 * Each init replaces the shared instance with a new client built from scratch; callers holding
	 * the old instance keep using the old client.
	 */
	public static void init(ServletContext servletContext, String protocolo, String maquinaServicioNotifica,
			Integer puertoServicioNotifica, String pathArchivoPkcs12, String passArchivoPkcs12) throws Exception {
		instance = new NotificaHelper(servletContext, protocolo, maquinaServicioNotifica, puertoServicioNotifica,
				pathArchivoPkcs12, passArchivoPkcs12);
		if (instance == null) {
			throw new ExcepcionNotificaNotInitialized("API Notific@ no inicializada");

		}
	}

	public static void init(ServletContext servletContext, String protocolo, String maquinaServicioNotifica,
			Integer puertoServicioNotifica, String pathAccesoNotifica, String pathArchivoPkcs12,
			String passArchivoPkcs12) throws Exception {
		instance = new NotificaHelper(servletContext, protocolo, maquinaServicioNotifica, puertoServicioNotifica,
				pathAccesoNotifica, pathArchivoPkcs12, passArchivoPkcs12);
		if (instance == null) {
			throw new ExcepcionNotificaNotInitialized("API Notific@ no inicializada");

		}
	}

	public static void init(ServletContext servletContext, String protocolo, String maquinaServicioNotifica,
			Integer puertoServicioNotifica, String pathAccesoNotifica, String pathArchivoPkcs12,
			String passArchivoPkcs12, String proxyHost, Integer proxyPort, String proxyLogin, String proxyPassword)
			throws Exception {
		instance = new NotificaHelper(servletContext, protocolo, maquinaServicioNotifica, puertoServicioNotifica,
				pathAccesoNotifica, pathArchivoPkcs12, passArchivoPkcs12, proxyHost, proxyPort, proxyLogin,
				proxyPassword);
		if (instance == null) {
			throw new ExcepcionNotificaNotInitialized("API Notific@ no inicializada");

		}
	}

	/**
	 * Changes the flag on the current instance only, and does nothing when init has not run.
	 */
	public static void setFicheroPkcs12IsRelativePath(boolean isRelativePath) {
		if (instance != null) {
			instance.ficheroPkcs12IsRelativePath = isRelativePath;
		}
	}

	/**
	 * Maps each non-null setting to the property key the MCSN client reads, then builds the client
	 * from them.
	 */
	private void inicializarCliente(ServletContext servletContext) throws ExcepcionNotificaNotInitialized {

		propertiesNotifica = new Properties();
		if (protocolo != null) {
			propertiesNotifica.setProperty("protocolo", protocolo);
		}
		if (direccionMaquinaServicioNotifica != null) {
			propertiesNotifica.setProperty("direccion_ip", direccionMaquinaServicioNotifica);
		}

		if (puertoServicioNotifica != null) {
			// Integers are turned into text by string concatenation, so a port of 443 becomes
			// "443".
			propertiesNotifica.setProperty("puerto", "" + puertoServicioNotifica);
		}

		if (pathAccesoNotifica != null) {
			propertiesNotifica.setProperty("path_acceso", pathAccesoNotifica);
		}

		// An empty or null certificate path leaves the key unset. With a null servlet context or
		// the flag false, the path is used exactly as given.
		if (StringUtils.isNotEmpty(pathArchivoPkcs12)) {
			// Una ruta relativa se resuelve contra el contexto de la aplicación web
			if (servletContext != null && ficheroPkcs12IsRelativePath) {
				String pathAbsoluto = servletContext.getRealPath(pathArchivoPkcs12);
				propertiesNotifica.setProperty("pkcs12.archivo", pathAbsoluto);
			} else {
				propertiesNotifica.setProperty("pkcs12.archivo", pathArchivoPkcs12);
			}

		}
		if (passArchivoPkcs12 != null) {
			propertiesNotifica.setProperty("pkcs12.pass", passArchivoPkcs12);
		}

		// The proxy is switched on only by a non-null host. The port is optional, while a missing
		// login or password is stored as an empty string so that both keys are always present when
		// a proxy is used.
		if (proxyHost != null) {
			propertiesNotifica.setProperty("conexionproxy", "true");
			propertiesNotifica.setProperty("proxyhost", proxyHost);
			if (proxyPort != null) {
				propertiesNotifica.setProperty("proxyport", "" + proxyPort);
			}
			if (proxyLogin != null) {
				propertiesNotifica.setProperty("proxylogin", proxyLogin);
			} else {
				propertiesNotifica.setProperty("proxylogin", "");
			}
			if (proxyPassword != null) {
				propertiesNotifica.setProperty("proxypassword", proxyPassword);
			} else {
				propertiesNotifica.setProperty("proxypassword", "");

			}
		} else {
			propertiesNotifica.setProperty("conexionproxy", "false");
		}

		// The client is only assigned on success, so a failed construction leaves api unset for
		// this instance.
		try {
			api = new MCSN(propertiesNotifica, false);
		} catch (Exception e) {
			throw new ExcepcionNotificaNotInitialized("No se ha podido inicializar el API cliente de Notific@: "
					+ e.getMessage());
		}
	}


	/**
	 * Manual run against a test environment that shows the required order: init first, then the
	 * instance operations.
	 */
	public static void main(String[] args) {
		String protocolo = "https";
		String maquina = "ws031.pelvovio.es";
		Integer puerto = 443;
		String path = "jboss-net/services/ServicioWEBSN";
		String pathPkcs = "/Users/usuario/desarrollo/certificado-pruebas.p12";
		String passPkcs = "<PKCS12_PASSWORD>";
		String proxy = "10.231.46.10";
		int proxyPort = 3128;

		try {

			// A null servlet context makes the certificate path be used as an absolute file path,
			// and null login and password become empty proxy credentials.
			init(null, protocolo, maquina, puerto, path, pathPkcs, passPkcs, proxy, Integer.valueOf(proxyPort), null,
					null);
			setFicheroPkcs12IsRelativePath(false);
			System.out.println(instance.consultarEstadoDeUsuario("11111111APRUEBAUNO", 1388));
			System.out.println(instance.consultarEstadoDeUsuario("22222222BPRUEBADOS", 1388));
			System.out.println(instance.enviarNotificacion("11111111APRUEBAUNO", "Hola Mundo 2", "Cuerpo de prueba",
					null, 1388));
			System.out.println(instance.enviarNotificacionMultiple(new String[] { "11111111APRUEBAUNO",
					"22222222BPRUEBADOS" }, "Hola Mundo multiple", "Cuerpo de prueba", null, 1388));
			// Reads back the notifications of an existing batch id and prints their subject, state
			// and availability time.
			NotificacionInf[] arrNot = instance.consultaEstadoRemesa(24762);
			for (int i = 0; i < arrNot.length; i++) {
				NotificacionInf not = arrNot[i];
				System.out.println("not " + i + ": " + not.getAsuntoNotificacion() + " estado: " + not.getEstado()
						+ " fecha dispos " + not.getFechaYHoraPuestaDisposicion());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
