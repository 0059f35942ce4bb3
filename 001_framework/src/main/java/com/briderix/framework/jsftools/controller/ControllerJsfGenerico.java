/*
 * Base class for JSF/Seam controllers. It wraps the current request, response and session, turns
 * message-bundle keys into localized messages, and helps with redirects, forwards, cookies, file
 * downloads, select-item combos and transaction rollback. Every message helper ends in one
 * addMessage overload, which resolves the key through getMensaje, logs it through addLog and
 * queues it with Seam's FacesMessages. Row deletion relies on shared state: a page of boolean
 * flags in seleccionados is matched by index against the rows from getListaPaginas, collected into
 * elementosSeleccionados and handed one by one to delete, which subclasses override. Redirects,
 * forwards and downloads end the JSF lifecycle with responseComplete so no page is rendered
 * afterwards.
 */
package com.briderix.framework.jsftools.controller;

import com.briderix.framework.core.collections.util.Decorator;
import com.briderix.framework.core.entidades.VO;
import com.briderix.framework.core.excepciones.CodigoError;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionNoBorrado;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionRunTimeCore;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionServicio;
import com.briderix.framework.core.util.CadenaUtilities;
import com.briderix.framework.core.util.FileUtilities;
import com.briderix.framework.jsftools.util.FaceletsUtil;
import com.briderix.framework.jsftools.util.TablaModel;
import com.briderix.framework.persistencia.jpa.GenericBridge;
import com.briderix.framework.tools.export.ExcelExportUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.Set;

import javax.faces.FacesException;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.model.SelectItemGroup;
import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.transaction.NotSupportedException;
import javax.transaction.SystemException;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jboss.seam.annotations.In;
import org.jboss.seam.annotations.Name;
import org.jboss.seam.contexts.Context;
import org.jboss.seam.contexts.Contexts;
import org.jboss.seam.faces.FacesMessages;
import org.jboss.seam.transaction.Transaction;
import org.jboss.seam.transaction.UserTransaction;

public abstract class ControllerJsfGenerico implements Serializable {

	/**
	 * Optional injection; when it is null, addMessage falls back to FacesMessages.instance().
	 */
	@In(required = false)
	protected FacesMessages facesMessages;
	
	/**
	 * Kept only as deprecated outcome constants; nothing in this class reads them.
	 */
	@Deprecated
	public static final String SUCCESS = "success";
	@Deprecated
	public static final String FAIL = "fail";
	@Deprecated
	public static final String OK = "OK";

	private static final long serialVersionUID = 8593774397302356654L;

	/**
	 * Log
	 */
	protected Log log = LogFactory.getFactory().getInstance(getClass());

	/**
	 * Recuperar el request
	 * 
	 * @return HttpServletRequest
	 */
	public HttpServletRequest getRequest() {
		return FaceletsUtil.getRequest();
	}

	/**
	 * Recuperar el response
	 * 
	 * @return HttpServletResponse
	 */
	public HttpServletResponse getResponse() {
		return FaceletsUtil.getResponse();
	}

	/**
	 * Recuperar el parametro
	 * 
	 * @param parametro
	 * @return String
	 */
	public String getRequestParameter(String parametro) {
		return FaceletsUtil.getRequestParameter(parametro);
	}

	/**
	 * Recuperar la sesion
	 * 
	 * @return HttpSession
	 */
	public HttpSession getSession() {
		return FaceletsUtil.getSession();
	}
	/**
	 * Recuperar los parametros en formato Long, cuidado puede lanzar excepciones si el get
	 * parameter no es numerico
	 * 
	 * @deprecated usar {@link #getRequestParameter(String)} y cast a Long
	 * @param parametro
	 * @return
	 */
	@Deprecated
	public Long getRequestParameterLong(String parametro) {
		String temp = getRequestParameter(parametro);
		// isNumeric accepts digits only, so a negative value such as "-5" falls through to the
		// sentinel below. A digit string too large for a long, such as twenty nines, passes this
		// test but makes the Long constructor throw NumberFormatException.
		if (StringUtils.isNotEmpty(temp) && StringUtils.isNumeric(temp)) {
			return new Long(temp);
		}
		log.error("El parametro " + parametro + " no es un número. value= " + temp);
		// A non-numeric, empty or absent parameter yields Long.MIN_VALUE instead of null, so callers must
		// test for that sentinel.
		return new Long(Long.MIN_VALUE);
	}

