// Stand-in for the @firma 5 client's Base64 helper (no registry serves that library), over
// commons-codec.
package com.belraro.afirma.wsclient.utils;

import org.apache.commons.codec.binary.Base64;

public class UtilsBase64 {

	public String encodeBytes(byte[] datos) {
		return Base64.encodeBase64String(datos);
	}

	public byte[] decode(String texto) {
		return Base64.decodeBase64(texto);
	}
}
