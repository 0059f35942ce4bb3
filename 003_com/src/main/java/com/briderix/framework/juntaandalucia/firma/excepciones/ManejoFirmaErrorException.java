package com.briderix.framework.juntaandalucia.firma.excepciones;

/**
 * Excepcion lanzada durante el manejo de el certificado cuando se producen algún error.
 * 
 */
public class ManejoFirmaErrorException extends Exception {

	/**
	 * Fixed serial version keeps serialized instances readable across rebuilds of this checked
	 * exception.
	 */
	private static final long serialVersionUID = -4074368937576274376L;

	public ManejoFirmaErrorException() {
		super();
	}

	public ManejoFirmaErrorException(String mensaje) {
		super(mensaje);
	}

}
