/*
 * Shortens display text to its first 25 characters plus "..." and passes the result through
 * CadenaUtilities.cleanHtml. getAsObject returns the same result, or an empty string on failure.
 */
package com.briderix.framework.jsftools.converter;

import com.briderix.framework.core.util.CadenaUtilities;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

public class TruncarA25Converter implements Converter {

	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String valor) {
		try {
			return getAsString(context, component, valor);
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public String getAsString(FacesContext context, UIComponent component, Object valor) {
		try {
			if (valor == null) {
				return null;
			} else {
				// Text under 25 characters makes substring throw, so the catch returns it whole;
				// 40 characters give 25 plus "...".
				return CadenaUtilities.cleanHtml(valor.toString().substring(0, 25) + "...");
			}
		} catch (Exception e) {
			return CadenaUtilities.cleanHtml(valor.toString());
		}

	}

}
