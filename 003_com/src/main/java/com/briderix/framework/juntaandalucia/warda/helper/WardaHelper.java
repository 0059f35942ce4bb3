package com.briderix.framework.juntaandalucia.warda.helper;

import com.briderix.framework.core.entidades.FicheroVO;
import com.briderix.framework.core.excepciones.HelperException;
import com.briderix.framework.core.util.CadenaUtilities;
import com.briderix.framework.core.util.FileUtilities;

import ieci.tecdoc.core.db.DbConnectionConfig;
import ieci.tecdoc.sbo.idoc.api.AcsAccessObject;
import ieci.tecdoc.sbo.idoc.api.Archive;
import ieci.tecdoc.sbo.idoc.api.ArchiveObject;
import ieci.tecdoc.sbo.idoc.api.Folder;
import ieci.tecdoc.sbo.idoc.api.FolderDocumentObject;
import ieci.tecdoc.sbo.idoc.api.FolderDocumentObjects;
import ieci.tecdoc.sbo.idoc.api.FolderObject;
import ieci.tecdoc.sbo.idoc.api.Login;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Cliente de Warda.
 * 
 */
public class WardaHelper {

	
	
	
	
	// Configuración de la conexión a warda.
	private String driver;
	private String url;
	private String usuariobbdd;
	private String passworbbdd;
	private String userDoc;
	private String pwdDoc;
	private int idArchivo;
	private int cntsTriesNum;
	private String tipoLogin;


	/** Tipo Login */
	public  final static String TIPO_LOGIN_LDAP = "LDAP";
	/** Tipo Login */
	public  final static String TIPO_LOGIN_BD = "BD";

	protected static transient Log log = LogFactory.getLog(WardaHelper.class);
	/**
	 * Instancia privada de la singleton.
	 */
	private static transient WardaHelper singleton;

	/**
	 * Devuelve una instancia de la singleton.
	 * 
	 * @return Instancia de esta clase.
	 */
	public static WardaHelper getCurrentInstance() {
		// init must be called first; until then every caller gets IllegalStateException.
		if (singleton == null) {
			throw new IllegalStateException();
		}
		return singleton;
	}

	/**
	 * Inicializa la instancia de la singleton
	 * 
	 * @param driver Detalles para la configuración de la conexión a warda.
	 * @param url Detalles para la configuración de la conexión a warda.
	 * @param usuariobbdd Detalles para la configuración de la conexión a warda.
	 * @param passworbbdd Detalles para la configuración de la conexión a warda.
	 * @param userDoc Detalles para la configuración de la conexión a warda.
	 * @param passDoc Detalles para la configuración de la conexión a warda.
	 * @param idArchivo Detalles para la configuración de la conexión a warda.
	 * @param tipo Detalles para la configuración de la conexión a warda.
	 * @param cntsTriesNum Detalles para la configuración de la conexión a warda.
	 */
	public static boolean init(String driver, String url, String usuariobbdd, String passworbbdd, String userDoc, String passDoc, int idArchivo, final String tipo, int cntsTriesNum ){
			// Each call replaces the shared instance, so the configuration of the last init call
			// wins for all callers.
			singleton = new WardaHelper(driver,url,usuariobbdd,passworbbdd,userDoc,passDoc,idArchivo, tipo, cntsTriesNum );
			// Only the exact string "LDAP" picks LDAP login; any other value, including null,
			// falls back to database login in conectar.
			if (TIPO_LOGIN_LDAP.equals(tipo)){
				log.info("Utilizando login ldap");
			}else{
				log.info("Utilizando login Standard BD");
			}
			return true;
	}

