package com.briderix.ejemplo.web;

import com.briderix.framework.core.collections.util.Decorator;

/**
 * Exports the priority of a task as text: 1-2 "alta", 3 "media", 4-5 "baja".
 */
public class DecoradorPrioridad implements Decorator {

	public Object decorate(Object bean, String propiedad, Object valor) {
		// Other properties and null values pass through unchanged.
		if (!"prioridad".equals(propiedad) || valor == null) {
			return valor;
		}
		int prioridad = ((Number) valor).intValue();
		// Values below 1 count as "alta", and values above 5 as "baja".
		return prioridad <= 2 ? "alta" : prioridad == 3 ? "media" : "baja";
	}
}
