// Stand-in for the @firma 5 client's file helper (no registry serves that library).
package com.belraro.afirma.wsclient.utils;

public class UtilsFileSystem {

	/** The text after the last dot of the name, or "" when it has none. */
	public static String getExtensionFromFilePath(String ruta) {
		int punto = ruta.lastIndexOf('.');
		return punto < 0 ? "" : ruta.substring(punto + 1);
	}
}
