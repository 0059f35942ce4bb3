// Stand-in for the @firma 5 response transformers library (no registry serves it): reads an
// exception message into its fields.
package com.belraro.afirma.transformers;

import java.util.Hashtable;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class TransformersFacade {

	public static TransformersFacade getInstance() {
		return new TransformersFacade();
	}

	/** codigoError, descripcion and excepcionAsociada of an "Excepcion" message; "" when absent. */
	public Map parseResponse(String xml, String service, String version) {
		Map<String, String> campos = new Hashtable<String, String>();
		for (String campo : new String[] { "codigoError", "descripcion", "excepcionAsociada" }) {
			campos.put(campo, StringUtils.defaultString(StringUtils.substringBetween(xml, "<" + campo + ">", "</" + campo + ">")));
		}
		return campos;
	}
}
