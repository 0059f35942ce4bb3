package com.briderix.framework.core.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Numbers written in the user's style (1.234,5) or in English style (1,234.5).
 */
public class NumberUtils {

	private static final Locale LOCALE_USUARIO = new Locale("es", "ES");

	/**
	 * Reads either style: with both separators the last one is the decimal one; a lone comma is
	 * decimal; a lone dot is decimal unless it groups thousands as {@link #format} writes them.
	 * 
	 * @throws NumberFormatException if the text is no number
	 */
	public static double parse(String texto) {
		// Null text throws NullPointerException.
		String numero = texto.trim();
		int coma = numero.lastIndexOf(',');
		int punto = numero.lastIndexOf('.');
		if (coma >= 0 && punto >= 0) {
			// "1.234,5": the comma is last, so '.' groups thousands and the result is 1234.5.
			// "1,234.5" also gives 1234.5.
			char miles = coma > punto ? '.' : ',';
			numero = numero.replace(String.valueOf(miles), "").replace(',', '.');
		} else if (coma >= 0) {
			// "12,5" gives 12.5, and "1,234" gives 1.234.
			numero = numero.replace(',', '.');
		} else if (numero.matches("[-+]?\\d{1,3}(\\.\\d{3})+")) {
			numero = numero.replace(".", "");
		}
		// Exponents, ".5", inner spaces and empty text are rejected.
		if (!numero.matches("[-+]?\\d+(\\.\\d+)?")) {
			throw new NumberFormatException(texto);
		}
		return Double.parseDouble(numero);
	}

	/**
	 * The number in the user's style, or "" for anything else.
	 */
	public static String format(Object numero) {
		if (!(numero instanceof Number)) {
			return "";
		}
		// Up to 10 decimals, rounded half-even: 1234.5 gives "1.234,5".
		return new DecimalFormat("#,##0.##########", new DecimalFormatSymbols(LOCALE_USUARIO)).format(numero);
	}

	/**
	 * Whether the text is a Java number literal, as commons-lang reads it.
	 */
	public static boolean isNumber(String texto) {
		// Accepts hex, exponents and suffixes such as "1L", and rejects "1,5", so it does not
		// match what parse reads.
		return org.apache.commons.lang.math.NumberUtils.isNumber(texto);
	}
}
