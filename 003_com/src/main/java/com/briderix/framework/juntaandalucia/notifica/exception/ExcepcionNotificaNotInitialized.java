/*
 * A separate checked exception, not a subclass of ExcepcionNotifica, so callers can catch it on
 * its own.
 */
package com.briderix.framework.juntaandalucia.notifica.exception;

public class ExcepcionNotificaNotInitialized extends Exception {

	private static final long serialVersionUID = -9172286001438739094L;
	
	/**
	 * Leaves the detail message null.
	 */
	public ExcepcionNotificaNotInitialized() {
		super();
	}

	public ExcepcionNotificaNotInitialized(String mensaje) {
		super(mensaje);
	}
	
}