	/**
	 * Inicializa la instancia de la singleton
	 * 
	 * @param driver Detalles para la configuración de la conexión a warda.
	 * @param url Detalles para la configuración de la conexión a warda.
	 * @param usuariobbdd Detalles para la configuración de la conexión a warda.
	 * @param passworbbdd Detalles para la configuración de la conexión a warda.
	 * @param userDoc Detalles para la configuración de la conexión a warda.
	 * @param passDoc Detalles para la configuración de la conexión a warda.
	 * @param idArchivo Detalles para la configuración de la conexión a warda.
	 * @param cntsTriesNum Detalles para la configuración de la conexión a warda.
	 */
	public static boolean init(String driver, String url, String usuariobbdd, String passworbbdd, String userDoc, String passDoc, int idArchivo, int cntsTriesNum ){
		// Database login is always used by this overload.
		singleton = new WardaHelper(driver,url,usuariobbdd,passworbbdd,userDoc,passDoc,idArchivo, TIPO_LOGIN_BD, cntsTriesNum );
		return true;
	}

	/** Constructor Privado de Warda Helper
	 * 
	 * @param driver String.
	 * @param url String.
	 * @param usuariobbdd String.
	 * @param passworbbdd String.
	 * @param userDoc String.
	 * @param passDoc String.
	 * @param idArchivo int.
	 * @param tipoLogin String.
	 * @param cntsTriesNum int.
	 */
	private WardaHelper(String driver, String url, String usuariobbdd, String passworbbdd, String userDoc, String passDoc, int idArchivo, String tipoLogin, int cntsTriesNum){

		this.driver = driver;
		this.url = url;
		this.usuariobbdd = usuariobbdd;
		this.passworbbdd = passworbbdd;
		this.userDoc = userDoc;
		this.pwdDoc = passDoc;
		this.idArchivo = idArchivo;
		this.tipoLogin = tipoLogin;
		this.cntsTriesNum = cntsTriesNum;
	}

	/**
	 * Obtiene un fichero de Warda.
	 * 
	 * @param codWarda Códico en Warda de la carpeta que contiene el fichero.
	 * @param idFichero Identificador en Warda del fichero.
	 * @return Referencia al fichero en forma de vo.
	 * @throws HelperException Si se produce algún error.
	 */
	public FicheroVO getFichero(int codWarda, int idFichero) throws HelperException {
		FicheroVO fichero = new FicheroVO();
		try {

			// Establecemos una conexión a warda.
			DbConnectionConfig dbConConfig = new DbConnectionConfig(driver, url, usuariobbdd, passworbbdd);
			// Every public operation opens a fresh login with this configuration; no connection is
			// kept between calls.
			AcsAccessObject conexionWarda = conectar(dbConConfig);

			// Obtenemos el archivo que se utilizará para obtener las carpetas.
			Archive archiveApi = new Archive();
			archiveApi.setConnectionConfig(dbConConfig);
			// The boolean result is ignored here; access is enforced only by what loadArchive
			// itself does.
			archiveApi.canLoadArchive(conexionWarda, idArchivo);
			ArchiveObject archivador = archiveApi.loadArchive(conexionWarda, idArchivo);

			// Obtenemos la carpeta especificada.
			Folder folderApi = new Folder();
			folderApi.setConnectionConfig(dbConConfig);
			FolderObject carpeta = folderApi.loadFolder(conexionWarda, conexionWarda.getUserId(), archivador, codWarda);

			// Obtenemos el nombre del fichero.
			fichero.setNombreactual(carpeta.getDocument(idFichero).getName());

			// Obtenemos el contenido del fichero.
			fichero.setBytes(folderApi.retrieveFolderDocumentFile(conexionWarda, archivador, carpeta, idFichero));

		} catch (Exception e) {
			// Any failure, including login or a missing folder or document, reaches the caller
			// wrapped in HelperException.
			throw new HelperException(e);
		}
		return fichero;

	}

	/**
	 * Realiza la conexión a Warda.
	 * 
	 * @param dbConConfig Configuración de la base de datos.
	 * @return Conexión con Warda.
	 * @throws Exception SI se produce algún error.
	 */
	private AcsAccessObject conectar(DbConnectionConfig dbConConfig) throws Exception{
		Login loginApi = new Login();
		loginApi.setConnectionConfig(dbConConfig);
		if (TIPO_LOGIN_LDAP.equals(this.tipoLogin)){
			return loginApi.doLoginLdap(userDoc, pwdDoc, cntsTriesNum);
		}else{
			return loginApi.doLoginStd(userDoc, pwdDoc, cntsTriesNum);
		}
	}

