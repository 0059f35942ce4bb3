package com.briderix.framework.core.util;

import java.text.Normalizer;

/**
 * Text helpers.
 */
public class CadenaUtilities {

	/**
	 * The text without HTML tags; a tag cut short at the end of the text is dropped too.
	 */
	public static String cleanHtml(String texto) {
		if (texto == null) {
			return null;
		}
		// For example, "<b>negrita</b>" gives "negrita" and "a<br" gives "a". Everything from a
		// '<' with no closing '>' is dropped.
		return texto.replaceAll("<[^>]*(>|$)", "");
	}

	/**
	 * A name safe for a file system: accents dropped and any character other than letters,
	 * digits, '.', '-' and '_' turned into '_'.
	 */
	public static String normalizarNombreFichero(String nombre) {
		// NFD splits "á" into "a" plus a combining mark, which \p{M} removes. "Año fiscal.pdf"
		// becomes "Ano_fiscal.pdf". nombre must not be null.
		String sinAcentos = Normalizer.normalize(nombre, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
		return sinAcentos.replaceAll("[^A-Za-z0-9._-]", "_");
	}
}
