/*
 * Checked exception that pairs a message or cause with a CodigoError. The servlets turn that code
 * into an HTTP status through getCodigo.
 */
package com.briderix.framework.core.persistencia.servicios.excepciones;

import com.briderix.framework.core.excepciones.CodigoError;

/**
 * A business or signing service failed; carries a CodigoError like ExcepcionRunTimeCore.
 */
public class ExcepcionServicio extends Exception {
	private static final long serialVersionUID = 1L;
	/**
	 * Every constructor overwrites this default, so passing null leaves getCodigoError returning
	 * null.
	 */
	private CodigoError codigoError = CodigoError.ERROR_NO_DEFINIDO;

	public ExcepcionServicio(CodigoError codigo, String mensaje) {
		super(mensaje);
		codigoError = codigo;
	}

	public ExcepcionServicio(CodigoError codigo, Throwable e) {
		super(e);
		codigoError = codigo;
	}

	public ExcepcionServicio(CodigoError codigo, String mensaje, Throwable e) {
		super(mensaje, e);
		codigoError = codigo;
	}

	public CodigoError getCodigoError() {
		return codigoError;
	}
}
