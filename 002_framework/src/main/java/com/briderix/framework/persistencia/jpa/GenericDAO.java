/*
 * Contract for a DAO over VO entities of type E, keyed by any Serializable ID. It covers lookup by
 * key, listing with optional ordering, filtering by a where string or a template entity, and
 * create, update and delete. Failures are signalled through the checked persistence exceptions
 * plus the unchecked ExcepcionRunTimeCore.
 */
package com.briderix.framework.persistencia.jpa;

import com.briderix.framework.core.entidades.VO;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionDatosNoEncontrados;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionNoBorrado;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionNoCreado;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionRunTimeCore;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public interface GenericDAO<E extends VO, ID extends Serializable> {

    /**
     * ExcepcionRunTimeCore is unchecked, so implementations may throw it even from methods that
     * omit it from their throws clause.
     */
    E findByPrimaryKey(ID key) throws ExcepcionDatosNoEncontrados, ExcepcionRunTimeCore;

    Collection<E> findAll() throws ExcepcionDatosNoEncontrados, ExcepcionRunTimeCore;

    List<E> findAllOrderedBy(String orden) throws ExcepcionDatosNoEncontrados, ExcepcionRunTimeCore;

    List<E> findAllOrderedBy(String orden, boolean ascendente) throws ExcepcionDatosNoEncontrados, ExcepcionRunTimeCore;

    List<E> findAllOrderedBySentence(String sentencia) throws ExcepcionDatosNoEncontrados, ExcepcionRunTimeCore;

    List<E> findByWhere(String where) throws ExcepcionDatosNoEncontrados, ExcepcionRunTimeCore;

    Collection<E> findUsingTemplate(E plantilla) throws ExcepcionDatosNoEncontrados, ExcepcionRunTimeCore;

    Collection<E> findUsingExactTemplate(E plantilla) throws ExcepcionDatosNoEncontrados, ExcepcionRunTimeCore;

    /**
     * Returns an E; the shown contract does not say whether it is the argument itself.
     */
    E create(E entidad) throws ExcepcionNoCreado;

    void deleteByPrimaryKey(ID key) throws ExcepcionNoBorrado, ExcepcionRunTimeCore;
    
    void update(E entidad) throws ExcepcionNoCreado;
}
