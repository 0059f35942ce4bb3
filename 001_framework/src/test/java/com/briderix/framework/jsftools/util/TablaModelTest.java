package com.briderix.framework.jsftools.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TablaModelTest {

	public static class Fila {
		private final String codigo;

		public Fila(String codigo) {
			this.codigo = codigo;
		}

		public String getCodigo() {
			return codigo;
		}
	}

	private static TablaModel tabla(int filas) {
		List lista = new ArrayList();
		for (int i = 1; i <= filas; i++) {
			lista.add(new Fila(String.valueOf(i)));
		}
		return new TablaModel(lista);
	}

	@Test
	public void paginaFueraDeRangoSeAjustaALaUltima() {
		TablaModel tabla = tabla(25);
		tabla.setNumPagina(9);
		assertEquals(3, tabla.getNumPagina());
		assertEquals(5, tabla.size());
		assertEquals("21", ((Fila) tabla.get(0)).getCodigo());
		assertTrue(TablaModel.isUltimaPagina(tabla));
		tabla.previous();
		assertEquals(2, tabla.getNumPagina());
		tabla.first();
		tabla.previous();
		assertEquals(1, tabla.getNumPagina());
	}

	@Test
	public void tablaVacia() {
		TablaModel tabla = new TablaModel(null);
		assertEquals(0, tabla.getNumPaginas());
		assertEquals(0, tabla.getNumPagina());
		assertEquals(0, tabla.size());
		assertTrue(TablaModel.isPrimeraPagina(tabla));
		assertTrue(TablaModel.isUltimaPagina(tabla));
		tabla.last();
		assertEquals(0, tabla.getNumPagina());
	}

	@Test
	public void textoSoloDeDigitosSeOrdenaComoNumeroYDescendente() {
		TablaModel tabla = new TablaModel(new ArrayList(Arrays.asList(new Fila("10"), new Fila("9"), new Fila("100"))));
		tabla.setCriterioOrdenacion("codigo", true);
		assertEquals("9", ((Fila) tabla.get(0)).getCodigo());
		assertEquals("100", ((Fila) tabla.get(2)).getCodigo());
		assertTrue(TablaModel.ordenadoPor(tabla, "codigo", true));

		tabla.setDireccion(false);
		assertEquals("100", ((Fila) tabla.get(0)).getCodigo());
		assertEquals("9", ((Fila) tabla.get(2)).getCodigo());
	}
}
