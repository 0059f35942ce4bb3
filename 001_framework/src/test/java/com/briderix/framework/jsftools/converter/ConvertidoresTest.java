package com.briderix.framework.jsftools.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ConvertidoresTest {

	@Test
	public void truncadoEnElLimite() {
		TruncarA25Converter a25 = new TruncarA25Converter();
		String veinticuatro = "abcdefghijklmnopqrstuvwx";
		assertEquals(veinticuatro, a25.getAsString(null, null, veinticuatro));
		assertEquals(veinticuatro + "y...", a25.getAsString(null, null, veinticuatro + "y"));
		assertEquals(veinticuatro + "y...", a25.getAsString(null, null, veinticuatro + "yz"));
		assertEquals("negrita", new TruncarA50Converter().getAsString(null, null, "<b>negrita</b>"));
	}

	@Test
	public void fechaConTextoNoValidoEsNula() {
		AvansiFechaConverter fecha = new AvansiFechaConverter();
		assertNull(fecha.getAsObject(null, null, "31/02/2026"));
		assertNull(fecha.getAsObject(null, null, "mañana"));
		assertEquals("", fecha.getAsString(null, null, "05/03/2026"));
	}
}