	/**
	 * Recuperar el controller
	 * 
	 * @param nombreController
	 * @return
	 */
	@Deprecated
	public Object getController(String nombreController) {		
		return FaceletsUtil.getController(nombreController);
	}

	public Object getValueEL(String expresion) {
		return FaceletsUtil.getValueEL(expresion);	
	}
	
	public static void invoke(String action, boolean inNavegation) {
		FaceletsUtil.invoke(action, inNavegation);		
	}

	/**
	 * 
	 * Devuelve el path real del lugar donde esta DOCS, se recomienda usar esta
	 * función para trabajar con los ficheros y no hardcodear el path al ap
	 * 
	 * @return el path real de docs
	 */
	@Deprecated
	protected String getPathDocs() {
		ServletContext context = getRequest().getSession().getServletContext();
		// The name of the docs context is read from an application attribute keyed by
		// NAME_CONTEXT_DOCS, and the sibling web context is then looked up by that name.
		ServletContext contextDocs = context.getContext((String) context.getAttribute(NAME_CONTEXT_DOCS));
		if(contextDocs == null) {
			log.fatal("No se ha podido recuperar el contexto por JNDI, por favor, configure el recurso CONTEXT_DOCS y "
					+ "en el atributo de aplicación");
		}
		return contextDocs.getRealPath("/");
	}

	/**
	 * 
	 * Devuelve el path real del lugar donde esta DOCS, se recomienda usar esta
	 * función para trabajar con los ficheros y no hardcodear el path al ap
	 * 
	 * @return el path real de docs
	 */
	@Deprecated
	protected String getPathDocs(String urlPathInDocs) {
		ServletContext context = getRequest().getSession().getServletContext();
		ServletContext contextDocs = context.getContext((String) context.getAttribute(NAME_CONTEXT_DOCS));
		if(contextDocs == null) {
			log.fatal("No se ha podido recuperar el contexto por JNDI, por favor, configure el recurso CONTEXT_DOCS y "
					+ "en el atributo de aplicación");
		}
		String realPath = contextDocs.getRealPath(urlPathInDocs);
		
		File directorio = new File(realPath);
		// Missing paths are created. A last segment without a dot counts as a directory, so
		// "/informes/anual" is created itself. A segment with a dot counts as a file, so for
		// "/informes/resumen.pdf" only "/informes" is created.
		if (directorio.exists() == false) {
			if (directorio.getName().lastIndexOf(".") == -1) {
				log.info("No existe el directorio " + directorio + " lo creo.");
				directorio.mkdirs();
			} else {
				// Seria un fichero, creamos sus padres si no existen
				log.info("Es un fichero, creamos sus directorios padres si no existen.");
				directorio.getParentFile().mkdirs();
			}
		}
		return realPath;
	}

	/**
	 * 
	 * Obtiene el label de un combo dado un value
	 * 
	 * @param combo
	 * @param value
	 * @return
	 */
	public String getLabelComboByValue(LinkedList<Object> combo, String value) {
		// Returns "" when nothing matches. If several items match, the label of the last one wins
		// because the loop keeps scanning after a hit.
		String cadena = "";
		for (Object item : combo) {
			// The condition reduces to item == null: the first null entry stops the scan, and
			// items after it are never checked.
			if ((item == null && value == null) || item == null)
				break;
			if (item instanceof SelectItemGroup) {
				SelectItemGroup sitem = (SelectItemGroup) item;
				for (SelectItem it : sitem.getSelectItems()) {
					// Values are compared through toString, so an Integer 5 matches the string
					// "5"; a null value matches only items whose value is also null.
					if (it.getValue() == null && value == null || it.getValue() != null
							&& it.getValue().toString().equals(value)) {
						cadena = it.getLabel();
					}
				}
			} else {
				SelectItem sitem = (SelectItem) item;
				if (sitem.getValue() == null && value == null || sitem.getValue() != null
						&& sitem.getValue().toString().equals(value))
					cadena = sitem.getLabel();
			}
		}
		return cadena;
	}

