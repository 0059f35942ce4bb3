/*
 * Read-only List over a query result that fetches rows from an Ejb3Dao in blocks of
 * RESULTADOS_POR_CONSULTA and holds only one block in cache. The constructor loads the block at
 * offset 0. get, subList and Iterador reload the cache whenever a requested index falls outside
 * it, moving inicio to the new block start. size reports the count passed in, not the number of
 * rows loaded. Tipo chooses whether blocks come from findByQueryLimited or from
 * getResultListByQueryLimit. Most other List operations throw UnsupportedOperationException.
 */
package com.briderix.framework.persistencia.jpa;

import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionDatosNoEncontrados;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class BigResultSet implements List {

	public enum Tipo {
		VO, MAP_RESULT_LIST
	}

	private final Tipo tipo;
	/**
	 * Block size: the number of rows asked for on each reload and the width of the window that get
	 * treats as loaded.
	 */
	private static final int RESULTADOS_POR_CONSULTA = 1000;
	private final String query;
	private final Ejb3Dao dao;
	/**
	 * Absolute index of the row held at cache position 0.
	 */
	private int inicio;
	/**
	 * Total row count supplied by the caller. size and Iterador use it as the bound, whatever the
	 * DAO actually returns.
	 */
	private int count;
	private List cache;

	public BigResultSet(final String query, final int count, final Ejb3Dao dao,
			final Tipo tipo) throws ExcepcionDatosNoEncontrados {
		this.dao = dao;
		this.query = query;
		this.count = count;
		inicio = 0;
		this.tipo = tipo;
		refresh();
	}

	private void refresh() throws ExcepcionDatosNoEncontrados {
		// A failed reload leaves no rows, never the previous block's.
		cache = Collections.EMPTY_LIST;
		if (tipo == Tipo.VO) {
			cache = dao.findByQueryLimited(query, inicio,
					RESULTADOS_POR_CONSULTA);
		} else if (tipo == Tipo.MAP_RESULT_LIST) {
			cache = dao.getResultListByQueryLimit(query, inicio,
					RESULTADOS_POR_CONSULTA);
		} else {
			// Reached when tipo is null or is a constant with no branch here.
			throw new UnsupportedOperationException("No implementado");
		}
	}

	public Object get(final int i) {
		// The start is aligned to a block boundary. For example, with inicio 0 and i = 2500,
		// inicio becomes 2000, rows 2000–2999 are fetched, and the recursive call reads cache
		// position 500.
		if (i < inicio || i >= RESULTADOS_POR_CONSULTA + inicio) {
			inicio = i - (i % RESULTADOS_POR_CONSULTA);
			try {
				refresh();
			} catch (final ExcepcionDatosNoEncontrados e) {
				// If the reload fails, the caller gets null for this row instead of an exception.
				return null;
			}
			// The recursion stops after one step, because i now lies within [inicio, inicio +
			// RESULTADOS_POR_CONSULTA).
			return get(i);
		}
		return cache.get(i - inicio);
	}

	public Iterator iterator() {
		return new Iterador();
	}

	public class Iterador implements Iterator {
		/**
		 * Starts at -1 so that the first next() returns row 0. hasNext compares against count, not
		 * against the rows fetched.
		 */
		int index = -1;

		public boolean hasNext() {
			return index + 1 < count;
		}

		public Object next() {
			index++;
			return get(index);
		}

		public void remove() {
			throw new UnsupportedOperationException("No implementado");
		}
	}

	public boolean add(final Object o) {
		throw new UnsupportedOperationException("No implementado");
	}

	public void add(final int index, final Object element) {
		throw new UnsupportedOperationException("No implementado");

	}

	public boolean addAll(final Collection c) {
		throw new UnsupportedOperationException("No implementado");
	}

	public boolean addAll(final int index, final Collection c) {
		throw new UnsupportedOperationException("No implementado");
	}

	public void clear() {
		// After clear, size reports 0 and isEmpty is true, because both counters are 0.
		count = 0;
		inicio = 0;
		cache = null;
	}

	@SuppressWarnings("unchecked")
	public boolean contains(final Object o) {
		for (final Iterator iterator = iterator(); iterator.hasNext();) {
			final Object elemento = iterator.next();
			// Each element is compared by its own equals; a null row matches only null.
			if (elemento == null ? o == null : elemento.equals(o)) {
				return true;
			}
		}
		return false;
	}

	public boolean containsAll(final Collection c) {
		throw new UnsupportedOperationException("No implementado");
	}

	public int indexOf(final Object o) {
		throw new UnsupportedOperationException("No implementado");
	}

	public boolean isEmpty() {
		// Compares the block start with count. Right after construction inicio is 0, so this is
		// true only when count is 0.
		return inicio == count;
	}

	public int lastIndexOf(final Object o) {
		throw new UnsupportedOperationException("No implementado");
	}

	public ListIterator listIterator() {
		throw new UnsupportedOperationException("No implementado");
	}

	public ListIterator listIterator(final int index) {
		throw new UnsupportedOperationException("No implementado");
	}

	public boolean remove(final Object o) {
		throw new UnsupportedOperationException("No implementado");
	}

	public Object remove(final int index) {
		throw new UnsupportedOperationException("No implementado");
	}

	public boolean removeAll(final Collection c) {
		throw new UnsupportedOperationException("No implementado");
	}

	public boolean retainAll(final Collection c) {
		throw new UnsupportedOperationException("No implementado");
	}

	public Object set(final int index, final Object element) {
		throw new UnsupportedOperationException("No implementado");
	}

	public int size() {
		return count;
	}

	public List subList(final int fromIndex, final int toIndex) {
		// toIndex is exclusive, so a full block ends exactly at inicio + RESULTADOS_POR_CONSULTA
		if (fromIndex >= inicio && toIndex <= RESULTADOS_POR_CONSULTA + inicio) {
			return cache.subList(fromIndex - inicio, toIndex - inicio);
		} else if (toIndex - fromIndex > RESULTADOS_POR_CONSULTA) {
			// A range longer than a block is gathered row by row, block after block.
			final List lista = new ArrayList();
			for (int i = fromIndex; i < toIndex; i++) {
				lista.add(get(i));
			}
			return lista;
		} else {
			// The range fits in one block but not in the loaded one, so a block starting exactly
			// at fromIndex is loaded. For example, subList(1500, 1600) with inicio 0 fetches rows
			// 1500–2499, and the recursive call returns cache.subList(0, 100).
			inicio = fromIndex;
			try {
				refresh();
			} catch (final ExcepcionDatosNoEncontrados e) {
				e.printStackTrace();
				// On failure it returns the cleared, empty cache instead of the requested range.
				return cache;
			}
			return subList(fromIndex, toIndex);
		}
	}

	public Object[] toArray() {
		throw new UnsupportedOperationException("No implementado");
	}

	public Object[] toArray(final Object[] a) {
		throw new UnsupportedOperationException("No implementado");
	}

}
