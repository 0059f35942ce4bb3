/*
 * Handles the task page's actions on top of ControllerJsfGenerico. The paged table comes from the
 * injected ListadoBean, and the base class's helpers provide row deletion, bundle messages,
 * combos, downloads, cookies, redirects and EL invocation. Each database access opens its own
 * EntityManager and closes it in finally. After tasks are deleted, listado.cargar() rebuilds the
 * table and the base controller's selection is cleared.
 */
package com.briderix.ejemplo.web;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.faces.model.SelectItem;
import javax.persistence.EntityManager;

import org.apache.commons.lang.StringUtils;
import org.jboss.seam.annotations.Name;
import org.jboss.seam.transaction.Transaction;
import org.jboss.seam.transaction.UserTransaction;

import com.briderix.ejemplo.modelo.Tarea;
import com.briderix.ejemplo.persistencia.Persistencia;
import com.briderix.ejemplo.persistencia.TareaBridge;
import com.briderix.ejemplo.persistencia.TareaDao;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionNoBorrado;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionServicio;
import com.briderix.framework.jsftools.controller.ControllerJsfGenerico;
import com.briderix.framework.jsftools.util.TablaModel;

/**
 * The example's controller over the task list, on the framework's base controller.
 */
@Name("tareasController")
public class TareasController extends ControllerJsfGenerico {
	private static final long serialVersionUID = 1L;

	private ListadoBean listado;
	private String clave;
	private String parametro;
	private String seleccionada;

	public void setListado(ListadoBean listado) {
		this.listado = listado;
		resetEntidadesSeleccionadas();
	}

	@Override
	public TablaModel getListaPaginas() {
		// The base controller pages and selects over this table, which ListadoBean builds the
		// first time it is read.
		return listado.getTabla();
	}

	@Override
	protected void delete(Object objeto) throws ExcepcionNoBorrado {
		EntityManager em = Persistencia.crearEntityManager();
		try {
			new TareaBridge(new TareaDao(em)).deleteByPrimaryKey(((Tarea) objeto).getId());
		} finally {
			em.close();
		}
	}

	/**
	 * Deletes the rows selected on the page and reloads the list.
	 */
	public String borrar() {
		processActionDelete();
		// The table is reloaded before the selection is cleared, so the page shows only the rows
		// that remain.
		listado.cargar();
		resetEntidadesSeleccionadas();
		return null;
	}

	/**
	 * Shows the message of the bundle key typed on the page, with the parameter if one was given.
	 */
	public String mostrarMensaje() {
		// An empty key puts the CLAVE_VACIA error on the clave input. An unknown key is shown as
		// the key itself, as ControladorIT expects.
		if (StringUtils.isEmpty(clave)) {
			addErrorInput("clave", "CLAVE_VACIA");
		} else if (StringUtils.isEmpty(parametro)) {
			addMessageGlobal(clave);
		} else {
			addMessageGlobal(clave, parametro);
		}
		return null;
	}

	public List<SelectItem> getCombo() throws ExcepcionServicio {
		EntityManager em = Persistencia.crearEntityManager();
		try {
			// Each option uses nombre as its label and id as its value, with the label cut at 15
			// characters plus "...". For example, "Preparar informe" becomes "Preparar inform...".
			return buildCombo(new TareaBridge(new TareaDao(em)), "nombre", "id", 15);
		} finally {
			em.close();
		}
	}

	public String getEtiquetaSeleccionada() throws ExcepcionServicio {
		// The combo is rebuilt to find the label of the selected value. For value 7, ControladorIT
		// expects "Revisar correo ...".
		return getLabelComboByValue(new LinkedList<Object>(getCombo()), seleccionada);
	}

	public void descargarFichero() throws IOException {
		// The file is resolved under getPathDocs() and sent as an attachment named manual.txt.
		download(new File(getPathDocs(), "docs/manual.txt"));
	}

	public void descargarBytes() throws IOException {
		StringBuilder texto = new StringBuilder();
		// Writes one line per task, in the order of the current table.
		for (Object tarea : listado.getTabla().getRegistros()) {
			texto.append(((Tarea) tarea).getNombre()).append("\n");
		}
		// The charset is given explicitly, so names with accents don't depend on the platform's
		// default encoding.
		download(texto.toString().getBytes("UTF-8"), "tareas.txt");
	}

	public void descargarExcel() throws ExcepcionServicio {
		// The columns are the properties id, nombre and prioridad, with the header list given
		// last. The title "Tareas de ejemplo" produces the file name Tareas_de_ejemplo.xls, with
		// spaces turned into underscores.
		downloadToExcel(Arrays.asList("id", "nombre", "prioridad"), listado.getTabla().getRegistros(), null,
				"Tareas de ejemplo", Arrays.asList("Id", "Nombre", "Prioridad"));
	}

	public String guardarPreferencia() {
		// Stores one cookie with a value and one marker cookie. getPreferencia reads both back,
		// and the next request shows "nombre (visitado)".
		guardarCookie("ordenPreferido", "nombre");
		guardarCookieMarca("visitado");
		return null;
	}

	public String getPreferencia() {
		return getCookie("ordenPreferido") + (tieneCookieMarca("visitado") ? " (visitado)" : "");
	}

	public void irAConversiones() {
		// The redirect target carries the context path and the .jsf mapping, while the forward
		// below names the .xhtml view inside the application.
		redireccionarA(getRequest().getContextPath() + "/conversiones.jsf");
	}

	public void verConversiones() {
		forwardToJsf("/conversiones.xhtml");
	}

	public String irALaUltimaPagina() {
		// Evaluates an EL expression on the listado bean's table. ControladorIT then expects the
		// last page, "31-35 de 35".
		invoke("#{listado.tabla.last}", false);
		return null;
	}

	/**
	 * Creates a task in a transaction and rolls it back through the base controller.
	 */
	public String crearYDeshacer() throws Exception {
		EntityManager em = Persistencia.crearEntityManager();
		TareaBridge bridge = new TareaBridge(new TareaDao(em));
		UserTransaction transaccion = Transaction.instance();
		try {
			transaccion.begin();
			transaccion.enlist(em);
			bridge.save(new Tarea("Provisional", 1));
			// The base controller's rollback runs before bridge.commit(). ControladorIT expects
			// the task count to stay at 35 afterwards, so the saved task isn't kept.
			rollback();
			bridge.commit();
		} finally {
			em.close();
		}
		// The message parameter is the total from the table that is already loaded, which reports
		// that the number of tasks didn't change.
		addMessageGlobal("ROLLBACK_HECHO", listado.getTabla().getTotalRegistros());
		return null;
	}

	public String getClave() {
		return clave;
	}

	public void setClave(String clave) {
		this.clave = clave;
	}

	public String getParametro() {
		return parametro;
	}

	public void setParametro(String parametro) {
		this.parametro = parametro;
	}

	public String getSeleccionada() {
		return seleccionada;
	}

	public void setSeleccionada(String seleccionada) {
		this.seleccionada = seleccionada;
	}
}