	/**
	 * 
	 * Redirecciona a una url en un reloaded request(es decir recargara toda la
	 * pagina por lo que habra perdida de informacion)
	 * 
	 * @param urlDestino
	 */
	public void redireccionarA(String urlDestino) {

		FacesContext contexto = FacesContext.getCurrentInstance();
		ExternalContext exContext = contexto.getExternalContext();
		HttpServletResponse response = (HttpServletResponse) exContext.getResponse();

		try {
			// encodeRedirectURL lets the container add the session id when cookies are off.
			// responseComplete afterwards stops JSF from rendering over the redirect.
			response.sendRedirect(response.encodeRedirectURL(urlDestino));
		} catch (IOException e) {
			log.error("No se puede redireccionar al destino.", e);
			throw new FacesException(e);
		}
		contexto.responseComplete();
	}

	/**
	 * 
	 * Hace forward a una vista que este completamente montada o creada
	 * 
	 * @param viewId
	 *            el identificador de la vista la ruta de lo que hay despues del
	 *            contexto ej para view /paginas/index.jsf la ruta viewId se
	 *            ha de especificar: /paginas/index.jsf
	 * 
	 */
	public void forwardToJsf(String viewId) {
		HttpServletRequest request = getRequest();
		HttpServletResponse response = getResponse();
		try {
			FaceletsUtil.forward(request, response, viewId);
		} catch (Exception e) {
			throw new FacesException(e);
		}
		// The JSF lifecycle is ended so JSF does not render over the forwarded output.
		FacesContext.getCurrentInstance().responseComplete();

	}

	public void forwardToJsp(String uri) {
		HttpServletRequest request = getRequest();
		HttpServletResponse response = getResponse();
		try {
			// Standard servlet dispatch: a uri starting with "/" is resolved against the context
			// root, and no JSF view handling takes place.
			request.getRequestDispatcher(uri).forward(request, response);
		} catch (Exception e) {
			throw new FacesException(e);
		}
		FacesContext.getCurrentInstance().responseComplete();
	}

	public void addMessage(FacesMessage.Severity severity, String key, Exception e) {
		addMessage(severity, null, key, e);
	}
	/**
	 * Central message method. The key is resolved to localized text, logged at a level matching
	 * the severity, then queued either globally (id null) or against the component with that
	 * client id.
	 */
	public void addMessage(FacesMessage.Severity severity, String id, String key, Exception e, Object[] parametros) {
		String mensaje = getMensaje(key, parametros);
		addLog(severity, key, null, e);
		boolean insert = true;
		Context eventContext = Contexts.getEventContext();
		// Un mismo mensaje global solo se añade una vez por evento
		if (id == null && eventContext.isSet(mensaje)) {
			insert = false;
		}
		FacesMessages faceMessagesContext;
		if (facesMessages == null)
			faceMessagesContext = FacesMessages.instance();
		else
			faceMessagesContext = facesMessages;

		if (insert) {
			if (id == null) {
				faceMessagesContext.add(severity, mensaje, parametros);
				eventContext.set(mensaje, true);
			} else {
				faceMessagesContext.addToControl(id, new FacesMessage(severity, mensaje, null));
			}
		}
	}
	public void addMessage(FacesMessage.Severity severity, String id, String key, Exception e) {
		addMessage(severity, id, key, e, null);
	}

	public void addMessage(FacesMessage.Severity severity, String id, String key, Exception e, Object parametro1) {
		addMessage(severity, id, key, e, new Object[] { parametro1 });
	}

	public void addErrorInput(String id, String key) {
		addMessage(FacesMessage.SEVERITY_ERROR, id, key, null, null);
	}
	public void addMessage(FacesMessage.Severity severity, String id, String key, Exception e, Object parametro1, Object parametro2) {
		addMessage(severity, id, key, e, new Object[] { parametro1, parametro2 });
	}

	protected String getMensaje(String key) {
		return getMensaje(key, null);
	}

	
	public Locale getLocale() {		
		return FacesContext.getCurrentInstance().getViewRoot().getLocale();
	}

