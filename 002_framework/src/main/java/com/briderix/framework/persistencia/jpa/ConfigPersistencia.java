/*
 * Lazily created singleton that reads the persistence-mapping properties resource once and answers
 * two lookups from it. getMapping returns the manager name for a class, falling back to
 * default_manager. getPrefix returns the table prefix stored under a key, falling back to an empty
 * string. setPrefix writes into the same Properties object, so later getPrefix calls see the new
 * value.
 */
package com.briderix.framework.persistencia.jpa;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConfigPersistencia {

	private final Log log = LogFactory.getFactory().getInstance(getClass().getName());
	public static final String file_config = "/META-INF/persistence-mapping.properties";
	private static final String default_manager = "default_manager";
	private Properties propiedades;
	private static ConfigPersistencia singleton;

	private ConfigPersistencia() {
		InputStream io = null;
		try {
			// The path begins with "/", so it resolves from the classpath root and not from this
			// class's package.
			io = getClass().getResourceAsStream(file_config);
		} catch (Exception e1) {
			System.out.println("Error!! No se puede recuperar el fichero de mapping jpa " + file_config + ", " + e1.getMessage());
		}
		if (io == null) {
			System.out.println("Error!! No se puede recuperar el fichero de mapping jpa " + file_config);
		}
		else {
			propiedades = new Properties();
			try {
				propiedades.load(io);
			} catch (final IOException e) {
				e.printStackTrace();
			} finally {
				// Closes the stream whether or not load succeeded.
				IOUtils.closeQuietly(io);
			}
			log.debug("Persistence-mapping : " + propiedades);
		}	
		
	}

	public String getMapping(Class nombreClase) {
		return getMapping(nombreClase.getName());
	}
	public String getMapping(String nombreClase) {
		String mapping = null;
		try {
			// The catch also covers a resource that was never loaded: propiedades is then null,
			// and the default manager name is returned.
			mapping = propiedades.getProperty(nombreClase);
		} catch (Exception e) {
		}
		if (mapping == null) {
			return default_manager;
		}
		return mapping;
	}

	public String getPrefix(final String nombrePrefijo) {
		String prefijo = null;
		try {
			prefijo = propiedades.getProperty(nombrePrefijo);
		} catch (final Exception e) {
			// Only a null propiedades reaches this warning. A key that is merely absent yields
			// null with no log and falls through to the empty string.
			log.warn("No hay prefijo definido para la tabla indicada. añada la configuración " + nombrePrefijo + " en "
					+ file_config);
		}
		if (prefijo == null) {
			return "";
		}
		return prefijo;
	}
	public void setPrefix(final String nombrePrefijo, final String valor) {
		propiedades.setProperty(nombrePrefijo, valor);
	}

	/**
	 * Synchronized, so concurrent first calls share one instance.
	 */
	public static synchronized ConfigPersistencia getInstance() {
		if (singleton == null) {
			singleton = new ConfigPersistencia();
		}
		return singleton;
	}

}
