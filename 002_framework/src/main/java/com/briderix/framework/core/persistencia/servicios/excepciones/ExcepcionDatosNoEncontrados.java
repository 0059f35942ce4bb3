/*
 * Not-found failure with a fixed code, ERROR_DATOS_NO_ENCONTRADOS, which CodigoError maps to HTTP
 * 404.
 */
package com.briderix.framework.core.persistencia.servicios.excepciones;

import com.briderix.framework.core.excepciones.CodigoError;

/**
 * No rows or document were found.
 */
public class ExcepcionDatosNoEncontrados extends ExcepcionPersistencia {
	private static final long serialVersionUID = 1L;

	public ExcepcionDatosNoEncontrados() {
		// The cast picks the String constructor. Without it the call would be ambiguous, because
		// null also fits the Throwable one.
		super(CodigoError.ERROR_DATOS_NO_ENCONTRADOS, (String) null);
	}

	public ExcepcionDatosNoEncontrados(String mensaje) {
		super(CodigoError.ERROR_DATOS_NO_ENCONTRADOS, mensaje);
	}

	public ExcepcionDatosNoEncontrados(String mensaje, Throwable e) {
		super(CodigoError.ERROR_DATOS_NO_ENCONTRADOS, mensaje, e);
	}
}