	public String getLanguage() {		
		return FacesContext.getCurrentInstance().getViewRoot().getLocale().getLanguage();
	}
	
	/**
	 * Looks up the key in the application's message bundle for the view locale. Both a missing key
	 * and an empty value return the key itself, so a typo shows up on screen as the raw key
	 * instead of failing.
	 */
	protected String getMensaje(String key, Object[] parametros) {
		try {

			ResourceBundle resource = ResourceBundle.getBundle(getFicheroMensajes(), FacesContext.getCurrentInstance()
					.getViewRoot().getLocale());
			String mensaje = resource.getString(key);
			if (StringUtils.isEmpty(mensaje)) {
				mensaje = key;
			} else {
				if (parametros != null) {
					MessageFormat mf = new MessageFormat(mensaje, FacesContext.getCurrentInstance().getViewRoot()
							.getLocale());
					// Parameters are applied with MessageFormat in the view locale, so the pattern
					// "{0} registros" with {3} gives "3 registros". Formatting is skipped entirely
					// when parametros is null.
					mensaje = mf.format(parametros, new StringBuffer(), null).toString();
				}
			}

			return mensaje;
		} catch (MissingResourceException e) {
			return key;
		} catch (Exception e) {
			log.warn("Falta la key " + key + " en el fichero de mensajes " + getFicheroMensajes() + " "
					+ e.getMessage());
			return key;
		}
	}

	/* Devuelve el ruta del fichero de mensajes */
	protected String getFicheroMensajes() {
		return FacesContext.getCurrentInstance().getApplication().getMessageBundle();
	}

	public void addMessage(FacesMessage.Severity severity, String id, String key) {
		addMessage(severity, id, key, null);
	}

	public void addMessageGlobal(String key) {
		addMessage(FacesMessage.SEVERITY_INFO, null, key);
	}

	public void addMessageGlobal(String key, Object parametro1) {
		addMessage(FacesMessage.SEVERITY_INFO, null, key, null, parametro1);
	}

	public void addMessageGlobal(String key, Object parametro1, Object parametro2) {
		addMessage(FacesMessage.SEVERITY_INFO, null, key, null, parametro1, parametro2);
	}

	public void addErrorGlobal(String key) {
		addMessage(FacesMessage.SEVERITY_ERROR, null, key);
	}

	public void addErrorGlobal(String key, Object parametro1) {
		addMessage(FacesMessage.SEVERITY_ERROR, null, key, null, parametro1);
	}

	public void addErrorGlobal(String key, Object parametro1, Object parametro2) {
		addMessage(FacesMessage.SEVERITY_ERROR, null, key, null, parametro1, parametro2);
	}

	public void addWarningGlobal(String key, Exception e) {
		addMessage(FacesMessage.SEVERITY_WARN, null, key, e);
	}

	public void addWarningGlobal(String key, Exception e, Object parametro1) {
		addMessage(FacesMessage.SEVERITY_WARN, null, key, e, parametro1);
	}

	public void addWarningGlobal(String key, Exception e, Object parametro1, Object parametro2) {
		addMessage(FacesMessage.SEVERITY_WARN, null, key, e, parametro1, parametro2);
	}

	public void addWarningGlobal(String key) {
		addMessage(FacesMessage.SEVERITY_WARN, null, key, null);
	}

	public void addWarningGlobal(String key, Object parametro1) {
		addMessage(FacesMessage.SEVERITY_WARN, null, key, null, parametro1);
	}

	public void addWarningGlobal(String key, Object parametro1, Object parametro2) {
		addMessage(FacesMessage.SEVERITY_WARN, null, key, null, parametro1, parametro2);
	}

	public void addFatalGlobal(String key, Exception e) {
		addMessage(FacesMessage.SEVERITY_WARN, null, key, e);
	}

	public void addFatalGlobal(String key, Exception e, Object parametro1) {
		addMessage(FacesMessage.SEVERITY_WARN, null, key, e, parametro1);
	}

	public void addFatalGlobal(String key, Exception e, Object parametro1, Object parametro2) {
		addMessage(FacesMessage.SEVERITY_WARN, null, key, e, parametro1, parametro2);
	}

