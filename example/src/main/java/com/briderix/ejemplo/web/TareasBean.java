/*
 * Reads and writes tasks for the task page, opening a new EntityManager for each call and closing
 * it in finally. getTareas lists every task by id, or returns an empty list when the DAO reports
 * no data. crear begins a Seam user transaction and enlists the EntityManager. It then links the
 * optional parent by its id, saves and commits through the bridge, resets the form entity and
 * reloads the injected ListadoBean.
 */
package com.briderix.ejemplo.web;

import java.util.Collections;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.persistence.EntityManager;
import javax.transaction.SystemException;

import org.jboss.seam.transaction.Transaction;
import org.jboss.seam.transaction.UserTransaction;

import com.briderix.ejemplo.modelo.Tarea;
import com.briderix.ejemplo.persistencia.Persistencia;
import com.briderix.ejemplo.persistencia.TareaBridge;
import com.briderix.ejemplo.persistencia.TareaDao;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionDatosNoEncontrados;

/**
 * Backing bean of the task list page: lists the tasks and creates one, committing through the
 * bridge.
 */
public class TareasBean {

	private Tarea nueva = new Tarea();
	private ListadoBean listado;
	private Long padre;

	public List<Tarea> getTareas() {
		EntityManager em = Persistencia.crearEntityManager();
		try {
			return new TareaBridge(new TareaDao(em)).findAllOrderedBy("id");
		} catch (ExcepcionDatosNoEncontrados e) {
			return Collections.emptyList();
		} finally {
			em.close();
		}
	}

	public String crear() {
		EntityManager em = Persistencia.crearEntityManager();
		TareaBridge bridge = new TareaBridge(new TareaDao(em));
		UserTransaction transaccion = Transaction.instance();
		try {
			transaccion.begin();
			// Enlisting joins the EntityManager to the transaction that was just begun, so the
			// save and commit below run inside it.
			transaccion.enlist(em);
			if (padre != null) {
				// padre is the id chosen on the form; the parent entity is loaded inside the same
				// transaction before the save.
				nueva.setPadre(bridge.findByPrimaryKey(padre));
			}
			bridge.save(nueva);
			bridge.commit();
			// The form is cleared only after a successful commit. On failure the values the user
			// typed stay in place.
			nueva = new Tarea();
			listado.cargar();
			return "creada";
		} catch (Exception e) {
			try {
				// Rollback is attempted only while the transaction is still active, for example
				// when the parent lookup or the save failed before the commit.
				if (transaccion.isActive()) {
					bridge.rollback();
				}
			} catch (SystemException ignorada) {
			}
			FacesContext.getCurrentInstance().addMessage(null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR, "No se ha creado la tarea: " + e.getMessage(), null));
			// null keeps the user on the page with the error message; "creada" is the navigation
			// outcome on success.
			return null;
		} finally {
			em.close();
		}
	}

	public void setListado(ListadoBean listado) {
		this.listado = listado;
	}

	public Long getPadre() {
		return padre;
	}

	public void setPadre(Long padre) {
		this.padre = padre;
	}

	public Tarea getNueva() {
		return nueva;
	}
}
