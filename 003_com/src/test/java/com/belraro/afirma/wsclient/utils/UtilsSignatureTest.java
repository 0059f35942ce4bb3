package com.belraro.afirma.wsclient.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The name of a signature file follows its format.
 */
public class UtilsSignatureTest {

	@Test
	public void extensionSegunElFormato() {
		// CMS gets .p7s and XAdES gets .xml, appended to the full name. The format's letter case
		// does not matter.
		assertEquals("contrato.pdf.p7s", UtilsSignature.getServerSignatureFileName("contrato.pdf", "cms"));
		assertEquals("contrato.pdf.xml", UtilsSignature.getServerSignatureFileName("contrato.pdf", "XADES"));
	}
}
