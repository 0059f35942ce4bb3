package com.briderix.framework.core.util;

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
		return texto.replaceAll("<[^>]*(>|$)", "");
	}
}