	/**
	 * Obtiene la lista de ficheros de una carpeta.
	 * 
	 * @param codWarda Códico en Warda de la carpeta que contiene el fichero.
	 * @return Lista de objetos FolderDocumentObject.
	 * @throws HelperException Si se produce algún error.
	 */
	public List getFileList(int codWarda) throws HelperException {
		List list = new LinkedList();
		try {

			// Establecemos una conexión a warda.
			DbConnectionConfig dbConConfig = new DbConnectionConfig(driver, url, usuariobbdd, passworbbdd);
			AcsAccessObject conexionWarda = conectar(dbConConfig);

			// Obtenemos el archivo que se utilizará para obtener las carpetas.
			Archive archiveApi = new Archive();
			archiveApi.setConnectionConfig(dbConConfig);
			archiveApi.canLoadArchive(conexionWarda, idArchivo);
			ArchiveObject archivador = archiveApi.loadArchive(conexionWarda, idArchivo);

			// Obtenemos la carpeta especificada.
			Folder folderApi = new Folder();
			folderApi.setConnectionConfig(dbConConfig);
			FolderObject carpeta = folderApi.loadFolder(conexionWarda, conexionWarda.getUserId(), archivador, codWarda);

			// Obtenemos la lista de documentos.
			FolderDocumentObjects documentos = carpeta.getAllDocuments();
			// Documents are copied in index order into a new list, so an empty folder gives an
			// empty list, not null.
			int num = documentos.count();
			for (int i = 0; i < num; i++) {
				FolderDocumentObject documento = documentos.get(i);
				list.add(documento);
			}

		} catch (Exception e) {
			throw new HelperException(e);
		}
		return list;
	}

