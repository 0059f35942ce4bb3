/*
 * Unchecked exception that carries a CodigoError along with the usual message and cause.
 * Constructors that take no code leave it at ERROR_NO_DEFINIDO, and the others overwrite it after
 * super has run.
 */
package com.briderix.framework.core.persistencia.servicios.excepciones;

import com.briderix.framework.core.excepciones.CodigoError;

public class ExcepcionRunTimeCore extends RuntimeException {
	/**
	 * Starts at ERROR_NO_DEFINIDO. A code passed to a constructor replaces it as given, including
	 * null.
	 */
	private CodigoError codigoError=CodigoError.ERROR_NO_DEFINIDO;
	private static final long serialVersionUID = 1L;
	
	public ExcepcionRunTimeCore (Throwable e) {
		super(e);
	}
	
	public ExcepcionRunTimeCore (CodigoError codigo, Throwable e) {
		super(e);
		codigoError=codigo;
	}
	
	public ExcepcionRunTimeCore (String mensaje, Throwable e) {
		super(mensaje, e);
	}
	
	public ExcepcionRunTimeCore (String mensaje){
		super(mensaje);
	}
	
	public ExcepcionRunTimeCore (CodigoError codigo, String mensaje){
		super(mensaje);
		codigoError=codigo;
	}
	
	public ExcepcionRunTimeCore (CodigoError codigo){
		codigoError=codigo;
	}
	
	public ExcepcionRunTimeCore (CodigoError codigo, String mensaje, Throwable e) {
		super(mensaje, e);
		codigoError=codigo;
	}

	public CodigoError getCodigoError() {
		return codigoError;
	}	
	
}
