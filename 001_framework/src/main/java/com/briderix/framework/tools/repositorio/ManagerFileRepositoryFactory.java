package com.briderix.framework.tools.repositorio;

import java.util.Properties;

/**
 * Gives the repository implementation named by its id. The configuration named with it is looked
 * up in the properties given to init (the context attributes), and is used as it is when none has
 * that name.
 */
public class ManagerFileRepositoryFactory {

	/** Id of the repository of files under a root folder; its configuration is that folder. */
	public static final String FICHEROS = "ficheros";

	/**
	 * Until init is called, this is empty and every configuration is used as given.
	 */
	private static Properties configuraciones = new Properties();

	public static void init(Properties propiedades) {
		// Replaces the lookup table rather than merging into it.
		configuraciones = propiedades;
	}

	public static ManagerFileRepository getManager(String implId, String configuracion) {
		// For example, "repo.raiz" with an attribute repo.raiz=/datos gives the root /datos.
		// Without that attribute, "repo.raiz" itself is the folder.
		String valor = configuraciones.getProperty(configuracion, configuracion);
		if (FICHEROS.equals(implId)) {
			return new ManagerFileRepositoryFicheros(valor);
		}
		// Only FICHEROS is known.
		throw new IllegalArgumentException("No hay repositorio con el identificador " + implId);
	}
}
