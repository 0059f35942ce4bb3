package com.briderix.framework.juntaandalucia.firma.utiles.afirma5tickets;

/**
 * Código y descripción de la validación simple de un certificado.
 */
public class ValidacionSimple {

	private String codigoResultado;
	/**
	 * Text of the reason that ResultadoValidacion points to when its result is "1".
	 */
	private String descResultado;

	public void setCodigoResultado(String codigoResultado) {
		this.codigoResultado = codigoResultado;
	}

	public String getDescResultado() {
		return descResultado;
	}

	public void setDescResultado(String descResultado) {
		this.descResultado = descResultado;
	}
}
