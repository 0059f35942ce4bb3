/*
 * Delete failure whose code the caller chooses, such as ERROR_FK_VIOLATE (409) or ERROR_NO_EXISTE
 * (404).
 */
package com.briderix.framework.core.persistencia.servicios.excepciones;

import com.briderix.framework.core.excepciones.CodigoError;

/**
 * A delete failed (missing row, foreign key).
 */
public class ExcepcionNoBorrado extends ExcepcionPersistencia {
	private static final long serialVersionUID = 1L;

	public ExcepcionNoBorrado(CodigoError codigo, String mensaje) {
		super(codigo, mensaje);
	}

	public ExcepcionNoBorrado(CodigoError codigo, Throwable e) {
		super(codigo, e);
	}
}
