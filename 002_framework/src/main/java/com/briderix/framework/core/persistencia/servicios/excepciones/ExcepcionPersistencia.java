/*
 * Checked exception under ExcepcionServicio. Each constructor passes its code, message and cause
 * through unchanged, so catch blocks for ExcepcionServicio also receive every persistence failure.
 */
package com.briderix.framework.core.persistencia.servicios.excepciones;

import com.briderix.framework.core.excepciones.CodigoError;

/**
 * Base class of the persistence failures.
 */
public class ExcepcionPersistencia extends ExcepcionServicio {
	private static final long serialVersionUID = 1L;

	public ExcepcionPersistencia(CodigoError codigo, String mensaje) {
		super(codigo, mensaje);
	}

	public ExcepcionPersistencia(CodigoError codigo, Throwable e) {
		super(codigo, e);
	}

	public ExcepcionPersistencia(CodigoError codigo, String mensaje, Throwable e) {
		super(codigo, mensaje, e);
	}
}
