package com.briderix.framework.juntaandalucia.firma.excepciones;

/**
 * Excepcion que se lanza cuando no se tiene los datos necesarios en el request.
 * 
 */
public class ManejoFirmaRequestException extends Exception {

	/**
	 * Checked exception, so callers must catch or declare it; the fixed serial version keeps
	 * serialized forms compatible.
	 */
	private static final long serialVersionUID = 5634195007555997140L;

	public ManejoFirmaRequestException() {
		super();
	}

	public ManejoFirmaRequestException(String mensaje) {
		super(mensaje);
	}

	public ManejoFirmaRequestException(int errorCode, String mensaje) {
		super(mensaje);
	}

}