	public void addErrorGlobal(String key, Exception e) {
		addMessage(FacesMessage.SEVERITY_ERROR, null, key, e);
	}

	public void addErrorGlobal(String key, Exception e, Object parametro1) {
		addMessage(FacesMessage.SEVERITY_ERROR, null, key, e, parametro1);
	}

	public void addErrorGlobal(String key, Exception e, Object parametro1, Object parametro2) {
		addMessage(FacesMessage.SEVERITY_ERROR, null, key, e, parametro1, parametro2);
	}

	public void addFatalErrorGlobal(String key, Exception e) {
		addMessage(FacesMessage.SEVERITY_FATAL, null, key, e);
	}

	public void addFatalErrorGlobal(String key, Exception e, Object parametro1) {
		addMessage(FacesMessage.SEVERITY_FATAL, null, key, e, parametro1);
	}

	public void addFatalErrorGlobal(String key, Exception e, Object parametro1, Object parametro2) {
		addMessage(FacesMessage.SEVERITY_FATAL, null, key, e, parametro1, parametro2);
	}

	/**
	 * Builds the log text as the key, then "; detalle;" when a detail is given, then the
	 * root-cause message of e. The severity picks the log level, and any severity not listed falls
	 * back to debug.
	 */
	public void addLog(FacesMessage.Severity severity, String mensaje, String detalle, Exception e) {
		mensaje = mensaje + (detalle == null ? "" : "; " + detalle + ";") + ExceptionUtils.getRootCauseMessage(e);
		if (FacesMessage.SEVERITY_ERROR.equals(severity)) {
			log.error(mensaje, e);
		} else if (FacesMessage.SEVERITY_FATAL.equals(severity)) {
			log.fatal(mensaje, e);
		} else if (FacesMessage.SEVERITY_WARN.equals(severity)) {
			log.warn(mensaje, e);
		} else if (FacesMessage.SEVERITY_INFO.equals(severity)) {
			log.info(mensaje, e);
		} else {
			log.debug(mensaje, e);
		}
	}

	public String getIdSession() {
		return getSession().getId();
	}

	// -----Metodo random

	Random random = new Random();

	/**
	 * Returns a value from 0 to 9998 inclusive; nextInt's bound is exclusive.
	 */
	public int getRandomId() {
		return random.nextInt(9999);
	}

	// -----Metodo crear cookie
	public void guardarCookie(String nombre, String valor) {
		Cookie c = new Cookie(nombre, valor);
		c.setMaxAge(315360000); // 10 years
		c.setComment("Cookie-Ejemplo.Nombre " + nombre + " con valor " + valor);
		getResponse().addCookie(c);
	}

	/**
	 * Recuperar el valor de una cookie a través del nombre
	 * 
	 * @param nombre
	 *            nombre de la cookie
	 * @return valor de la cookie
	 */
	public String getCookie(String nombre) {
		// Returns "" when the request has no cookies or none has this name. With duplicate names,
		// the last one in the array wins.
		String res = "";
		Cookie[] cookies = getRequest().getCookies();
		if (cookies != null) {
			for (int i = 0; i < cookies.length; i++) {
				if ((cookies[i].getName()).equals(nombre)) {
					res = cookies[i].getValue();
				}
			}
		}
		return res;
	}

	/**
	 * Guardar una cookie de marca con el nombre especificado
	 * 
	 * @param nombre
	 */
	public void guardarCookieMarca(String nombre) {
		guardarCookie(nombre, "marca");
	}

	/**
	 * Verifica la existencia de la cookie con el nombre especificado
	 * 
	 * @param nombre
	 *            nombre de la cookie
	 * @return verdadero si existe en las cookies
	 */
	public boolean tieneCookieMarca(String nombre) {
		// The constant is compared first, so an empty result from getCookie simply gives false.
		return "marca".equals(getCookie(nombre));
	}

	public void download(File fichero, String nuevoNombre) throws FileNotFoundException, IOException {
		FileUtilities.getCurrentInstance().download(fichero, nuevoNombre, getResponse());
		FacesContext.getCurrentInstance().responseComplete();
	}

	public void download(File fichero) throws FileNotFoundException, IOException {
		download(fichero, fichero.getName());
	}

