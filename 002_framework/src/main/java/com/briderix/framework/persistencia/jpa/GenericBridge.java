/*
 * Abstract facade for entity type E that declares queries, counts, saves and deletes keyed by Long
 * primary keys, all supplied by subclasses along with getDao. The only concrete behaviour is
 * transaction control: commit and rollback fetch the current Seam transaction through
 * Transaction.instance() and pass it to the SeamDAO that getDao returns. The subclass therefore
 * decides which DAO ends the unit of work. The raw-query methods return each row as a Map keyed by
 * Integer.
 */
package com.briderix.framework.persistencia.jpa;

import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionDatosNoEncontrados;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionNoBorrado;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionNoCreado;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionPersistencia;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionRunTimeCore;

import java.util.List;
import java.util.Map;

import org.jboss.seam.transaction.Transaction;

public abstract class GenericBridge<E> {

	/**
	 * Called anew by every commit and rollback. It must return a usable SeamDAO at those points.
	 */
	protected abstract SeamDAO getDao();

	/**
	 * ExcepcionRunTimeCore extends RuntimeException, so listing it here and on the finders below
	 * informs callers without forcing them to catch it.
	 */
	public abstract E findByPrimaryKey(Long id) throws ExcepcionDatosNoEncontrados, ExcepcionRunTimeCore;

	public abstract boolean existsByPrimaryKey(Long id);

	public abstract void deleteByPrimaryKey(Long id) throws ExcepcionNoBorrado;
	
	/**
	 * Varargs: a call with no set clauses arrives as an empty array, not as null.
	 */
	public abstract int updateWhereSet(String where, String... sets) throws ExcepcionNoCreado;

	public abstract long deleteByWhere(String where) throws ExcepcionNoBorrado;

	public abstract List<E> findAll() throws ExcepcionDatosNoEncontrados, ExcepcionRunTimeCore;

	public abstract List<E> findAllLimited(int limit) throws ExcepcionDatosNoEncontrados, ExcepcionRunTimeCore;

	public abstract List<E> findAllLimited() throws ExcepcionDatosNoEncontrados, ExcepcionRunTimeCore;
	
	public abstract long countAll();

	public abstract List<E> findAllOrderedBy(String orden) throws ExcepcionDatosNoEncontrados, ExcepcionRunTimeCore;

	public abstract List<E> findAllOrderedBy(String orden, boolean ascendente) throws ExcepcionDatosNoEncontrados, ExcepcionRunTimeCore;

	public abstract List<E> findAllOrderedByLimit(String orden, boolean ascendente, int inicio, int cantidad) throws ExcepcionDatosNoEncontrados, ExcepcionRunTimeCore;

	public abstract List<E> findAllOrderedByLimit(String orden, boolean ascendente) throws ExcepcionDatosNoEncontrados, ExcepcionRunTimeCore;

	public abstract List<E> findAllOrderedBySentence(String sentencia) throws ExcepcionDatosNoEncontrados, ExcepcionRunTimeCore;

	public abstract List<E> findByWhere(String where) throws ExcepcionDatosNoEncontrados, ExcepcionRunTimeCore;
	
	/**
	 * The count methods return long, unlike updateWhereSet, which returns an int.
	 */
	public abstract long countByWhere(String where) throws ExcepcionDatosNoEncontrados, ExcepcionRunTimeCore;

	public abstract List<E> findByWhereLimit(String where,int init, int all ) throws ExcepcionDatosNoEncontrados, ExcepcionRunTimeCore;
	
	public abstract List<E> findByWhereLimit(String where) throws ExcepcionDatosNoEncontrados, ExcepcionRunTimeCore;
	

	public abstract List<E> searchByText(String texto) throws ExcepcionDatosNoEncontrados, ExcepcionRunTimeCore;

	public abstract List<E> searchByTextLimit(String texto) throws ExcepcionDatosNoEncontrados, ExcepcionRunTimeCore;
	
	public abstract List<E> searchByTextLimit(String texto,int init, int all) throws ExcepcionDatosNoEncontrados, ExcepcionRunTimeCore;

	public abstract E save(E entidad) throws ExcepcionNoCreado, ExcepcionRunTimeCore;

	public abstract List<E> findUsingTemplate(E plantilla) throws ExcepcionDatosNoEncontrados, ExcepcionRunTimeCore;
	
	public abstract long countUsingTemplate(E plantilla) throws ExcepcionDatosNoEncontrados,ExcepcionRunTimeCore;

	public abstract E findUniqueUsingTemplate(E plantilla) throws ExcepcionDatosNoEncontrados, ExcepcionRunTimeCore;

	public abstract List<E> findUsingExactTemplate(E plantilla) throws ExcepcionDatosNoEncontrados, ExcepcionRunTimeCore;
	
	public abstract long countUsingExactTemplate(E plantilla) throws ExcepcionDatosNoEncontrados, ExcepcionRunTimeCore;

	public abstract E findUniqueUsingExactTemplate(E plantilla) throws ExcepcionDatosNoEncontrados, ExcepcionRunTimeCore;
	
	public abstract List<Map<Integer, Object>> getResultListByQuery(
			String query) throws ExcepcionDatosNoEncontrados;

	public abstract List<Map<Integer, Object>> getResultListByQueryLimit(
			String query, int offsetStart, int offsetEnd)
			throws ExcepcionDatosNoEncontrados;

	public abstract List<Map<Integer, Object>> getResultListByQueryLimit(
			String query) throws ExcepcionDatosNoEncontrados;

	/**
	 * Transaction.instance() supplies the UserTransaction that SeamDAO.commit expects. Any
	 * ExcepcionPersistencia from the DAO propagates unchanged to the caller.
	 */
	public void commit() throws ExcepcionPersistencia {
		getDao().commit(Transaction.instance());
	}

	/**
	 * No checked exception is declared, which matches SeamDAO.rollback.
	 */
	public void rollback() {
		getDao().rollback(Transaction.instance());
	}

}
