/*
 * Copies a servlet context's String attributes into Properties, a form that
 * ManagerFileRepositoryFactory.init reads its configurations from.
 */
package com.briderix.framework.core.util;

import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.ServletContext;

/**
 * Servlet context helpers.
 */
public class ServletContextUtil {

	private static final ServletContextUtil instance = new ServletContextUtil();

	public static ServletContextUtil getCurrentInstance() {
		return instance;
	}

	/**
	 * The context's attributes whose value is a String.
	 */
	public Properties attributesToProperties(ServletContext contexto) {
		Properties propiedades = new Properties();
		for (Enumeration nombres = contexto.getAttributeNames(); nombres.hasMoreElements();) {
			String nombre = (String) nombres.nextElement();
			Object valor = contexto.getAttribute(nombre);
			// Other values are skipped, because setProperty holds only Strings; null also fails
			// this test.
			if (valor instanceof String) {
				propiedades.setProperty(nombre, (String) valor);
			}
		}
		return propiedades;
	}
}
