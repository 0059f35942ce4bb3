package com.briderix.framework.juntaandalucia.firma.excepciones;

/**
 * Excepcion que se lanza cuando no se tiene los datos necesarios en el certificado.
 * 
 */
public class NoDataCertException extends Exception {

	/**
	 * Fixed serial version keeps serialized instances compatible; callers must catch or declare
	 * this exception.
	 */
	private static final long serialVersionUID = 7929389611711409237L;

	public NoDataCertException() {
		super();
	}

	public NoDataCertException(String mensaje) {
		super(mensaje);
	}

}
