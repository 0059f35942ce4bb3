/*
 * Builds the server signature file name by adding ".p7s" for PKCS7 or CMS formats (any letter
 * case) and ".xml" for any other format.
 */
package com.belraro.afirma.wsclient.utils;

public class UtilsSignature 
{
	public static String getServerSignatureFileName(String name, String signatureFormat)
	{
		if (isASN1TypeOfSignature(signatureFormat))
			name = name + ".p7s";
		else
			name = name + ".xml";
		return name;
	}
	public static boolean isASN1TypeOfSignature(String signatureFormat)
	{
		if (signatureFormat.equalsIgnoreCase("PKCS7") || signatureFormat.equalsIgnoreCase("CMS"))
			return true;
		else
			return false;
	}
}
