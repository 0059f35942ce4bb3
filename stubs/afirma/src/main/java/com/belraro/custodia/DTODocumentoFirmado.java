// Stand-in for the @firma 4 client's custody record of a signed transaction (no registry serves
// that library): only the signature the callers read.
package com.belraro.custodia;

import java.io.Serializable;

public class DTODocumentoFirmado implements Serializable {
	private static final long serialVersionUID = 1L;

	private final byte[] firma;

	public DTODocumentoFirmado(byte[] firma) {
		this.firma = firma;
	}

	public byte[] getFirma() {
		return firma;
	}
}
