/*
 * Transaction-ending contract that GenericBridge calls with the current Seam UserTransaction. Only
 * commit can report failure, through the checked ExcepcionPersistencia.
 */
package com.briderix.framework.persistencia.jpa;

import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionPersistencia;

import javax.transaction.UserTransaction;

public interface SeamDAO {
	public void rollback(UserTransaction transaccion);
	
	public void commit(UserTransaction transaccion) throws ExcepcionPersistencia;

}