	public void download(InputStream in, String nombre) throws FileNotFoundException, IOException {
		FileUtilities.getCurrentInstance().download(in, nombre, getResponse());
		FacesContext.getCurrentInstance().responseComplete();
	}

	public void downloadToExcel(List<String> campos, List<? extends VO> listToExport, Decorator decorator, String tituloHoja,
			List<String> labels) throws ExcepcionServicio {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ExcelExportUtil.getInstance().exportExcel(listToExport,campos,labels, out, tituloHoja, decorator);
			// The sheet title becomes the file name after normalization, and ".xls" is appended
			// only when the normalized name does not already end with it.
			String nombreFichero = CadenaUtilities.normalizarNombreFichero(tituloHoja);
			if (!nombreFichero.endsWith(".xls"))
				nombreFichero += ".xls";
			// Excel export is built fully in memory before any bytes reach the response.
			download(out.toByteArray(), nombreFichero);

		} catch (Exception e) {
			// Any failure in export, naming or download is reported as an I/O service error that
			// wraps the original cause.
			throw new ExcepcionServicio(CodigoError.ERROR_IO, e.getMessage(), e);
		}

	}

	public void download(byte[] bytes, String nombre) throws FileNotFoundException, IOException {
		// The byte array is streamed through the same FileUtilities path as file downloads, and
		// the stream is closed after the lifecycle is ended.
		InputStream in = new ByteArrayInputStream(bytes);
		FileUtilities.getCurrentInstance().download(in, nombre, getResponse());
		FacesContext.getCurrentInstance().responseComplete();
		in.close();
	}

	/**
	 * Default does nothing but log a warning, so processActionDelete removes nothing unless a
	 * subclass overrides this.
	 */
	protected void delete(Object objeto) throws ExcepcionNoBorrado {
		// Este metodo se debe implementar en las clases hijas
		log.warn("No implementado.");
	};

	public TablaModel getListaPaginas() {
		return null;
	};

	/**
	 * Pairs flag i with row i of the current page. The loop stops at the shorter of the two lists,
	 * so extra flags or extra rows are ignored.
	 */
	public void processActionDelete() {
		List listaRegistros = getListaPaginas();
		// A set is used so that a row selected twice is passed to delete only once.
		elementosSeleccionados = new HashSet();
		if (seleccionados.size() != 0) {
			for (int i = 0; i < seleccionados.size() && i < listaRegistros.size(); i++) {

				if (seleccionados.get(i) == true) {
					elementosSeleccionados.add(listaRegistros.get(i));
				}
			}
		}

		// Each row is deleted on its own. A refused deletion adds a warning and any other failure
		// adds an error, but neither stops the remaining rows from being processed.
		for (Object elemento : elementosSeleccionados) {
			try {
				delete(elemento);
			} catch (ExcepcionNoBorrado e) {
				addWarningGlobal("WARNING_DATO_NO_BORRADO", e, e.getMessage());
			} catch (Exception e) {
				addErrorGlobal("ERROR_SERVICIO", e, e.getMessage());
			}
		}
		// Selection is cleared after deletion whether or not any row failed.
		resetEntidadesSeleccionadas();
	}
 
	/**
	 * Rebuilds one FALSE flag per row on a page. With ten rows per page, for example,
	 * seleccionados becomes ten FALSE entries.
	 */
	public void resetEntidadesSeleccionadas() {
		elementosSeleccionados = new HashSet<Object>();
		seleccionados = new ArrayList<Boolean>(Collections.nCopies(
				getListaPaginas().getNumPorPagina(), Boolean.FALSE));
	}
    @Deprecated
	public static final String NAME_CONTEXT_DOCS = "CONTEXT_DOCS";
	/**
	 * Checkbox state bound from the view, indexed like the rows of the current page.
	 */
	private List<Boolean> seleccionados;
	/**
	 * Rows picked for deletion, filled by processActionDelete and emptied again on reset.
	 */
	private Set elementosSeleccionados;

	public List<Boolean> getSeleccionados() {
		return seleccionados;
	}

	public void setSeleccionados(List<Boolean> seleccionados) {
		this.seleccionados = seleccionados;
	}

	public Set getElementosSeleccionados() {
		return elementosSeleccionados;
	}

	public void setElementosSeleccionados(Set elementosSeleccionados) {
		this.elementosSeleccionados = elementosSeleccionados;
	}

	public void rollback() {
		try {
			UserTransaction t = Transaction.instance();
			if (t.isActive()) {
				Transaction.instance().rollback();
				// A new transaction is started right after rollback so later work in the same
				// request still runs inside an active transaction.
				t.begin();

				log.info("rollback completado, volviendo a inicar la transacción");
			} else {
				log.warn("La transacción no esta activa, imposible ejecutar rollback");
			}
		} catch (IllegalStateException e) {
			log.warn("Imposible rollback: " + ExceptionUtils.getRootCauseMessage(e));
			throw new ExcepcionRunTimeCore(e);
		} catch (SecurityException e) {
			log.warn("Imposible rollback: " + ExceptionUtils.getRootCauseMessage(e));
			throw new ExcepcionRunTimeCore(e);
		} catch (SystemException e) {
			log.warn("Imposible rollback: " + ExceptionUtils.getRootCauseMessage(e));
			throw new ExcepcionRunTimeCore(e);
		} catch (NotSupportedException e) {
			log.warn("Imposible begin in rollback: " + ExceptionUtils.getRootCauseMessage(e));
			throw new ExcepcionRunTimeCore(e);
		}
	}

	public List<SelectItem> buildCombo(GenericBridge<? extends VO> bo, String campoLabel, String campoValor, int size) throws ExcepcionServicio {
		try {
			// Rows are loaded ordered by the label property, so the combo comes out alphabetized
			// by its visible text.
			List<? extends VO> list = bo.findAllOrderedBy(campoLabel);
			return buildCombo(campoLabel, campoValor, size, list);
		} catch (Exception e) {
			// Checked reflection and service failures are rethrown as an unchecked core exception
			// with an undefined error code.
			throw new ExcepcionRunTimeCore(CodigoError.ERROR_NO_DEFINIDO, e);
		}
	}
	
	public List<SelectItem> buildCombo(String campoLabel, String campoValor, int size, List<? extends VO> list) throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {			
		List<SelectItem> combo = new LinkedList<SelectItem>();						
		for (VO vo : list) {
			// Both label and value are read by bean property name through BeanUtils, so each name
			// must match a getter on the VO. A null label becomes "".
			String label = BeanUtils.getProperty(vo, campoLabel);
			if (label == null) {
				label = "";
			}
			// Labels of size characters or more are cut to size and get "..." appended. With size
			// 5, "Madrid" becomes "Madri..." and "Paris" becomes "Paris...".
			if (label.length() >= size) {
				label = StringUtils.substring(label, 0, size) + "...";
			}
			combo.add(new SelectItem(BeanUtils.getProperty(vo, campoValor), label));
		}
		return combo;
	}
	
	/**
	 * Metodo quye recupera el nombre de la Controller verificando si se encuentra anotado
	 * con el nombre, en caso de no ser asi lo comunica al usuario en el log.
	 * @return el nombre de la controller
	 */
	public String getName() {
		// getDeclaredAnnotations reads only the runtime class itself, so a subclass of an
		// annotated controller that lacks its own @Name gets null here.
		Annotation[] anotaciones = getClass().getDeclaredAnnotations();
		for (Annotation anotacion : anotaciones) {
			if (anotacion instanceof Name) {
				return ((Name) anotacion).value();
			}
		}
		log.error("La Controller '"+getClass()+"' no tiene @Name indicado");
		return null;
	}	
	/**
	 * @return si se encuentra en la vista de administración
	 */
	public Boolean getUrlInAdmin() {
		return getUrlInPath("/admin/");
	}
	
	/**
	 * @param path
	 * @return si se encuentra en la vista path
	 */
	public Boolean getUrlInPath(String path) {
		// Plain prefix test on the servlet path. "/admin/usuarios.jsf" matches "/admin/", while
		// "/administracion.jsf" does not because of the trailing slash.
		return FacesContext.getCurrentInstance().getExternalContext().getRequestServletPath().startsWith(path);
	}	
}
