/*
 * Builds the factory on the first call only, under the class lock. Each call then returns a new
 * EntityManager, which the caller must close.
 */
package com.briderix.ejemplo.persistencia;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * The example's persistence unit "ejemplo" (H2 in memory).
 */
public class Persistencia {

	private static EntityManagerFactory factory;

	public static synchronized EntityManager crearEntityManager() {
		if (factory == null) {
			factory = Persistence.createEntityManagerFactory("ejemplo");
		}
		return factory.createEntityManager();
	}
}
