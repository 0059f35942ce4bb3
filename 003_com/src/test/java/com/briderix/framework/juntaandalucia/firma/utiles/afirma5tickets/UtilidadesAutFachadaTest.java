package com.briderix.framework.juntaandalucia.firma.utiles.afirma5tickets;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;

import org.junit.Test;

/**
 * The validation date of the tickets login, as the platform writes it.
 */
public class UtilidadesAutFachadaTest {

	@Test
	public void fechaDeValidacionALasDoce() throws Exception {
		// The platform puts a weekday abbreviation between the date and the time. formatoFecha
		// must drop it to get this instant.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").parse("2009-01-26 12:30:18 +0100"),
				UtilidadesAutFachada.formatoFecha("2009-01-26 lun 12:30:18 +0100"));
	}
}
