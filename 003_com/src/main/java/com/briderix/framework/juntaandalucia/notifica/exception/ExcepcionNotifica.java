/*
 * Checked exception with an optional message, so methods throwing it must declare it and callers
 * must catch it.
 */
package com.briderix.framework.juntaandalucia.notifica.exception;

public class ExcepcionNotifica extends Exception {

	private static final long serialVersionUID = 3557442251023375424L;
	
	public ExcepcionNotifica() {
		super();
	}

	public ExcepcionNotifica(String mensaje) {
		super(mensaje);
	}
	
}
