package com.briderix.framework.juntaandalucia.firma.excepciones;

/**
 * Excepcion que se lanza cuando no se tiene el 3DES.
 * 
 */
public class NoTripleDesException extends Exception {

	/**
	 * Fixed serial version keeps serialized instances of this exception compatible.
	 */
	private static final long serialVersionUID = -951084956795803114L;

	public NoTripleDesException() {
		super();
	}

	public NoTripleDesException(String mensaje) {
		super(mensaje);
	}

}
