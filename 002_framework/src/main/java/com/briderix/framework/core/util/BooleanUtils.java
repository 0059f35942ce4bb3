package com.briderix.framework.core.util;

/**
 * Boolean conversions, over commons-lang.
 */
public class BooleanUtils {

	/**
	 * true/on/yes and false/off/no in any case; null for anything else.
	 */
	public static Boolean toBooleanObject(String texto) {
		// Null text gives null.
		return org.apache.commons.lang.BooleanUtils.toBooleanObject(texto);
	}

	/**
	 * Whether the text is one of the literals {@link #toBooleanObject} recognises.
	 */
	public static boolean isBoolean(String texto) {
		// Text such as "1" or "si" is not a boolean here.
		return toBooleanObject(texto) != null;
	}

	/**
	 * 1 for true, 0 for false, null for null.
	 */
	public static Long toLongObject(Boolean valor) {
		// Null stays null rather than becoming 0.
		if (valor == null) {
			return null;
		}
		return valor.booleanValue() ? 1L : 0L;
	}
}
