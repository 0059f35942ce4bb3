/*
 * Loads the converters page, checks how each value is rendered, then posts the conv form twice and
 * checks what each field reads back after conversion; a second test posts text that is not a
 * number. Every value is read out of the returned HTML with regular expressions through Navegador,
 * so each assertion depends on the exact markup around the ids of the conv form.
 */
package com.briderix.ejemplo.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/**
 * The converters, shown on the page and applied to what the form posts.
 */
public class ConversionesIT {

	/**
	 * Reads the value attribute of the element whose id is conv:id, so it only works for fields
	 * rendered as inputs with a value.
	 */
	private static String valor(Navegador n, String id) {
		return n.buscar("id=\"conv:" + id + "\"[^>]*value=\"([^\"]*)\"");
	}

	/**
	 * Reads the text of the element with exactly this id, which for a25 and a150 has no conv:
	 * prefix.
	 */
	private static String texto(Navegador n, String id) {
		return n.buscar("id=\"" + id + "\">([^<]*)<");
	}

	@Test
	public void mostrarYConvertir() throws Exception {
		Navegador n = new Navegador();
		n.get("/conversiones.jsf");
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), valor(n, "fecha"));
		assertTrue(n.buscar("id=\"conv:fechaHora\">([^<]*)<").matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));
		assertEquals("Sí", n.buscar("id=\"conv:activo\">([^<]*)<"));
		assertEquals("true", valor(n, "marcado"));
		assertEquals("1.234,5", valor(n, "numero"));
		assertEquals("Texto de ejemplo con m...", texto(n, "a25").trim());

		// The number posted as 1,234.5 still reads back as 1.234,5, and cantidad 3,7 reads back as
		// 3, as the assertions below show.
		n.enviar("conv", "conv:guardar", "conv:fecha", "05/03/2026", "conv:marcado", "false", "conv:numero", "1,234.5",
				"conv:importe", "0,25", "conv:cantidad", "3,7", "conv:entero", "1.234.567",
				"conv:texto", "Corto");
		assertEquals("05/03/2026", valor(n, "fecha"));
		assertEquals("false", valor(n, "marcado"));
		assertEquals("0", n.buscar("id=\"conv:marcadoLong\">([^<]*)<"));
		assertEquals("1.234,5", valor(n, "numero"));
		assertEquals("0.25", n.buscar("id=\"conv:importeBigDecimal\">([^<]*)<"));
		assertEquals("3", valor(n, "cantidad"));
		assertEquals("1.234.567", valor(n, "entero"));
		assertEquals("Corto", texto(n, "a150").trim());

		n.enviar("conv", "conv:guardar", "conv:fecha", "05/03/2026", "conv:marcado", "false", "conv:entero", "5.000",
				"conv:importe", "1.234", "conv:texto", "Corto");
		assertEquals("5.000", valor(n, "entero"));
		assertEquals("1234", n.buscar("id=\"conv:importeBigDecimal\">([^<]*)<"));
	}

	@Test
	public void numeroNoValidoEsErrorDeConversion() throws Exception {
		Navegador n = new Navegador();
		n.get("/conversiones.jsf");
		n.enviar("conv", "conv:guardar", "conv:entero", "12abc", "conv:marcado", "true", "conv:fecha", "01/01/2026");
		assertTrue(n.pagina.contains("No es un número válido"));
		assertEquals("12abc", valor(n, "entero"));
	}
}
