/*
 * Holds the task table that the page shows. getTabla builds it on first use by calling cargar.
 * cargar rebuilds it from a new EntityManager, reading every task ordered by id through the
 * bridge. TareasBean and TareasController call cargar after they change tasks.
 */
package com.briderix.ejemplo.web;

import java.io.Serializable;
import java.util.ArrayList;

import javax.persistence.EntityManager;

import com.briderix.ejemplo.persistencia.Persistencia;
import com.briderix.ejemplo.persistencia.TareaBridge;
import com.briderix.ejemplo.persistencia.TareaDao;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionDatosNoEncontrados;
import com.briderix.framework.jsftools.util.TablaModel;

/**
 * Session bean holding the task list as a paged, sortable TablaModel.
 */
public class ListadoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private TablaModel tabla;

	public TablaModel getTabla() {
		if (tabla == null) {
			cargar();
		}
		return tabla;
	}

	public void cargar() {
		EntityManager em = Persistencia.crearEntityManager();
		try {
			tabla = new TablaModel(new ArrayList(new TareaBridge(new TareaDao(em)).findAllOrderedBy("id")));
		} catch (ExcepcionDatosNoEncontrados e) {
			// The DAO throws ExcepcionDatosNoEncontrados on an empty table rather than returning
			// an empty list (TareaDaoTest checks this), so an empty TablaModel is built instead.
			tabla = new TablaModel();
		} finally {
			em.close();
		}
	}
}
