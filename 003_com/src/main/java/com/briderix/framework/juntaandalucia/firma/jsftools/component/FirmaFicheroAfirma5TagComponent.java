/*
 * A JSF command link that exposes its tag attributes (fichero, tipoFirma, idfirma, usuario) to its
 * renderer through value bindings, carries error state across requests, and prepares two-phase
 * signing by computing the file's SHA1 hash in Base64. getFamily and getRendererType pick the
 * renderer registered under those names. iniciarFirma2Fases first resolves the application name
 * from the servlet context into a static field shared by every instance. It then hashes either the
 * file at its physical path or the in-memory bytes, and appends the result to a buffer the caller
 * owns.
 */
package com.briderix.framework.juntaandalucia.firma.jsftools.component;

import com.briderix.framework.core.entidades.FicheroVO;
import com.briderix.framework.core.entidades.UsuarioGenerico;
import com.briderix.framework.core.excepciones.CodigoError;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionServicio;

import java.io.FileInputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.myfaces.component.html.ext.HtmlCommandLink;

/**
 * Clase que modela el generador del HTML donde se encuentra el componente que
 * se encarga de firmar el fichero enviado en el árbol DOM
 */

public class FirmaFicheroAfirma5TagComponent extends HtmlCommandLink implements ActionListener {

	/**
	 * Static, so it is shared by all instances. Once it is set it is never read from the servlet
	 * context again.
	 */
	private static String idAplicacion;
	private String tipofirma;
	
	/**
	 * Nullable wrapper; getConErrores turns null into false.
	 */
	private Boolean conErrores;
	private boolean sendToContentToAfirma;
	private String mensajeError;
	
	private static final String VI_AVANSI_FIRMA = "BRIDERIX_FIRMA_FICHEROS_AFIRMA";
	private static final String VI_AVANSI = "BRIDERIX";
	private static final String FIRMA_FICHEROS_INICIALIZADO = "FIRMA_FICHEROS_INICIALIZADO";
	private static final String FIRMA_2_FASES = "FIRMA_2_FASES";

	private static final String SIGNATURE_FORMAT = "CMS";
	/**
	 * Algorithm name passed to MessageDigest.getInstance; it fixes the hash length written to the
	 * caller's buffer.
	 */
	private static final String HASH_ALGORITHM = "SHA1";
	
	public static  final String FICHERO_SEND_AFIRMA_SESSION = "FICHERO_SEND_AFIRMA_SESSION";
	public static final String FICHERO_A_FIRMAR_SESSION = "FICHERO_A_FIRMAR_SESSION";
	
	/**
	 * Reports only this component as its listener, so the listener list seen through this getter
	 * always contains processAction and nothing else.
	 */
	public ActionListener[] getActionListeners() {
        return new ActionListener[]{this};
    }

	public String getFamily() {
        return VI_AVANSI;
	}

	/**
	 * Together with getFamily, selects the renderer registered under these names in the render
	 * kit.
	 */
	public String getRendererType() {

		return VI_AVANSI_FIRMA;
	}

	/**
	 * Usado en el landing page para recoger el fichero firmado.
	 * 
	 * @return El objeto FicheroVO que contiene los datos a firmar.
	 */
	public FicheroVO getFirmaVO() {
		// A missing binding is treated as an authentication with no file. A binding whose value is
		// not a FicheroVO, including null, is logged as an error, and the method also returns
		// null.
		ValueBinding value = this.getValueBinding("fichero");
		if (value == null) {
			this.log.info("Se esta haciendo una autenticacion, el fichero a firmar es null.");
			return null;
		}

		Object temp = value.getValue(this.getFacesContext());
		if (temp instanceof FicheroVO) {
			return (FicheroVO) temp;
		} else {
			this.log.error("El elemento no es una instancia de FicheroVO o es null. value:" + temp);
			return null;
		}
	}
	
