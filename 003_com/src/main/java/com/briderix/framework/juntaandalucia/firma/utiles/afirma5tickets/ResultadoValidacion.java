package com.briderix.framework.juntaandalucia.firma.utiles.afirma5tickets;

/**
 * Resultado de la validación de un certificado: "0" es válido; con "1" el motivo está en la
 * validación simple.
 */
public class ResultadoValidacion {

	/**
	 * Kept as text, so compare it with "0" and "1" as strings.
	 */
	private String resultado;
	private String descripcion;
	/**
	 * Read for the reason when resultado is "1".
	 */
	private ValidacionSimple validacionSimple;

	public String getResultado() {
		return resultado;
	}

	public void setResultado(String resultado) {
		this.resultado = resultado;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public ValidacionSimple getValidacionSimple() {
		return validacionSimple;
	}

	public void setValidacionSimple(ValidacionSimple validacionSimple) {
		this.validacionSimple = validacionSimple;
	}
}
