/*
 * Drives TablaModel through paging, sorting and serialization using a small serializable row type.
 * The tests cover clamping a page number that is out of range, a table built from null, the
 * numeric order of digit-only codes, sorting a list that decodes its elements lazily, and sorting
 * again after a serialization round trip.
 */
package com.briderix.framework.jsftools.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.briderix.framework.core.collections.util.DecodeWrapperTransformerList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections.TransformerUtils;
import org.junit.Test;

public class TablaModelTest {

	public static class Fila implements Serializable {
		private final String codigo;

		public Fila(String codigo) {
			this.codigo = codigo;
		}

		public String getCodigo() {
			return codigo;
		}
	}

	/**
	 * Builds a table with codes "1" up to the given count, in order.
	 */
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
		// With 25 rows and the default 10 per page (see the size check below), there are 3 pages,
		// so page 9 is clamped to 3. That last page holds rows 21 to 25.
		tabla.setNumPagina(9);
		assertEquals(3, tabla.getNumPagina());
		assertEquals(5, tabla.size());
		assertEquals("21", ((Fila) tabla.get(0)).getCodigo());
		assertTrue(TablaModel.isUltimaPagina(tabla));
		tabla.previous();
		assertEquals(2, tabla.getNumPagina());
		// Calling previous on the first page leaves the table on page 1.
		tabla.first();
		tabla.previous();
		assertEquals(1, tabla.getNumPagina());

		assertEquals(10, tabla.size());
		tabla.setNumPorPagina(5);
		assertEquals(5, tabla.size());
		// Fila has no equals, so a new row is never found. remove returns false and the total
		// stays 25.
		assertFalse(tabla.remove(new Fila("99")));
		assertEquals(25, tabla.getTotalRegistros());
		assertTrue(tabla.listIterator(0).hasNext());
	}

	@Test
	public void tablaVacia() {
		// A null list behaves as empty: no pages, page 0, and that page counts as both first and
		// last.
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
		// Digit-only codes compare as numbers, so with true the order is 9, 10, 100 rather than
		// the text order 10, 100, 9.
		tabla.setCriterioOrdenacion("codigo", true);
		assertEquals("9", ((Fila) tabla.get(0)).getCodigo());
		assertEquals("100", ((Fila) tabla.get(2)).getCodigo());
		assertTrue(TablaModel.ordenadoPor(tabla, "codigo", true));

		tabla.setDireccion(false);
		assertEquals("100", ((Fila) tabla.get(0)).getCodigo());
		assertEquals("9", ((Fila) tabla.get(2)).getCodigo());

		// The twenty-digit code is beyond long's range, yet it still sorts after 5, and the empty
		// code sorts first.
		tabla = new TablaModel(new ArrayList(Arrays.asList(new Fila("99999999999999999999"), new Fila("5"), new Fila(""))));
		tabla.setCriterioOrdenacion("codigo", true);
		assertEquals("", ((Fila) tabla.get(0)).getCodigo());
		assertEquals("5", ((Fila) tabla.get(1)).getCodigo());

		// The decoding list gets its sorted order through set on its decoded elements.
		tabla = new TablaModel(new DecodeWrapperTransformerList(Arrays.asList(new Fila("1"), new Fila("3"), new Fila("2")),
				TransformerUtils.nopTransformer()));
		tabla.setCriterioOrdenacion("codigo", false);
		assertEquals("3", ((Fila) tabla.get(0)).getCodigo());
	}

	@Test
	public void seSerializaConSuComparador() throws Exception {
		TablaModel tabla = tabla(3);
		// Reads the table once before writing it, so the round trip covers a table that has
		// already been used.
		tabla.size();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(tabla);
		tabla = (TablaModel) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		tabla.setCriterioOrdenacion("codigo", false);
		assertEquals("3", ((Fila) tabla.get(0)).getCodigo());
	}
}
