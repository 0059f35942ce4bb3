/*
 * Insert or update failure. The caller chooses the CodigoError, and with it the HTTP status sent.
 */
package com.briderix.framework.core.persistencia.servicios.excepciones;

import com.briderix.framework.core.excepciones.CodigoError;

/**
 * An insert or update failed.
 */
public class ExcepcionNoCreado extends ExcepcionPersistencia {
	private static final long serialVersionUID = 1L;

	public ExcepcionNoCreado(CodigoError codigo, String mensaje) {
		super(codigo, mensaje);
	}

	public ExcepcionNoCreado(CodigoError codigo, String mensaje, Throwable e) {
		super(codigo, mensaje, e);
	}
}
