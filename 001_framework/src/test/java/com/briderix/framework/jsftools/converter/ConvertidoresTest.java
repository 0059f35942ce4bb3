/*
 * Checks the JSF converters at their edges. Truncation is tested at 24, 25 and 26 characters. The
 * date converter must reject a date that does not exist and plain words with a fixed message, and
 * it must return null for empty input.
 */
package com.briderix.framework.jsftools.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import javax.faces.convert.ConverterException;

import org.junit.Test;

public class ConvertidoresTest {

	@Test
	public void truncadoEnElLimite() {
		TruncarA25Converter a25 = new TruncarA25Converter();
		String veinticuatro = "abcdefghijklmnopqrstuvwx";
		assertEquals(veinticuatro, a25.getAsString(null, null, veinticuatro));
		// Twenty-five characters already get the "..." suffix, and the 26-character case shows
		// that anything longer is cut to 25 first.
		assertEquals(veinticuatro + "y...", a25.getAsString(null, null, veinticuatro + "y"));
		assertEquals(veinticuatro + "y...", a25.getAsString(null, null, veinticuatro + "yz"));
		// The 50 converter also strips HTML tags before truncating.
		assertEquals("negrita", new TruncarA50Converter().getAsString(null, null, "<b>negrita</b>"));
	}

	@Test
	public void fechaConTextoNoValidoEsErrorDeConversion() {
		AvansiFechaConverter fecha = new AvansiFechaConverter();
		assertNull(fecha.getAsObject(null, null, ""));
		// The first text has a day past the end of its month, so it must be rejected even though
		// it is well formed.
		for (String texto : new String[] { "31/02/2026", "mañana" }) {
			try {
				fecha.getAsObject(null, null, texto);
				fail(texto);
			} catch (ConverterException e) {
				assertEquals("No es una fecha válida", e.getFacesMessage().getSummary());
			}
		}
		try {
			new AvansiFechaHoraConverter().getAsObject(null, null, "mañana");
			fail();
		} catch (ConverterException e) {
		}
		// Given a String rather than a Date, getAsString is expected to return "".
		assertEquals("", fecha.getAsString(null, null, "05/03/2026"));
	}
}
