// Stand-in for the @firma 4 client's signing exception (no registry serves that library).
package com.belraro.firmaweb;

public class FirmaException extends Exception {
	private static final long serialVersionUID = 1L;

	public FirmaException(String mensaje) {
		super(mensaje);
	}
}
