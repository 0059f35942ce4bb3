/*
 * Generic JPA data-access object for one entity class E. It builds JPQL strings from the entity's
 * simple class name, runs them through a fixed EntityManager, and turns results and failures into
 * the framework's exception types. Read methods never return an empty list: an empty or null
 * result raises ExcepcionDatosNoEncontrados, and other failures are wrapped in
 * ExcepcionRunTimeCore. Write methods wrap their work in beginTransaction and commitTransaction,
 * which start and commit a Seam UserTransaction only when none is active, so they join a caller's
 * transaction if one exists. The firstResult and maxResults fields are per-instance paging
 * defaults, 0 and 1000, used by the overloads that take no paging arguments.
 */
package com.briderix.framework.persistencia.jpa;

import com.briderix.framework.core.entidades.VO;
import com.briderix.framework.core.excepciones.CodigoError;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionDatosNoEncontrados;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionNoBorrado;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionNoCreado;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionResultadoNoUnico;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionRunTimeCore;
import com.briderix.framework.core.util.BeanUtil;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.sql.BatchUpdateException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;
import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.exception.ConstraintViolationException;
import org.jboss.seam.transaction.Transaction;

/**
 * Clase que permite realizar una acceso a datos con EJB3.
 * 
 */
@SuppressWarnings("unchecked")
public class Ejb3Dao<E extends VO, ID extends Serializable> implements
		GenericDAO<E, ID>, SeamDAO {

    /**
     * Clase VO.
     */
    protected Class<E> persistentVOClass;

    /**
     * Keyed on the runtime class name, so a subclass logs under its own name rather than Ejb3Dao.
     */
    private final Log log = LogFactory.getFactory().getInstance(getClass().getName());

    /**
     * Máximo número de resultados que puede devolver por defecto las consultas.
     */
    private int maxResults = 1000;

    /**
     * Indice del primer resultado que devuelven las consultas.
     */
    private int firstResult = 0;

    /**
     * Gestor de entidades.
     */
    private final EntityManager entityManager;

    /**
     * Constructor.
     * 
     * <p>
     * Establece la clase de la entidad asociadaa al Dao y el gestor de
     * entidades.
     * </p>
     * 
     * @param persistentClass
     *            clase de entidad.
     */
    protected Ejb3Dao(final Class<E> persistentClass,
	    final EntityManager entityManager) {
	// The simple name of persistentVOClass is pasted into every query string in this class as the
	// JPQL entity name. It must therefore match the entity name known to the persistence unit,
	// which by default is the class's simple name.
	this.entityManager = entityManager;
	this.persistentVOClass = persistentClass;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public E findByPrimaryKey(final ID id)
	    throws ExcepcionDatosNoEncontrados {
	try {
	    // EntityManager.find returns null when no row has this key, and that case is mapped to
	    // ExcepcionDatosNoEncontrados just below.
	    E entidadVO = (E) entityManager.find(this.persistentVOClass, id);
	    if (entidadVO == null) {
		throw new ExcepcionDatosNoEncontrados();
	    }
	    return entidadVO;
	} catch (ExcepcionDatosNoEncontrados e) {
	    // Rethrown unchanged here, so the general catch below does not wrap the no-data case as a
	    // runtime error.
	    throw e;
	} catch (Exception e) {
	    log.error(
		    "findByPrimaryKey:No se puede recuperar la entidad con el identificador:"
			    + id, e);
	    // Any other failure is logged and wrapped with the id in the message. One example is the
	    // IllegalArgumentException that find raises when the id's type does not fit the entity's
	    // key.
	    throw new ExcepcionRunTimeCore(
		    CodigoError.ERROR_NO_DEFINIDO, "id:" + id, e);
	}
    }

    /**
     * {@inheritDoc}
     */
    public boolean existsByPrimaryKey(final ID id) {
	try {
	    // Unlike findByPrimaryKey, a missing row gives false instead of an exception. Failures are
	    // wrapped but not logged.
	    E entidadVO = (E) entityManager.find(this.persistentVOClass, id);
	    if (entidadVO != null) {
		return true;
	    } else {
		return false;
	    }
	} catch (Exception e) {
	    throw new ExcepcionRunTimeCore(
		    CodigoError.ERROR_NO_DEFINIDO, "id:" + id, e);
	}
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<E> findAll() throws ExcepcionDatosNoEncontrados {
	List<E> lista = null;
	try {
	    // With an entity class named Pedido this reads "SELECT e from Pedido e". It has no paging
	    // and no ORDER BY, so every row comes back in whatever order the database chooses.
	    Query query = entityManager.createQuery("SELECT e from "
		    + persistentVOClass.getSimpleName() + " e");
	    lista = query.getResultList();
	} catch (Exception e) {
	    log.error("findAll:No se pueden recuperar todas las entidades", e);
	    throw new ExcepcionRunTimeCore(
		    CodigoError.ERROR_NO_DEFINIDO, e);
	}

	// An empty table counts as an error, so callers must catch ExcepcionDatosNoEncontrados instead
	// of testing for an empty list.
	if (lista == null || (lista != null && lista.size() == 0)) {
	    throw new ExcepcionDatosNoEncontrados();
	}
	return lista;
    }

    /**
     * {@inheritDoc}
     */
    public List<E> findAllLimited(int primerElemento, int maxResult)
	    throws ExcepcionDatosNoEncontrados {
	List<E> lista = null;

	try {
	    Query query = entityManager.createQuery("SELECT e from "
		    + persistentVOClass.getSimpleName() + " e");
	    // setFirstResult is a zero-based offset. For example, primerElemento 20 with maxResult 10
	    // returns at most the 21st to 30th rows. Without an ORDER BY, which rows fall on a page is
	    // up to the database.
	    lista = query.setFirstResult(primerElemento).setMaxResults(
		    maxResult).getResultList();
	} catch (Exception e) {
	    log.error("findAllLimited:No se pueden recuperar todas las entidades", e);
	    // This overload wraps failures without an error code, unlike findAll.
	    throw new ExcepcionRunTimeCore(e);
	}

	if (lista == null || (lista != null && lista.size() == 0)) {
	    throw new ExcepcionDatosNoEncontrados();
	}
	return lista;
    }

    /**
     * {@inheritDoc}
     */
    public List<E> findAllLimited(int maxResult)
	    throws ExcepcionDatosNoEncontrados {
	List<E> lista = null;

	try {
	    Query query = entityManager.createQuery("SELECT e from "
		    + persistentVOClass.getSimpleName() + " e");
	    // Caps the row count only. The offset stays at the query default of 0.
	    lista = query.setMaxResults(maxResult).getResultList();
	} catch (Exception e) {
	    log.error("findAllLimited:No se pueden recuperar todas las entidades", e);
	    throw new ExcepcionRunTimeCore(e);
	}

	if (lista == null || (lista != null && lista.size() == 0)) {
	    throw new ExcepcionDatosNoEncontrados();
	}
	return lista;
    }

    /**
     * {@inheritDoc}
     */
    public List<E> findAllLimited() throws ExcepcionDatosNoEncontrados {
	try {
	    // Uses this instance's paging fields. With the defaults it returns at most the first 1000
	    // rows, and setFirstResult or setMaxResults change that for later calls.
	    return findAllLimited(firstResult, maxResults);
	} catch (ExcepcionDatosNoEncontrados e) {
	    throw e;
	}
    }

    /**
     * {@inheritDoc}
     */
    public long countAll() {
	Long cuenta;
	try {
	    // JPQL count returns a Long, which is what the cast below relies on. An empty table yields
	    // 0 rather than an exception, unlike the find methods.
	    Query query = entityManager.createQuery("SELECT count(e) from " + persistentVOClass.getSimpleName() + " e");
	    cuenta = (Long) query.getSingleResult();
	} catch (Exception e) {
	    log.error("countAll:No se pueden recuperar todas las entidades", e);
	    throw new ExcepcionRunTimeCore(CodigoError.ERROR_NO_DEFINIDO, e);
	}
	return cuenta;
    }

    /**
     * {@inheritDoc}
     */
    public List<E> findAllOrderedBy(String campo)
	    throws ExcepcionDatosNoEncontrados {
	// Ascending order is the default.
	return findAllOrderedBy(campo, true);
    }

    /**
     * {@inheritDoc}
     */
    public List<E> findAllOrderedBy(String campo, boolean asc)
	    throws ExcepcionDatosNoEncontrados {
	List<E> lista = null;
	try {
	    // campo is appended verbatim after "order by", so it must be a valid JPQL ordering
	    // expression for alias e. For example, campo "e.nombre" with asc true gives "SELECT e from
	    // Pedido e order by e.nombre asc".
	    String _query = "SELECT e from " + persistentVOClass.getSimpleName()
		    + " e order by " + campo;
	    if (asc) {
		_query += " asc";
	    } else {
		_query += " desc";
	    }
	    Query query = entityManager.createQuery(_query);
	    lista = query.getResultList();
	} catch (Exception e) {
	    log.error("findAllOrderedBy:No se pueden recuperar las entidades", e);
	    throw new ExcepcionRunTimeCore(
		    CodigoError.ERROR_NO_DEFINIDO, e);
	}

	if (lista == null || (lista != null && lista.size() == 0)) {
	    throw new ExcepcionDatosNoEncontrados();
	}
	return lista;
    }

    /**
     * {@inheritDoc}
     */
    public List<E> findAllOrderedByLimit(String campo, boolean asc,
	    int primerResultado, int maxNumResult)
	    throws ExcepcionDatosNoEncontrados {
	List<E> lista = null;
	try {
	    String _query = "SELECT e from " + persistentVOClass.getSimpleName()
		    + " e order by " + campo;
	    if (asc) {
		_query += " asc";
	    } else {
		_query += " desc";
	    }
	    Query query = entityManager.createQuery(_query);
	    // Paging is applied after ordering. A page therefore holds a fixed slice of the sorted
	    // rows as long as campo orders them without ties.
	    lista = query.setFirstResult(primerResultado).setMaxResults(
		    maxNumResult).getResultList();
	} catch (Exception e) {
	    log.error("findAllOrderedByLimit:No se pueden recuperar las entidades", e);
	    throw new ExcepcionRunTimeCore(CodigoError.ERROR_NO_DEFINIDO, e);
	}

	if (lista == null || (lista != null && lista.size() == 0)) {
	    throw new ExcepcionDatosNoEncontrados();
	}
	return lista;
    }

    /**
     * {@inheritDoc}
     */
    public List<E> findAllOrderedByLimit(String campo, boolean asc)
	    throws ExcepcionDatosNoEncontrados {
	try {
	    // Fills in this instance's paging defaults. Both catch blocks only rethrow, so exceptions
	    // pass through unchanged.
	    return findAllOrderedByLimit(campo, asc, firstResult, maxResults);
	} catch (ExcepcionDatosNoEncontrados e) {
	    throw e;
	} catch (ExcepcionRunTimeCore e) {
	    throw e;
	}
    }

    /**
     * {@inheritDoc}
     */
    public List<E> findAllOrderedBySentence(String sentencia)
	    throws ExcepcionDatosNoEncontrados {
	List<E> lista = null;
	try {
	    // sentencia becomes the whole ORDER BY clause and no direction is added. Callers write it
	    // in full, for example "e.fecha desc, e.id".
	    String _query = "SELECT e from " + persistentVOClass.getSimpleName()
		    + " e order by " + sentencia;
	    Query query = entityManager.createQuery(_query);
	    lista = query.getResultList();
	} catch (Exception e) {
	    log.error("findAllOrderedBySentence:No se pueden recuperar las entidades", e);
	    throw new ExcepcionRunTimeCore(
		    CodigoError.ERROR_NO_DEFINIDO, e);
	}

	if (lista == null || (lista != null && lista.size() == 0)) {
	    throw new ExcepcionDatosNoEncontrados();
	}
	return lista;
    }

    /**
     * {@inheritDoc}
     */
    public List<E> findByWhere(String where)
	    throws ExcepcionDatosNoEncontrados {
	List<E> lista = null;
	try {
	    // where is a JPQL condition on alias e and no parameters are bound. Any literal values
	    // must therefore already be written into the string.
	    String _query = "SELECT e from " + persistentVOClass.getSimpleName()
		    + " e WHERE " + where;
	    Query query = entityManager.createQuery(_query);
	    lista = query.getResultList();
	} catch (Exception e) {
	    log.error("findByWhere:No se pueden recuperar las entidades", e);
	    throw new ExcepcionRunTimeCore(
		    CodigoError.ERROR_NO_DEFINIDO, e);
	}

	if (lista == null || (lista != null && lista.size() == 0)) {
	    throw new ExcepcionDatosNoEncontrados();
	}
	return lista;
    }
    
    /**
     * {@inheritDoc}
     */
    public long countByWhere(String where) {
	long l;
	try {
	    // Same condition rules as findByWhere. No matching row yields 0 rather than an exception.
	    String _query = "SELECT count(e) from " + persistentVOClass.getSimpleName() + " e WHERE " + where;
	    Query query = entityManager.createQuery(_query);
	    l = (Long)query.getSingleResult();
	} catch (Exception e) {
	    log.error("countByWhere:No se pueden contar las entidades", e);
	    throw new ExcepcionRunTimeCore(CodigoError.ERROR_NO_DEFINIDO, e);
	}
	return l;
    }


    /**
     * {@inheritDoc}
     */
    public List<E> findByWhereLimit(String where, int indiceInicial,
	    int numResultados) throws ExcepcionDatosNoEncontrados {
	List<E> lista = null;
	try {
	    String _query = "SELECT e from " + persistentVOClass.getSimpleName()
		    + " e WHERE " + where;
	    Query query = entityManager.createQuery(_query);
	    // The offset and the cap are set separately on the same query object. The effect is the
	    // same as the chained calls in the other limited methods.
	    query.setFirstResult(indiceInicial);
	    query.setMaxResults(numResultados);
	    lista = query.getResultList();
	} catch (Exception e) {
	    log.error("findByWhere:No se pueden recuperar las entidades", e);
	    throw new ExcepcionRunTimeCore(
		    CodigoError.ERROR_NO_DEFINIDO, e);
	}

	if (lista == null || (lista != null && lista.size() == 0)) {
	    throw new ExcepcionDatosNoEncontrados();
	}
	return lista;
    }

    /**
     * {@inheritDoc}
     */
    public List<E> findByWhereLimit(String where)
	    throws ExcepcionDatosNoEncontrados {
	try {
	    // Applies this instance's firstResult and maxResults to findByWhereLimit.
	    return findByWhereLimit(where, firstResult, maxResults);
	} catch (ExcepcionDatosNoEncontrados e) {
	    throw e;
	} catch (ExcepcionRunTimeCore e) {
	    throw e;
	}
    }

    /**
     * {@inheritDoc}
     */
    public List<E> findUsingTemplate(E template)
	    throws ExcepcionDatosNoEncontrados {

	// "WHERE 1=1" lets each filter be appended the same way with " AND ...". A template that
	// yields no properties therefore matches every row.
	String _query = "SELECT e from " + persistentVOClass.getSimpleName() + " e WHERE 1=1";
	List<E> lista = null;

	try {
	    // The map from BeanUtil supplies the property names and values to filter on. Each key
	    // serves both as a JPQL path on the entity and as the name of a query parameter.
	    Map<String, Object> properties = BeanUtil.getCurrentInstance().beanToMapNotNullValuesOnlyLang(template);
	    for ( String key : properties.keySet()){
	    	  Object value = properties.get(key);	    	
	    	  if (value instanceof String){
	    		  // String values become case-insensitive "contains" matches. For example, key
	    		  // "nombre" with value "ana" adds " AND upper(nombre) LIKE :nombre", which is
	    		  // bound to "%ANA%" in the second loop.
	    		  _query += " AND upper(" + key + ") LIKE :" + key;
	    	  }else{
	    		  // CompoundKey values are skipped in both loops, so they add no condition. All
	    		  // other non-String values are compared with "=".
	    		  if (!(value instanceof CompoundKey)){
	    			  _query += " AND " + key + " = :" + key;
	    		  }
	    	  }
	    }	
	    log.debug(_query);
	    Query query = entityManager.createQuery(_query);
	    // This loop must apply exactly the same type tests as the one that built the string. Each
	    // named parameter in the query needs a binding, and setting a name the query lacks fails.
	    for ( String key : properties.keySet()){
	    	 Object value = properties.get(key);	    	
	    	  if (value instanceof String){
	    		query.setParameter(key, "%"+((String)value).toUpperCase()+"%");
	    	  }else{
	      		  if (!(value instanceof CompoundKey)){
	    		   query.setParameter(key,value);
	    		   log.debug("Filtrando campo :"+key+" con valor "+value);
	    		  }  
	    	  }
	    }
	    lista = query.getResultList();
	} catch (NoSuchMethodException e) {
	    // The reflective exceptions from reading the template bean are wrapped without being
	    // logged. Only the final general catch logs.
	    throw new ExcepcionRunTimeCore(CodigoError.ERROR_NO_DEFINIDO, e);
	} catch (IllegalAccessException e) {
	    throw new ExcepcionRunTimeCore(CodigoError.ERROR_NO_DEFINIDO, e);
	} catch (InvocationTargetException e) {
	    throw new ExcepcionRunTimeCore(CodigoError.ERROR_NO_DEFINIDO, e);
	} catch (Exception e) {
	    log.error("findUsingTemplate:No se pueden recuperar las entidades", e);
	    throw new ExcepcionRunTimeCore(
		    CodigoError.ERROR_NO_DEFINIDO, e);
	}

	if (lista == null || (lista != null && lista.size() == 0)) {
	    throw new ExcepcionDatosNoEncontrados();
	}
	return lista;
    }
    
    /**
     * {@inheritDoc}
     */
    public long countUsingTemplate(E template) {

	// Builds the same conditions as findUsingTemplate, but counts the matches instead of loading
	// them. No match yields 0 rather than an exception.
	String _query = "SELECT count(e) from " + persistentVOClass.getSimpleName() + " e WHERE 1=1";
	try {
	    Map<String, Object> properties = BeanUtil.getCurrentInstance().beanToMapNotNullValuesOnlyLang(template);
	    for ( String key : properties.keySet()){
	    	  Object value = properties.get(key);	    	
	    	  if (value instanceof String){
	    		  _query += " AND upper(" + key + ") LIKE :" + key;
	    	  }else{
	    		  if (!(value instanceof CompoundKey)){
	    			  _query += " AND " + key + " = :" + key;
	    		  }
	    	  }
	    }	
	    log.debug(_query);
	    Query query = entityManager.createQuery(_query);
	    for ( String key : properties.keySet()){
	    	 Object value = properties.get(key);	    	
	    	  if (value instanceof String){
	    		query.setParameter(key, "%"+((String)value).toUpperCase()+"%");
	    	  }else{
	      		  if (!(value instanceof CompoundKey)){
	    		   query.setParameter(key,value);
	    		   log.debug("Filtrando campo :"+key+" con valor "+value);
	    		  }  
	    	  }
	    }
	    // JPQL count returns a Long, so the cast matches what getSingleResult gives back.
	    return (Long)query.getSingleResult();
	} catch (NoSuchMethodException e) {
	    throw new ExcepcionRunTimeCore(CodigoError.ERROR_NO_DEFINIDO, e);
	} catch (IllegalAccessException e) {
	    throw new ExcepcionRunTimeCore(CodigoError.ERROR_NO_DEFINIDO, e);
	} catch (InvocationTargetException e) {
	    throw new ExcepcionRunTimeCore(CodigoError.ERROR_NO_DEFINIDO, e);
	} catch (Exception e) {
	    log.error("findUsingTemplate:No se pueden recuperar las entidades", e);
	    throw new ExcepcionRunTimeCore(
		    CodigoError.ERROR_NO_DEFINIDO, e);
	}
    }
    
    /**
     * {@inheritDoc}
     */
    public E findUniqueUsingTemplate(E template)
	    throws ExcepcionDatosNoEncontrados {
	// Same LIKE/equality template rules as findUsingTemplate, but exactly one row is expected.
	String _query = "SELECT e from " + persistentVOClass.getSimpleName()
		+ " e WHERE 1=1";
	E resultado = null;
	try {
	    Map<String, Object> properties = BeanUtil.getCurrentInstance()
		    .beanToMapNotNullValuesOnlyLang(template);

	    for (String key : properties.keySet()) {
		Object value = properties.get(key);
		if (value instanceof String) {
		    _query += " AND upper(" + key + ") LIKE :" + key;
		} else {
		    if (!(value instanceof CompoundKey)) {
			_query += " AND " + key + " = :" + key;
		    }
		}
	    }
	    log.debug(_query);
	    Query query = entityManager.createQuery(_query);
	    for (String key : properties.keySet()) {
		Object value = properties.get(key);
		if (value instanceof String) {
		    query.setParameter(key, "%"
			    + ((String) value).toUpperCase() + "%");
		} else {
		    if (!(value instanceof CompoundKey)) {
			query.setParameter(key, value);
			log.debug("Filtrando campo :" + key + " con valor "
				+ value);
		    }
		}
	    }
	    // getSingleResult throws NoResultException for zero rows and NonUniqueResultException for
	    // more than one. The catches below map these to ExcepcionDatosNoEncontrados and
	    // ExcepcionResultadoNoUnico. Because Strings match as "%value%", a template "ana" also
	    // matches "Mariana", so more than one row can come back.
	    resultado = (E) query.getSingleResult();
	} catch (NoSuchMethodException e) {
	    throw new ExcepcionRunTimeCore(
		    CodigoError.ERROR_NO_DEFINIDO, e);
	} catch (IllegalAccessException e) {
	    throw new ExcepcionRunTimeCore(
		    CodigoError.ERROR_NO_DEFINIDO, e);
	} catch (InvocationTargetException e) {
	    throw new ExcepcionRunTimeCore(
		    CodigoError.ERROR_NO_DEFINIDO, e);
	} catch (NonUniqueResultException e) {
	    // The message and the cause are kept for the non-unique case.
	    throw new ExcepcionResultadoNoUnico(e.getMessage(), e);
	} catch (NoResultException e) {
	    throw new ExcepcionDatosNoEncontrados(e.getMessage());
	} catch (Exception e) {
	    log.error("findUniqueUsingTemplate:No se pueden recuperar las entidades", e);
	    throw new ExcepcionRunTimeCore(
		    CodigoError.ERROR_NO_DEFINIDO, e);
	}
	// A null result is treated the same as no row.
	if (resultado == null) {
	    throw new ExcepcionDatosNoEncontrados();
	}
	return resultado;
    }

    /**
     * {@inheritDoc}
     */
    public E findUniqueByField(String property, Object value)
	    throws ExcepcionDatosNoEncontrados {
	// The condition is chosen from the value's runtime type before the query exists. A String
	// yields "upper(property) LIKE :value", and anything else yields "property= :value".
	String _query = "SELECT e from " + persistentVOClass.getSimpleName()
		+ " e WHERE ";
	if (value instanceof String) {
	    _query += "upper(" + property + ") LIKE :value";
	} else {
	    _query += property + "= :value";
	}

	try {
	    log.debug(_query);
	    Query query = entityManager.createQuery(_query);
	    if (value instanceof String) {
		// The same containment rule as the template search: the value is uppercased and wrapped in
		// % signs, so "ana" becomes "%ANA%".
		query.setParameter("value", "%" + ((String) value).toUpperCase()
			+ "%");
	    } else {
		if (!(value instanceof CompoundKey)) {
		    query.setParameter("value", value);
		}
	    }
	    log.debug("Filtrando campo :" + property + " con valor " + value);
	    // Zero rows and several rows are mapped to separate exceptions by the catches below. All
	    // other failures are wrapped without being logged.
	    return (E) query.getSingleResult();
	} catch (NoResultException e) {
	    throw new ExcepcionDatosNoEncontrados(e.getMessage());
	} catch (NonUniqueResultException e) {
	    throw new ExcepcionResultadoNoUnico(e.getMessage(), e);
	} catch (Exception e) {
	    throw new ExcepcionRunTimeCore (
		    CodigoError.ERROR_NO_DEFINIDO, e);
	}
    }

    /**
     * {@inheritDoc}
     */
    public List<E> findByField(String property, Object value)
	    throws ExcepcionDatosNoEncontrados {
	// The same condition rules as findUniqueByField, but returns every match.
	String _query = "SELECT e from " + persistentVOClass.getSimpleName()
		+ " e WHERE ";
	if (value instanceof String) {
	    _query += "upper(" + property + ") LIKE :value";
	} else {
	    _query += property + "= :value";
	}

	List<E> lista = null;
	try {
	    log.debug(_query);
	    Query query = entityManager.createQuery(_query);
	    if (value instanceof String) {
		query.setParameter("value", "%" + ((String) value).toUpperCase()
			+ "%");
	    } else {
		if (!(value instanceof CompoundKey)) {
		    query.setParameter("value", value);
		}
	    }
	    log.debug("Filtrando campo :" + property + " con valor " + value);
	    // The list is checked below, and an empty list becomes ExcepcionDatosNoEncontrados.
	    lista = query.getResultList();
	} catch (Exception e) {
	    throw new ExcepcionRunTimeCore (
		    CodigoError.ERROR_NO_DEFINIDO, e);
	}

	if (lista == null || (lista != null && lista.size() == 0)) {
	    throw new ExcepcionDatosNoEncontrados();
	}
	return lista;
    }
    
    /**
     * {@inheritDoc}
     */
    public List<E> findUsingExactTemplate(E template)
	    throws ExcepcionDatosNoEncontrados {
	// Exact variant: every non-CompoundKey value, Strings included, is compared with "=". Strings
	// get no case folding or wildcards, so "ana" matches only "ana".
	String _query = "SELECT e from " + persistentVOClass.getSimpleName()
		+ " e WHERE 1=1";
	List<E> lista = null;

	try {
	    Map<String, Object> properties = BeanUtil.getCurrentInstance()
		    .beanToMapNotNullValuesOnlyLang(template);

	    for (String key : properties.keySet()) {
		Object value = properties.get(key);
		// This test is repeated in the binding loop so that every parameter placed in the string
		// gets bound.
		if (!(value instanceof CompoundKey)) {
		    _query += " AND " + key + " = :" + key;
		}
	    }
	    log.debug(_query);
	    Query query = entityManager.createQuery(_query);
	    for (String key : properties.keySet()) {
		Object value = properties.get(key);
		if (!(value instanceof CompoundKey)) {
		    query.setParameter(key, value);
		    log.debug("Filtrando campo :" + key + " con valor " + value);
		}
	    }
	    lista = query.getResultList();
	} catch (NoSuchMethodException e) {
	    throw new ExcepcionRunTimeCore(
		    CodigoError.ERROR_NO_DEFINIDO, e);
	} catch (IllegalAccessException e) {
	    throw new ExcepcionRunTimeCore(
		    CodigoError.ERROR_NO_DEFINIDO, e);
	} catch (InvocationTargetException e) {
	    throw new ExcepcionRunTimeCore(
		    CodigoError.ERROR_NO_DEFINIDO, e);
	} catch (Exception e) {
	    log.error("findUsingExactTemplate:No se pueden recuperar las entidades", e);
	    throw new ExcepcionRunTimeCore(
		    CodigoError.ERROR_NO_DEFINIDO, e);
	}
	if (lista == null || (lista != null && lista.size() == 0)) {
	    throw new ExcepcionDatosNoEncontrados();
	}
	return lista;
    }
    
    /**
     * {@inheritDoc}
     */
    public List<E> findExactByField(String property, Object value)
	    throws ExcepcionDatosNoEncontrados {
	// The value is bound as it is, so a String must match the stored value exactly, including
	// case.
	String _query = "SELECT e from " + persistentVOClass.getSimpleName()
		+ " e WHERE " + property + "=:value";
	List<E> lista = null;
	try {
	    log.debug(_query);
	    Query query = entityManager.createQuery(_query);
	    query.setParameter("value", value);
	    log.debug("Filtrando campo :" + property + " con valor " + value);
	    lista = query.getResultList();
	} catch (Exception e) {
	    throw new ExcepcionRunTimeCore (
		    CodigoError.ERROR_NO_DEFINIDO, e);
	}

	if (lista == null || (lista != null && lista.size() == 0)) {
	    throw new ExcepcionDatosNoEncontrados();
	}
	return lista;
    }
    
    /**
     * {@inheritDoc}
     */
    public E findUniqueExactByField(String property, Object value)
    	    throws ExcepcionDatosNoEncontrados {
    	    // Single-row exact lookup. Zero rows gives ExcepcionDatosNoEncontrados without a
    	    // message, and several rows gives ExcepcionResultadoNoUnico.
    	    String _query = "SELECT e from " + persistentVOClass.getSimpleName()
    		    + " e WHERE " + property + "=:value";
    	    try {
    		    log.debug(_query);
    		    Query query = entityManager.createQuery(_query);
    		    query.setParameter("value", value);
    		    log.debug("Filtrando campo :" + property + " con valor " + value);
    		    return (E) query.getSingleResult();
    	    } catch (NoResultException e) {
    		    throw new ExcepcionDatosNoEncontrados();
    	    } catch (NonUniqueResultException e) {
    		    throw new ExcepcionResultadoNoUnico(e.getMessage(), e);
    	    } catch (Exception e) {
    		    throw new ExcepcionRunTimeCore(
    			    CodigoError.ERROR_NO_DEFINIDO, e);
    	    }
    }

    /**
     * {@inheritDoc}
     */
    public long countUsingExactTemplate(E template) {
	    // Counts with the exact-equality rules of findUsingExactTemplate. It returns 0 rather than
	    // throwing when nothing matches.
	    String _query = "SELECT count( e) from " + persistentVOClass.getSimpleName()
	    	+ " e WHERE 1=1";
	    try {
	    	Map<String, Object> properties = BeanUtil.getCurrentInstance()
		    .beanToMapNotNullValuesOnlyLang(template);
	
	    	for (String key : properties.keySet()) {
		    	Object value = properties.get(key);
		    	if (!(value instanceof CompoundKey)) {
		    		_query += " AND " + key + " = :" + key;
		    	}
	    	}
	    	log.debug(_query);
	    	Query query = entityManager.createQuery(_query);
	    	for (String key : properties.keySet()) {
		    	Object value = properties.get(key);
		    	if (!(value instanceof CompoundKey)) {
		    		query.setParameter(key, value);
		    		log.debug("Filtrando campo :" + key + " con valor " + value);
		    	}
	    	}
	        return (Long)query.getSingleResult();
	    } catch (NoSuchMethodException e) {
	    	throw new ExcepcionRunTimeCore(CodigoError.ERROR_NO_DEFINIDO, e);
	    } catch (IllegalAccessException e) {
	    	throw new ExcepcionRunTimeCore(CodigoError.ERROR_NO_DEFINIDO, e);
	    } catch (InvocationTargetException e) {
	    	throw new ExcepcionRunTimeCore(CodigoError.ERROR_NO_DEFINIDO, e);
	    } catch (Exception e) {
	    	log.error("findUsingExactTemplate:No se pueden recuperar las entidades", e);
	    	throw new ExcepcionRunTimeCore(CodigoError.ERROR_NO_DEFINIDO, e);
        }
    }
    /**
     * {@inheritDoc}
     */
    public E findUniqueUsingExactTemplate(E template)
	    throws ExcepcionDatosNoEncontrados {
	// Exact-equality template that expects one row. The result handling matches
	// findUniqueUsingTemplate.
	String _query = "SELECT e from " + persistentVOClass.getSimpleName()
		+ " e WHERE 1=1";
	E resultado = null;
	try {
	    Map<String, Object> properties = BeanUtil.getCurrentInstance()
		    .beanToMapNotNullValuesOnlyLang(template);

	    for (String key : properties.keySet()) {
		Object value = properties.get(key);
		if (!(value instanceof CompoundKey)) {
		    _query += " AND " + key + " = :" + key;
		}
	    }
	    log.debug(_query);
	    Query query = entityManager.createQuery(_query);
	    for (String key : properties.keySet()) {
		Object value = properties.get(key);
		if (!(value instanceof CompoundKey)) {
		    query.setParameter(key, value);
		    log.debug("Filtrando campo :" + key + " con valor " + value);
		}
	    }
	    // NoResultException and NonUniqueResultException are caught before the general Exception
	    // catch, so they keep their specific mappings.
	    resultado = (E) query.getSingleResult();
	} catch (NoSuchMethodException e) {
	    throw new ExcepcionRunTimeCore(
		    CodigoError.ERROR_NO_DEFINIDO, e);
	} catch (IllegalAccessException e) {
	    throw new ExcepcionRunTimeCore(
		    CodigoError.ERROR_NO_DEFINIDO, e);
	} catch (InvocationTargetException e) {
	    throw new ExcepcionRunTimeCore(
		    CodigoError.ERROR_NO_DEFINIDO, e);
	} catch (NoResultException e) {
	    throw new ExcepcionDatosNoEncontrados();
	} catch (NonUniqueResultException e) {
	    throw new ExcepcionResultadoNoUnico(e.getMessage(), e);
	} catch (Exception e) {
	    log.error("findUniqueUsingExactTemplate:No se pueden recuperar las entidades", e);
	    throw new ExcepcionRunTimeCore(
		    CodigoError.ERROR_NO_DEFINIDO, e);
	}
	if (resultado == null) {
	    throw new ExcepcionDatosNoEncontrados();
	}
	return resultado;
    }

    /**
     * {@inheritDoc}
     */
    public E create(E entidad) throws ExcepcionNoCreado {
	// Records whether this call opened the transaction. Only then does it commit or roll back, so
	// a transaction opened by the caller is left to the caller.
	boolean newTransaction = false;
	try {
	    newTransaction = beginTransaction();
	    // If the call joined an outer transaction, the insert may not reach the database until
	    // that transaction flushes or commits. Constraint errors can then appear in the caller
	    // rather than here.
	    entityManager.persist(entidad);
	} catch (PersistenceException e) {
	    log.error("create:Creando entidad :" + entidad, e);
	    // The rollback happens before newTransaction is cleared. The finally block's commit then
	    // does nothing, and lanzarExcepcion throws on every path, so the return below is skipped.
	    rollbackTransaction(newTransaction);
	    newTransaction = false;
	    lanzarExcepcion(e);
	} finally {
	    // Runs on success and on failure. In the failure path newTransaction is already false, so
	    // nothing is committed.
	    commitTransaction(newTransaction);
	}
	return entidad;
    }

    /**
     * Inicia la transaccion si no hay ya una activa
     * 
     * @return true si se ha iniciado una transaccion nueva
     * @throws PersistenceException
     */
    private boolean beginTransaction() throws PersistenceException {
	    // Seam's current UserTransaction is used to decide whether this DAO must start one.
	    UserTransaction tr = Transaction.instance();
	    try {
	    	// An active transaction is joined: returning false tells the caller not to commit or
	    	// roll back.
	    	if (tr.getStatus() == Status.STATUS_ACTIVE) {
	    		return false;
	    	}
	    	tr.begin();
	    	// Besides the UserTransaction, the EntityManager's own transaction is also begun if it
	    	// is not already active. commitTransaction and rollbackTransaction end it in the same
	    	// order.
	    	if (!(this.entityManager.getTransaction().isActive())) {
	    		this.entityManager.getTransaction().begin();
	    	}
	    	return true;
	    } catch(SystemException e){
	    	// Checked JTA exceptions become PersistenceException, so the catch blocks in create
	    	// and update handle them as persistence failures.
	    	throw new PersistenceException(e);
	    } catch(NotSupportedException e){
	    	throw new PersistenceException(e);
	    }
	}

    /**
     * Llama al commit si es necesario
     * 
     * @param newTransaction
     */
    private void commitTransaction(boolean newTransaction)
    	throws RuntimeException {
    	UserTransaction tr = Transaction.instance();
    	try {
    		if (newTransaction) {
    			// Commits only when this DAO opened the transaction and it is still active: first
    			// the UserTransaction, then the EntityManager's transaction if it is still active.
    			if (tr.getStatus() == Status.STATUS_ACTIVE) {
    				tr.commit();
    				if (this.entityManager.getTransaction().isActive()){
    					this.entityManager.getTransaction().commit();
    				}
    			}
    		}
    	} catch(SecurityException e) {
    		// Every failure is wrapped in a plain RuntimeException with the original as cause.
    		// deleteByPrimaryKey and deleteByWhere search that cause chain for a constraint
    		// violation.
    		throw new RuntimeException(e);
    		} catch(IllegalStateException e) {
    			throw new RuntimeException(e);
    		} catch (SystemException e){
    			throw new RuntimeException(e);
    		} catch (RollbackException e){
    			throw new RuntimeException(e);
    		} catch (HeuristicMixedException e){
    			throw new RuntimeException(e);
    		} catch (HeuristicRollbackException e){
    			throw new RuntimeException(e);
    		} catch (Exception e){
    			throw new RuntimeException(e);
    		}
    }

    /**
     * Deshace la transaccion si la ha iniciado este DAO
     * 
     * @param newTransaction
     */
    private void rollbackTransaction(boolean newTransaction) {
	if (newTransaction) {
	    // Goes through rollback(UserTransaction), which wraps failures in ExcepcionRunTimeCore.
	    // The EntityManager's transaction is rolled back only if it is still active.
	    rollback(Transaction.instance());
	    if (this.entityManager.getTransaction().isActive()) {
		this.entityManager.getTransaction().rollback();
	    }
	}
    }

    /**
     * Lanza la excepcion correspondiente a partir de la que se produce al crear
     * 
     * @param e
     *            Excepcion producida
     * @throws ExcepcionNoCreado
     */
    protected void lanzarExcepcion(PersistenceException e)
	    throws ExcepcionNoCreado {
	// Looks two levels down the cause chain for a BatchUpdateException with a chained
	// SQLException. That inner exception carries the driver's message, vendor code and SQLState
	// used for classification.
	if ((e.getCause() != null && e.getCause().getCause() != null)
		&& (e.getCause().getCause() instanceof BatchUpdateException && ((BatchUpdateException) e
			.getCause().getCause()).getNextException() != null)) {
	    SQLException e2 = ((BatchUpdateException) e.getCause().getCause())
		    .getNextException();
	    String mensaje = e2.getMessage();
	    int codError = e2.getErrorCode();
	    if (mensaje.startsWith("ORA-")) {
		// Vendor codes in the half-open range 2291 to 2299 map to ERROR_FK_VIOLATE. For example,
		// code 2292 gives ERROR_FK_VIOLATE, while 2290 falls through to ERROR_NO_DEFINIDO.
		if (codError > 2290 && codError <= 2299) {
		    throw new ExcepcionNoCreado(
			    CodigoError.ERROR_FK_VIOLATE, mensaje, e);
		} else {
		    throw new ExcepcionNoCreado(
			    CodigoError.ERROR_NO_DEFINIDO, mensaje, e);
		}
	    } else {
		// Messages without the "ORA-" prefix get the same numeric range test first, then the
		// SQLState test.
		if (codError > 2290 && codError <= 2299) {
		    throw new ExcepcionNoCreado(
			    CodigoError.ERROR_FK_VIOLATE, mensaje, e);
		} else {
		    String stringErrorCode = e2.getSQLState();
		    // SQLState class "23" is the SQL standard's integrity-constraint-violation class. A
		    // state such as "23505" is therefore also reported as ERROR_FK_VIOLATE.
		    if (stringErrorCode != null
			    && stringErrorCode.startsWith("23")) {
			throw new ExcepcionNoCreado(
				CodigoError.ERROR_FK_VIOLATE, mensaje, e);
		    }
		    throw new ExcepcionNoCreado(
			    CodigoError.ERROR_NO_DEFINIDO, mensaje, e);
		}
	    }
	} else {
	    // Any exception without the BatchUpdateException chain is reported as ERROR_NO_DEFINIDO
	    // with its top-level message.
	    throw new ExcepcionNoCreado(CodigoError.ERROR_NO_DEFINIDO,
		    e.getMessage(), e);
	}
    }
    
    /**
     * {@inheritDoc}
     */
    public void deleteByPrimaryKey(ID id) throws ExcepcionNoBorrado {
    	
	    E entidad = null;
	    boolean newTransaction = false;
	    try {
	    	
	    	// The transaction is begun before find, so the lookup and the remove share the same
	    	// transaction.
	    	newTransaction = beginTransaction();
	    	
	    	entidad = (E) entityManager.find(this.persistentVOClass, id);
	
	    	if (entidad == null) {
	    		// A missing entity becomes ERROR_NO_EXISTE, and the first catch below rethrows it
	    		// unchanged.
	    		throw new ExcepcionNoBorrado(CodigoError.ERROR_NO_EXISTE,
	    				"No se puede eliminar, la entidad no existe " + id);
	    	}
	    	entityManager.remove(entidad);
	    	
	    }  catch (ExcepcionNoBorrado e){
			    throw e;		
		} catch (Exception e) {
			    // Only the direct cause is tested here for Hibernate's
			    // ConstraintViolationException, which becomes ERROR_FK_VIOLATE with that cause's
			    // message.
			    if (e.getCause() != null && e.getCause() instanceof ConstraintViolationException) {
			    	throw new ExcepcionNoBorrado(CodigoError.ERROR_FK_VIOLATE, e.getCause().getMessage());
			    }else{
			    	log.error("deleteByPrimaryKey:Eliminando entidad :" + entidad, e);
			    	throw new ExcepcionRunTimeCore(CodigoError.ERROR_NO_DEFINIDO, e);
			    }
		}	finally{		
			try{
				// The delete often reaches the database only at commit, so constraint errors
				// usually show up here. The whole cause chain is searched with indexOfType, and a
				// match becomes ERROR_FK_VIOLATE with the root cause's message.
				commitTransaction(newTransaction);
			}catch(Exception e){
			    if (ExceptionUtils.indexOfType(e, ConstraintViolationException.class) != -1) {
			    	throw new ExcepcionNoBorrado(CodigoError.ERROR_FK_VIOLATE, ExceptionUtils.getRootCauseMessage(e));
			    }else{
			    	log.error("deleteByPrimaryKey:Eliminando entidad :" + entidad, e);
			    	throw new ExcepcionRunTimeCore(CodigoError.ERROR_NO_DEFINIDO, e);
			    }				
			}		
		}
	}

    /**
     * {@inheritDoc}
     */
    public int updateWhereSet(String where, String... set)
	    throws ExcepcionNoCreado {
	// Both arguments are required. A null where or a null set array is rejected with
	// ERROR_CONSULTA_VACIA.
	if (where != null && set != null) {
	    int updatedEntities;
	    boolean newTransaction = false;

	    try {
		newTransaction = beginTransaction();
		// No alias is declared, so set and where fragments name properties directly. For example,
		// set {"estado = 'B'", "fecha = null"} with where "id = 5" gives "UPDATE Pedido SET estado
		// = 'B', fecha = null  WHERE id = 5".
		String _query = "UPDATE "
			+ persistentVOClass.getSimpleName();
		_query += " SET ";
		_query += StringUtils.join(set, ", ");
		_query += " " + " WHERE " + where;
		Query query = entityManager.createQuery(_query);
		// A bulk update runs straight against the database and returns the number of affected
		// rows. Entities already loaded in this EntityManager are not refreshed by it.
		updatedEntities = query.executeUpdate();
	    } catch (Exception e) {
		log.error("UpdateWhereSet:No se pueden recuperar las entidades", e);
		// Wrapped without an error code. The finally block still runs commitTransaction.
		throw new ExcepcionRunTimeCore(e);
	    } finally {
		commitTransaction(newTransaction);
	    }

	    // Zero updated rows counts as failure, reported as ExcepcionNoCreado with
	    // ERROR_DATOS_NO_ENCONTRADOS.
	    if (updatedEntities == 0) {
		throw new ExcepcionNoCreado(
			CodigoError.ERROR_DATOS_NO_ENCONTRADOS,
			"No hay ningun elemento seleccionado.");
	    } else {
		return updatedEntities;
	    }
	} else {
	    throw new ExcepcionNoCreado(CodigoError.ERROR_CONSULTA_VACIA,
		    "where null");
	}
    }

    /**
     * {@inheritDoc}
     */
    public int deleteByWhere(String where) throws ExcepcionNoBorrado {
    	
		// Only null is rejected here. An empty string still reaches the query builder.
		if (where == null){
			throw new ExcepcionNoBorrado(CodigoError.ERROR_CONSULTA_VACIA,
					"Where null");
		}
		
		int deletedEntities;
		boolean newTransaction = false;
		try {
		
			newTransaction = beginTransaction();		
			// Like updateWhereSet, no alias is declared, so where names properties directly, as in
			// "DELETE Pedido WHERE estado = 'B'".
			String _query = "DELETE "
				+ persistentVOClass.getSimpleName() + " WHERE " + where;
			Query query = entityManager.createQuery(_query);
	
			deletedEntities = query.executeUpdate();
		
		} catch (Exception e) {
			log.error("DeleteByWhere:No se pueden recuperar las entidades", e);
			throw new ExcepcionNoBorrado(CodigoError.ERROR_NO_DEFINIDO, e);
		} finally {
			try{
				// Commit failures are classified as in deleteByPrimaryKey: a
				// ConstraintViolationException anywhere in the chain becomes ERROR_FK_VIOLATE.
				commitTransaction(newTransaction);	
			}catch(Exception e){
			    if (ExceptionUtils.indexOfType(e, ConstraintViolationException.class) != -1) {
			    	throw new ExcepcionNoBorrado(CodigoError.ERROR_FK_VIOLATE, ExceptionUtils.getRootCauseMessage(e));
			    }else{
			    	log.error("DeleteByWhere:No se pueden recuperar las entidades", e);
			    	throw new ExcepcionNoBorrado(CodigoError.ERROR_NO_DEFINIDO, e);
			    }				
			}
		}
	
		// A count of 0 passes this test and is returned normally, unlike updateWhereSet, which
		// throws when nothing changed.
		if (deletedEntities < 0){
			throw new ExcepcionNoBorrado(
					CodigoError.ERROR_DATOS_NO_ENCONTRADOS,
					"No hay ningun elemento seleccionado.");
		} else
			return deletedEntities;
	}

    /**
     * {@inheritDoc}
     */
    public void update(E entidad) throws ExcepcionNoCreado {
	boolean newTransaction = false;
	try {
	    newTransaction = beginTransaction();
	    // merge copies the state onto a managed instance. The argument itself stays unmanaged, and
	    // nothing is returned to the caller.
	    entityManager.merge(entidad);
	} catch (PersistenceException e) {
	    log.error("update:Actualizando entidad :" + entidad, e);
	    rollbackTransaction(newTransaction);
	    newTransaction = false;
	    // Only the message is kept: the PersistenceException is not attached as the cause.
	    throw new ExcepcionNoCreado(CodigoError.ERROR_NO_DEFINIDO,
		    e.getMessage());
	} finally {
	    commitTransaction(newTransaction);
	}
    }

    /**
     * {@inheritDoc}
     */
    public List<E> findByQuery(String query)
	    throws ExcepcionDatosNoEncontrados {
	List<E> lista = null;
	try {

	    // query is a complete JPQL statement written by the caller. The cast to List<E> is
	    // unchecked, so a select that yields other types fails only when the caller uses the
	    // elements.
	    Query mng_query = entityManager.createQuery(query);

	    lista = mng_query.getResultList();
	} catch (Exception e) {
	    log.error("findByQuery:Buscando por query :" + query, e);
	    throw new ExcepcionRunTimeCore(CodigoError.ERROR_SQL, e);
	}

	if (lista == null || (lista != null && lista.size() == 0)) {
	    throw new ExcepcionDatosNoEncontrados();
	}

	return lista;
    }
    
    /**
     * {@inheritDoc}
     */
    public long countByQuery(String query) throws ExcepcionDatosNoEncontrados {
        try {        	
        	Query mng_query = entityManager.createQuery(query);
	        // The query must return a single Long, such as a count. Although the method declares
	        // ExcepcionDatosNoEncontrados, every failure here becomes ExcepcionRunTimeCore with
	        // ERROR_SQL.
	        return (Long)mng_query.getSingleResult();
        } catch (Exception e) {
        	throw new ExcepcionRunTimeCore(CodigoError.ERROR_SQL, e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public List<E> findByQueryLimited(String query, int primerElemento,
	    int maxResult) throws ExcepcionDatosNoEncontrados {
	List<E> lista = null;
	try {
	    Query mng_query = entityManager.createQuery(query);

	    lista = mng_query.setFirstResult(primerElemento).setMaxResults(
		    maxResult).getResultList();
	} catch (Exception e) {
	    log.error("findByQueryLimited:Buscando por query :" + query
		    + " limitado desde:" + primerElemento
		    + " con maximos elementos:" + maxResult, e);
	    throw new ExcepcionRunTimeCore(CodigoError.ERROR_SQL, e);
	}

	if (lista == null || (lista != null && lista.size() == 0)) {
	    throw new ExcepcionDatosNoEncontrados();
	}

	return lista;
    }

    /**
     * {@inheritDoc}
     */
    public List<E> findByQueryLimited(String query)
	    throws ExcepcionDatosNoEncontrados {
	List<E> lista = null;
	try {
	    Query mng_query = entityManager.createQuery(query);

	    // Same as the three-argument overload, but takes the offset and cap from this instance's
	    // paging fields.
	    lista = mng_query.setFirstResult(firstResult).setMaxResults(
		    maxResults).getResultList();
	} catch (Exception e) {
	    log.error("findByQueryLimited:Buscando por query :" + query
		    + " limitado desde:" + firstResult
		    + " con maximos elementos:" + maxResults, e);
	    throw new ExcepcionRunTimeCore(CodigoError.ERROR_SQL, e);
	}

	if (lista == null || (lista != null && lista.size() == 0)) {
	    throw new ExcepcionDatosNoEncontrados();
	}
	return lista;
    }
    
	/**
	 * {@inheritDoc }
	 */	
	public List<Map<Integer, Object>> getResultListByQuery(String query) throws ExcepcionDatosNoEncontrados {
		// Each result row is turned into a map from column position to value, so callers can read
		// projection queries without a result class.
		List<Map<Integer, Object>> retorno = new LinkedList<Map<Integer,Object>>();
		List<Object[]> lista = null;
		Iterator iter;
		Object obj;
		try {
			Query mng_query = this.entityManager.createQuery(query);
			
			lista = mng_query.getResultList();
			if (lista != null){					
				iter = lista.iterator();
				while (iter.hasNext()){
					obj = iter.next();
					Map<Integer, Object> registro = new HashMap<Integer, Object>();		
					// A multi-column select returns Object[] rows, keyed from 0: "select e.id,
					// e.nombre" gives {0=id, 1=nombre}.
					if (obj instanceof Object[]){
						Object[] fila = (Object[])obj;
						for (int i = 0;i<fila.length;i++){
							registro.put(i, fila[i]);										
						}
					}else{
						// A single-column select returns plain objects, stored under key 1 rather
						// than 0: "select e.nombre" gives {1=nombre}.
						registro.put(1,obj);						
					}
					retorno.add(registro);				
				}
			}					
		} catch (Exception e) {
			log.error("getResultListByQuery:Buscando por query :" + query, e);
			throw new ExcepcionRunTimeCore(CodigoError.ERROR_SQL, e);
		}
		// The raw result list is tested, not retorno. An empty query result therefore raises
		// ExcepcionDatosNoEncontrados instead of returning an empty list.
		if (lista == null || (lista != null && lista.size() == 0)) {
			throw new ExcepcionDatosNoEncontrados();
		}
		return retorno;	
	}
	
	/**
	 * {@inheritDoc }
	 */	
	public List<Map<Integer, Object>> getResultListByQueryLimit(String query, int primerResultado, int maximosResultados) throws ExcepcionDatosNoEncontrados {
		List<Map<Integer, Object>> retorno = new LinkedList<Map<Integer,Object>>();
		List<Object[]> lista = null;
		Iterator iter;
		Object obj;
		try {
			Query mng_query = this.entityManager.createQuery(query);
			
			// Paging is applied before the rows are converted, so only the requested slice is
			// mapped.
			lista = mng_query.setFirstResult(primerResultado).setMaxResults(maximosResultados).getResultList();
			if (lista != null){					
				iter = lista.iterator();
				while (iter.hasNext()){
					obj = iter.next();
					Map<Integer, Object> registro = new HashMap<Integer, Object>();		
					if (obj instanceof Object[]){
						Object[] fila = (Object[])obj;
						for (int i = 0;i<fila.length;i++){
							registro.put(i, fila[i]);										
						}
					}else{
						registro.put(1,obj);						
					}
					retorno.add(registro);				
				}
			}					
		} catch (Exception e) {
			log.error("getResultListByQueryLimit:Buscando por query :" + query, e);
			throw new ExcepcionRunTimeCore(CodigoError.ERROR_SQL, e);
		}
		if (lista == null || (lista != null && lista.size() == 0)) {
			throw new ExcepcionDatosNoEncontrados();
		}
		return retorno;	
	}
	
	/**
	 * {@inheritDoc }
	 */	
	public List<Map<Integer, Object>> getResultListByQueryLimit(String query)throws ExcepcionDatosNoEncontrados {
		try {
			// Applies this instance's paging defaults to getResultListByQueryLimit.
			return getResultListByQueryLimit(query, firstResult, maxResults);
		} catch (ExcepcionDatosNoEncontrados e) {
			throw e;
		} catch (ExcepcionRunTimeCore e) {
			throw e;
		}
	}

    public int getFirstResult() {
	return firstResult;
    }

    /**
     * Changes the offset for every later call on this instance that takes no paging arguments. The
     * field is shared by all callers of the instance and has no synchronization.
     */
    public void setFirstResult(int firstResult) {
	this.firstResult = firstResult;
    }

    public int getMaxResults() {
	return maxResults;
    }

    /**
     * With the default of 1000, calls without paging arguments return at most 1000 rows.
     */
    public void setMaxResults(int maxResults) {
	this.maxResults = maxResults;
    }

    /**
     * {@inheritDoc }
     */
    public BigResultSet findBigResultSetByQuery(String query)
	    throws ExcepcionDatosNoEncontrados {

	// Only the exact lowercase "from" is changed, everywhere it appears, so that substringAfter
	// below can find "FROM". Mixed case such as "From" is left as it is.
	query = query.replace("from", "FROM");

	// The count query keeps the text between the first FROM and the last "ORDER BY". For example,
	// "SELECT e FROM Pedido e WHERE e.x=1 ORDER BY e.id" gives "SELECT count(*) from  Pedido e
	// WHERE e.x=1 ". If there is no uppercase ORDER BY, substringBeforeLast keeps the whole tail.
	String queryCount = "SELECT count(*) from "
		+ StringUtils.substringBeforeLast(StringUtils.substringAfter(
			query, "FROM"), "ORDER BY");

	log.debug("Query para el calculo de elementos: " + queryCount);

	Number num = null;
	try {
	    Query mng_query = entityManager.createQuery(queryCount);

	    num = (Number) mng_query.getSingleResult();
	} catch (Exception e) {
	    log.error(
		    "findResultSetByQuery:No se puede contar el numero de elementos :"
			    + query, e);
	    throw new ExcepcionRunTimeCore(CodigoError.ERROR_SQL, e);
	}

	// A zero count raises the no-data exception. Otherwise intValue narrows the count to int, and
	// a count above Integer.MAX_VALUE would not keep its value.
	if (num == null || num.intValue() == 0) {
	    throw new ExcepcionDatosNoEncontrados();
	}
	// The normalized query, the total, this DAO and Tipo.VO are passed to BigResultSet.
	return new BigResultSet(query, num.intValue(), this, BigResultSet.Tipo.VO);
    }

	/**
	 * {@inheritDoc }
	 */
	public BigResultSet findBigResultSetByWhere(String where) throws ExcepcionDatosNoEncontrados {
		// The lowercase "from" here is turned into "FROM" by findBigResultSetByQuery before the
		// count is derived.
		String query = "SELECT e from "+persistentVOClass.getSimpleName()+" e where "+where;
		return findBigResultSetByQuery(query);
	}

	/**
	 * {@inheritDoc }
	 */
	public List<Map<Integer, Object>> getBigResultSetListByQuery(String query) throws ExcepcionDatosNoEncontrados {
		// Same count derivation as findBigResultSetByQuery, and the same case-sensitivity limits
		// for "from" and "ORDER BY".
		query = query.replace("from", "FROM");
		
		String queryCount = "SELECT count(*) from " + StringUtils.substringBeforeLast(StringUtils.substringAfter(query,"FROM"), "ORDER BY");
		
		log.debug("Query para el calculo de elementos: "+queryCount);
		
		Number num = null;
		try {
			Query mng_query = this.entityManager.createQuery(queryCount);
	
			num = (Number) mng_query.getSingleResult();
		} catch (Exception e) {
			log.error("findResultSetByQuery:No se puede contar el numero de elementos :" + query, e);
			throw new ExcepcionRunTimeCore(CodigoError.ERROR_SQL, e);
		}

		if (num == null || (num != null && num.intValue() == 0)) {
			throw new ExcepcionDatosNoEncontrados();
		}
		// Same construction as findBigResultSetByQuery, but with Tipo.MAP_RESULT_LIST instead of
		// Tipo.VO.
		return new BigResultSet(query, num.intValue(), this, BigResultSet.Tipo.MAP_RESULT_LIST);
	}

	/**
	 * {@inheritDoc }
	 */
	public void rollback(UserTransaction t) {
			try{
				// Each failure is wrapped in ExcepcionRunTimeCore carrying the root cause's
				// message, so callers such as rollbackTransaction need no checked-exception
				// handling.
				t.rollback();
			} catch (IllegalStateException e) {
				throw new ExcepcionRunTimeCore(CodigoError.ERROR_NO_DEFINIDO, ExceptionUtils.getRootCauseMessage(e),e);
			} catch (SecurityException e) {
				throw new ExcepcionRunTimeCore(CodigoError.ERROR_NO_DEFINIDO, ExceptionUtils.getRootCauseMessage(e),e);
			} catch (SystemException e) {
				throw new ExcepcionRunTimeCore(CodigoError.ERROR_NO_DEFINIDO, ExceptionUtils.getRootCauseMessage(e),e );
			}		
	}

	/**
	 * {@inheritDoc }
	 */
	public void commit(UserTransaction t) throws ExcepcionNoCreado {
			try{
				// Only rollback failures are turned into ExcepcionNoCreado. A JTA
				// RollbackException hands its cause to lanzarExcepcion if that cause is a
				// PersistenceException, and otherwise wraps itself in one, so constraint codes can
				// still be classified.
				t.commit();
				
			} catch (SecurityException e) {
				throw new ExcepcionRunTimeCore(CodigoError.ERROR_NO_DEFINIDO, ExceptionUtils.getRootCauseMessage(e),e);
			} catch (IllegalStateException e) {
				throw new ExcepcionRunTimeCore(CodigoError.ERROR_NO_DEFINIDO, ExceptionUtils.getRootCauseMessage(e),e);
			} catch (RollbackException e) {
				log.error(ExceptionUtils.getRootCauseMessage(e));
				lanzarExcepcion(e.getCause() instanceof PersistenceException ? (PersistenceException) e.getCause() : new PersistenceException(e));
			} catch (HeuristicMixedException e) {
				throw new ExcepcionRunTimeCore(CodigoError.ERROR_NO_DEFINIDO, ExceptionUtils.getRootCauseMessage(e),e);
			} catch (HeuristicRollbackException e) {
				throw new ExcepcionRunTimeCore(CodigoError.ERROR_NO_DEFINIDO, ExceptionUtils.getRootCauseMessage(e),e);
			} catch (SystemException e) {
				throw new ExcepcionRunTimeCore(CodigoError.ERROR_NO_DEFINIDO, ExceptionUtils.getRootCauseMessage(e),e);
			} catch (javax.persistence.RollbackException e) {
				log.error(ExceptionUtils.getRootCauseMessage(e));
				// javax.persistence.RollbackException is itself a PersistenceException, so it goes
				// to lanzarExcepcion directly.
				lanzarExcepcion(e);
			}
	}

    /**
     * Devuelve el gestor de entidades.
     * 
     * @return gestor de entidades.
     */
    public EntityManager getEntityManager() {
	// Returns the same EntityManager that every query in this DAO uses.
	return entityManager;
    }
}