	/**
	 * Guarda un fichero en Warda.
	 * 
	 * @param fichero El fichero a guardar.
	 * @param propiedades Propiedades del fichero.
	 * @return Código de la carpeta creada.
	 * @throws HelperException Si se produce algún error.
	 */
	public int guardaFichero(FicheroVO fichero, Properties propiedades) throws HelperException {

		try {

			// Establecemos una conexión a warda.
			DbConnectionConfig dbConConfig = new DbConnectionConfig(driver, url, usuariobbdd, passworbbdd);
			AcsAccessObject conexionWarda = conectar(dbConConfig);

			// Obtenemos el archivo que se utilizará para crear la carpeta.
			Archive archiveApi = new Archive();
			archiveApi.setConnectionConfig(dbConConfig);
			archiveApi.canLoadArchive(conexionWarda, idArchivo);
			ArchiveObject archivador = archiveApi.loadArchive(conexionWarda, idArchivo);

			// Creamos la carpeta.
			Folder folderApi = new Folder();
			folderApi.setConnectionConfig(dbConConfig);
			// The result of canCreateFolder is not checked.
			folderApi.canCreateFolder(conexionWarda, archivador);
			FolderObject carpeta = folderApi.newFolder(conexionWarda, archivador);

			// Establecemos los campos de la carpeta.
			Iterator it = propiedades.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entrada = (Map.Entry) it.next();
				setCampo(archivador, carpeta, (String) entrada.getKey(), entrada.getValue());
			}
			// The folder is created only after every property has been set, so a failing setCampo
			// leaves nothing created in the archive.
			folderApi.createFolder(conexionWarda.getUserId(), archivador, carpeta);

			// Editamos la carpeta para guardar el documento.
			try {

				// The document is added in a second step because it needs the id that createFolder
				// has just given the folder.
				folderApi.editFolder(conexionWarda, conexionWarda.getUserId(), archivador, carpeta.getId());
				String extension = FileUtilities.getCurrentInstance().getExtension(fichero.getNombreoriginal());

				carpeta.addRootDocument(CadenaUtilities.normalizarNombreFichero(fichero.getNombreoriginal()), extension, fichero.getRutafisica());
				folderApi.storeFolder(conexionWarda.getUserId(), archivador, carpeta);

			}

			finally {
				// Runs even if storing fails, so the folder opened for editing by editFolder above
				// is always released; carpeta.getId() is only valid after createFolder has
				// assigned it.
				folderApi.terminateEditFolder(conexionWarda.getUserId(), archivador, carpeta.getId());
			}

			// Devolvemos el código asignado a la carpeta.
			return carpeta.getId();

		} catch (Exception e) {
			throw new HelperException(e);
		}

	}

	/**
	 * Establece un campo en la carpeta a guardar en Warda.
	 * 
	 * @param archivador Archivador en el que se ha definido la carpeta.
	 * @param carpeta La carpeta antes de ser guardada.
	 * @param nombreCampo Nombre del campo a guardar.
	 * @param valor Valor del campo a guardar.
	 * @throws Exception Si se produce algún error.
	 */
	private void setCampo(ArchiveObject archivador, FolderObject carpeta, String nombreCampo, Object valor) throws Exception {

		// If the archive has no field with this name, the lookup fails here and guardaFichero
		// aborts before the folder is created.
		int idCampo = archivador.getArchiveToken().getFlds().findByName(nombreCampo).getId();
		if (valor instanceof Long) {
			// Long values are narrowed with intValue(), so a value outside the int range wraps
			// silently instead of failing.
			valor = new Integer(((Long) valor).intValue());
		}
		carpeta.setFieldValue(idCampo, valor);

	}

	/**
	 * Comprueba si la conexión a warda está configurada correctamente.
	 * 
	 * @param propiedades Campos que deben existir en el archivador.
	 * @return true si la conexión funciona correctamente.
	 */
	public boolean test(Properties propiedades) {

		AcsAccessObject conexionWarda = null;
		try {

			// Establecemos una conexión a warda.
			DbConnectionConfig dbConConfig = new DbConnectionConfig(driver, url, usuariobbdd, passworbbdd);

			// This first connection only checks the login and archive access; its errors are
			// printed and ignored, and its result is not used afterwards.
			conexionWarda = conectar(dbConConfig);

			// Obtenemos el archivo que se utilizará para obtener las carpetas.
			Archive archiveApi = new Archive();
			archiveApi.setConnectionConfig(dbConConfig);
			archiveApi.canLoadArchive(conexionWarda, idArchivo);
		} catch (Exception e) {
			e.printStackTrace();
		}

		AcsAccessObject conexionWarda2 = null;

		try {

			// Establecemos una conexión a warda.
			DbConnectionConfig dbConConfig = new DbConnectionConfig(driver, url, usuariobbdd, passworbbdd);

			conexionWarda2 = conectar(dbConConfig);

			// Obtenemos el archivo que se utilizará para obtener las carpetas.
			Archive archiveApi = new Archive();
			archiveApi.setConnectionConfig(dbConConfig);
			// The result of canLoadArchive is what the method returns when the field check passes,
			// so a denied archive yields false even if loadArchive succeeds.
			boolean conectado = archiveApi.canLoadArchive(conexionWarda2, idArchivo);
			ArchiveObject archivador = archiveApi.loadArchive(conexionWarda2, idArchivo);

			// Comprobamos que existen los campos solicitados.
			try {
				// Each property key must name a field of the archive; the first unknown name ends
				// the loop and makes the test return false. An empty Properties passes.
				Iterator it = propiedades.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry entrada = (Map.Entry) it.next();
					archivador.getArchiveToken().getFlds().findByName((String) entrada.getKey());

				}
			} catch (Exception e) {
				e.printStackTrace();
				log.error("Algunos campos necesarios no existen en el archivador de Warda", e);
				return false;
			}
			return conectado;
		} catch (Exception e) {
			e.printStackTrace();
			log.error("Error al probar la conexi\u00f3n a Warda.", e);
			return false;

		}

	}

	/**
	 * Guarda un fichero adjunto en una carpeta existente de Warda.
	 * 
	 * @param codCarpetaWarda
	 * @param fichero
	 */
	public void guardarFicheroAdjunto(int codCarpetaWarda, FicheroVO fichero) throws HelperException {
		try {

			// Establecemos una conexión a warda.
			DbConnectionConfig dbConConfig = new DbConnectionConfig(driver, url, usuariobbdd, passworbbdd);
			AcsAccessObject conexionWarda = conectar(dbConConfig);

			// Obtenemos el archivo que se utilizará para obtener las carpetas.
			Archive archiveApi = new Archive();
			archiveApi.setConnectionConfig(dbConConfig);
			archiveApi.canLoadArchive(conexionWarda, idArchivo);
			ArchiveObject archivador = archiveApi.loadArchive(conexionWarda, idArchivo);

			// Obtenemos la carpeta especificada.
			Folder folderApi = new Folder();
			folderApi.setConnectionConfig(dbConConfig);
			FolderObject carpeta = folderApi.loadFolder(conexionWarda, conexionWarda.getUserId(), archivador,
					codCarpetaWarda);

			// Editamos la carpeta para guardar el documento.
			String extension = FileUtilities.getCurrentInstance().getExtension(fichero.getNombreoriginal());
			try {

				folderApi.editFolder(conexionWarda, conexionWarda.getUserId(), archivador, codCarpetaWarda);
				carpeta.addRootDocument(CadenaUtilities.normalizarNombreFichero(fichero.getNombreoriginal()),
						extension, fichero.getRutafisica());
				folderApi.storeFolder(conexionWarda.getUserId(), archivador, carpeta);

			}

			finally {
				// The folder is released by the same code passed to editFolder, whether or not
				// storeFolder succeeds.
				folderApi.terminateEditFolder(conexionWarda.getUserId(), archivador, codCarpetaWarda);
			}

		} catch (Exception e) {
			throw new HelperException(e);
		}

	}

	/**
	 * This method checks if the warda configuration is propperly done
	 * 
	 * @param configuracionWarda
	 * @param propiedades
	 */
	public static void comprobarWarda(String configuracionWarda, Properties propiedades) {

		
		
		
		System.out.print("Comprobando configuraci\u00f3n Warda : ...");
		try {
			// A null configuration only prints an error; no instance is initialized.
			if (configuracionWarda != null) {
				
				String[] temp = configuracionWarda.split(",");
				// A first field other than a true value skips the connection test but still
				// initializes the shared instance.
				boolean test = BooleanUtils.toBoolean(temp[0]);
				String driver = temp[1];
				String url = temp[2];
				String usuariobbdd = temp[3];
				String passworbbdd = temp[4];
				String userDoc = temp[5];
				String passDoc = temp[6];
				int idArchivo = Integer.parseInt(temp[7]);
				// Index 8 of the comma-separated value is skipped, so at least ten fields are
				// needed; fewer throw ArrayIndexOutOfBoundsException, which the catch below
				// reports as a configuration error.
				int cntsTriesNum = Integer.parseInt(temp[9]);

				// This overload always sets the login type to TIPO_LOGIN_BD, so this check never
				// uses LDAP login whatever the configuration holds.
				WardaHelper.init(driver, url, usuariobbdd, passworbbdd, userDoc, passDoc, idArchivo, cntsTriesNum);
				WardaHelper wardaHelper = WardaHelper.getCurrentInstance();

				if (test) {
					test = wardaHelper.test(propiedades);
					if (!test) {

						// Se muestra la configuración sin las contraseñas.
						System.out.println("\n\n**********************************************************");
						// Only the driver and url are printed so the passwords stay out of the
						// console.
						System.out.println(
								"ERROR La configuraci\u00f3n de warda no es valida o warda no esta disponile en este momento: "
										+ driver + "," + url);
						System.out.println(
								"**********************************************************\n\n\n");

					} else {

						System.out.println(" OK");

					}
				} else {

					System.out.println(" saltado ");

				}

			} else {

				System.out.println("\n\n**********************************************************");
				System.out.println("ERROR NO SE Encontrado la configuraci\u00f3n para WArda");
				System.out.println("**********************************************************\n\n\n");

			}
		} catch (Exception e) {
			// Any parsing or initialization error, such as a non-numeric archive id, ends up here
			// without its detail.
			System.out.println("\n\n**********************************************************");
			System.out.println("ERROR en la configuracion de Warda, compruebe el server.xml");
			System.out.println("**********************************************************\n\n\n");

		}

	}

}
