// Stand-in for the @firma 5 client's Base64 decoder (no registry serves that library), over
// commons-codec.
package com.belraro.afirma.wsclient.utils;

import org.apache.commons.codec.binary.Base64;

public class Base64Coder {

	public byte[] decodeBase64(byte[] datos) {
		return Base64.decodeBase64(datos);
	}
}