	/**
	 * Usado para recoger el tipo de firma
	 */
	public String getTipofirma() {
		// Reads the tag binding, not the tipofirma field; that field is only saved and restored
		// with the state.
		ValueBinding value = this.getValueBinding("tipoFirma");
		if (value == null) {
			this.log.info("Se esta haciendo una autenticacion, el fichero a firmar es null.");
			return null;
		}

		Object temp = value.getValue(this.getFacesContext());
		if (temp instanceof String) {
			return (String) temp;
		} else {
			return null;
		}
	}
	
	/**
	 * @return the sendToContentToAfirma
	 */
	public Boolean getSendToContentToAfirma() {
		return this.sendToContentToAfirma;
	}

	/**
	 * @param sendToContentToAfirma
	 *            the sendToContentToAfirma to set
	 */
	public void setSendToContentToAfirma(Boolean sendToContentToAfirma) {
		this.sendToContentToAfirma = sendToContentToAfirma;
	}
	
	/**
	 * Devuelve la expresión EL del fichero a firmar.
	 */
	public String getELFicheroFirmar() {
		ValueBinding value = this.getValueBinding("fichero");
		if (value == null) {
			this.log.error("Falta el parametro del tag que indica el fichero a firmar.");
			return null;
		}

		return value.getExpressionString();
	}
	
	
	
	/**
	 * Devuelve el valor del atributo idfirma del tag.
	 */
	public String getIdFirma() {
		ValueBinding value = this.getValueBinding("idfirma");
		if (value == null) {
			this.log.error("Falta el parametro idFirma.");
			return null;
		}

		Object temp = value.getValue(this.getFacesContext());
		// A null value is accepted without logging and comes back as null, unlike values of other
		// types.
		if (temp instanceof String || temp == null) {
			return (String) temp;
		} else {
			this.log.error("El elemento no es una instancia de String o es null. value:" + temp);
			return null;
		}
	}

	public void setIdFirma(String idFirma) {
		// Requires the tag to bind idfirma to a writable EL expression, because the value is
		// written back through that binding.
		ValueBinding value = this.getValueBinding("idfirma");
		value.setValue(this.getFacesContext(), idFirma);
	}

	/**
	 * Modo de firma: siempre firma en 2 fases.
	 */
	public String getModo() {
		return FIRMA_2_FASES;
	}
	
	/**
	 * Mensaje de error asociado al componente.
	 */
	public String getMensajeError() {
		return mensajeError;
	}
	
	public void setMensajeError(String mensajeError) {
		this.mensajeError = mensajeError;
	}
	
	public Boolean getConErrores() {
		// Unset error state reads as false.
		if (this.conErrores==null){
			return false;
		}
		return conErrores;
	}
	
	public void setConErrores(Boolean conErrores) {
		this.conErrores = conErrores;
	}

	@Override
	public Object saveState(FacesContext context) {
		// The slot order must match restoreState exactly, with the superclass state in the last
		// slot.
		Object values[] = new Object[5];
		values[0] = mensajeError;
		values[1] = conErrores;
		values[2] = sendToContentToAfirma;
		values[3] = tipofirma;
		values[4] = super.saveState(context);
		return values;
	}

