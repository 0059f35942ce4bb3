package com.briderix.framework.juntaandalucia.firma.utiles;

import java.text.Normalizer;

/**
 * Anagrama fiscal largo: el NIF seguido de los apellidos y el nombre, en mayúsculas, sin
 * espacios, tildes ni signos (p. ej. 11111111APRUEBAUNO). Un dato nulo no aporta nada.
 */
public class Anagrama {

	/**
	 * The output order is NIF, first surname, second surname, name, which differs from the
	 * parameter order.
	 */
	public static String getAnagramaFiscalLargo(String apellido1, String apellido2, String nombre, String nif) {
		StringBuilder anagrama = new StringBuilder();
		for (String parte : new String[] { nif, apellido1, apellido2, nombre }) {
			if (parte != null) {
				anagrama.append(parte);
			}
		}
		// Upper-casing comes first so letters survive the filter. NFD splits accents off, so
		// "Núñez" gives "NUNEZ" and "11111111-a" gives "11111111A".
		return Normalizer.normalize(anagrama.toString().toUpperCase(), Normalizer.Form.NFD).replaceAll("[^A-Z0-9]", "");
	}
}
