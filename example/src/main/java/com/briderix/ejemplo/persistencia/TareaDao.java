/*
 * DAO for Tarea with Long keys, bound to one EntityManager, with all queries inherited from
 * Ejb3Dao.
 */
package com.briderix.ejemplo.persistencia;

import javax.persistence.EntityManager;

import com.briderix.ejemplo.modelo.Tarea;
import com.briderix.framework.persistencia.jpa.Ejb3Dao;

public class TareaDao extends Ejb3Dao<Tarea, Long> {

	public TareaDao(EntityManager entityManager) {
		super(Tarea.class, entityManager);
	}
}
