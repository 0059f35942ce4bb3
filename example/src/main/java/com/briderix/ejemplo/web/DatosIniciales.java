/*
 * Runs once at web-app start and inserts 35 tasks through one EntityManager. Names cycle through a
 * fixed list, priorities cycle 1 to 5, every third task is finished, and dates advance one day per
 * task.
 */
package com.briderix.ejemplo.web;

import java.util.Calendar;

import javax.persistence.EntityManager;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import com.briderix.ejemplo.modelo.Tarea;
import com.briderix.ejemplo.persistencia.Persistencia;
import com.briderix.ejemplo.persistencia.TareaDao;

/**
 * Fills the example's in-memory database with sample tasks when the web app starts.
 */
public class DatosIniciales implements ServletContextListener {

	private static final String[] NOMBRES = { "Revisar correo", "Preparar informe", "Llamar al banco",
			"Actualizar agenda", "Comprar material", "Enviar factura", "Ordenar archivo" };

	public void contextInitialized(ServletContextEvent evento) {
		EntityManager em = Persistencia.crearEntityManager();
		try {
			TareaDao dao = new TareaDao(em);
			Calendar fecha = Calendar.getInstance();
			fecha.set(2026, Calendar.JANUARY, 1);
			for (int i = 1; i <= 35; i++) {
				// For i = 1 this gives "Preparar informe 1" with priority 2; for i = 7 it wraps to
				// "Revisar correo 7" with priority 3.
				Tarea tarea = new Tarea(NOMBRES[i % NOMBRES.length] + " " + i, 1 + i % 5);
				tarea.setTerminada(i % 3 == 0);
				tarea.setFecha(fecha.getTime());
				fecha.add(Calendar.DAY_OF_MONTH, 1);
				dao.create(tarea);
			}
		} catch (Exception e) {
			// Any failure is rethrown unchecked, so startup fails instead of running with partial
			// data.
			throw new IllegalStateException(e);
		} finally {
			// Closed on both the success and failure paths.
			em.close();
		}
	}

	public void contextDestroyed(ServletContextEvent evento) {
	}
}
