package com.briderix.framework.juntaandalucia.firma.utiles;

import java.util.ResourceBundle;

/**
 * Esta clase permite recuperar valores almacenados en el fichero de recursos de la aplicación
 * (aplication.properties). Una clave que falta lanza MissingResourceException.
 */
public class AplicationFileProperties {

	public static String getValue(String key) {
		// Base name "aplication" resolves to aplication.properties on the classpath.
		return ResourceBundle.getBundle("aplication").getString(key);
	}
}