	@Override
	public void restoreState(FacesContext context, Object state) {
		Object values[] = (Object[]) state;
		this.mensajeError = (String) values[0];
		this.conErrores= (Boolean) values[1];
		this.sendToContentToAfirma = (Boolean) values[2];
		this.tipofirma = (String) values[3];
		super.restoreState(context, values[4]);
	}

	
	/**
	 * Fills hashDatosAfirmar with the Base64 SHA1 digest of the file. A missing
	 * NOMBRE_APLICACION_AFIRMA attribute raises ERROR_PARAMETRO_INCORRECTO, and any failure while
	 * hashing is rethrown as ERROR_NO_DEFINIDO. Example: a 20-byte SHA1 digest encodes to 28
	 * Base64 characters, one of them '=' padding.
	 */
	public void iniciarFirma2Fases(FicheroVO fichero, FacesContext context,StringBuffer hashDatosAfirmar) throws ExcepcionServicio {
		
		// Obtenemos el nombre de la Aplicación
		
		ServletContext servletcontext = ((HttpServletRequest) context.getExternalContext().getRequest())
				.getSession().getServletContext();
		
		// Checked before hashing, so missing configuration fails before any file is read.
		if (FirmaFicheroAfirma5TagComponent.idAplicacion == null) {
			FirmaFicheroAfirma5TagComponent.idAplicacion = (String) servletcontext.getAttribute("NOMBRE_APLICACION_AFIRMA");
			if (FirmaFicheroAfirma5TagComponent.idAplicacion == null) {
				throw new ExcepcionServicio(CodigoError.ERROR_PARAMETRO_INCORRECTO,"El idaplicación no ha sido configurado.");
			}

		}

		
		try {
			this.log.debug("Modo firma en 2 Fases, no necesitamos inicializar");
		
		
		this.log.debug("Generando el código Hash SHA1 del fichero.");
		MessageDigest md = MessageDigest.getInstance(HASH_ALGORITHM);
		// Usamos MessageDigest para leer e inicializar el fichero
		byte[] digest;
		
		// A physical path takes priority over in-memory bytes, which avoids loading large
		// temporary files into memory.
		String rutaFisica=fichero.getRutafisica();
		if(rutaFisica !=null){
			
			this.log.debug("Generando Hash desde Fichero temoral :"+ rutaFisica);
			
			FileInputStream in = new FileInputStream(rutaFisica);
			try {
				// Each byte read updates md. Reading until read returns -1 feeds the whole file
				// into the digest, and the finally block closes the stream even when a read fails.
				DigestInputStream digesInput = new DigestInputStream(in,md);
				while (digesInput.read()>=0);
				
				digest =digesInput.getMessageDigest().digest();
			} finally {
				in.close();
			}
			
		}else{
			if (fichero.getBytes() == null){
				
				this.log.error("No hay datos a firmar. fichero.getBytes() es null");
			}
			
			// Se produce el Digest de los datos en memoria
			digest = md.digest(fichero.getBytes());
		}
		
		// Appends rather than replaces, so the caller must pass an empty buffer to get only this
		// hash.
		hashDatosAfirmar.append(new String(new Base64().encode(digest)));
		
	} catch (Exception e) {
		e.printStackTrace();
		// Every exception raised while hashing, including I/O and unknown-algorithm errors,
		// reaches the caller as this single service error code.
		throw new ExcepcionServicio(CodigoError.ERROR_NO_DEFINIDO,e.getMessage());
	}
	}
	
	
	/**
	 * Recoge el anagrama enviado desde el JSP al Tag de firma
	 */
	public String getAnagrama() {
		// Returns the anagram of the bound UsuarioGenerico. A missing binding gives null quietly,
		// while a null or wrongly typed value goes to the else branch and prints an error.
		ValueBinding value = this.getValueBinding("usuario");
		if (value == null){
			return null;
		}
		
		Object temp = value.getValue(this.getFacesContext());
		if (temp instanceof UsuarioGenerico) {
			if (temp != null)
				return ((UsuarioGenerico) temp).getAnagrama();
		} else {

			System.out.println("ERROR:\n No se ha indicado un UsuarioGenerico válido. value:" + temp);
			return null;
		}
		return null;
	}
	
	/**
	 * Transient, so the logger is not kept with serialized state; the initializer creates it again
	 * on construction.
	 */
	protected transient Log log = LogFactory.getLog(this.getClass());

	/**
	 * Fires for the action events this component reports through getActionListeners; it only
	 * writes to standard output.
	 */
	public void processAction(ActionEvent event) throws AbortProcessingException {
		System.out.println("PRUEBA");
	}



}
