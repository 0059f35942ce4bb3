/*
 * Shortens text for display to its first 100 characters plus "..." and passes the result through
 * CadenaUtilities.cleanHtml. getAsObject returns the same shortened text, or an empty string on
 * failure.
 */
package com.briderix.framework.jsftools.converter;

import com.briderix.framework.core.util.CadenaUtilities;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

/**
 * </p>
 * Convertidor usado para convertir una cadena de texto en una trunca, con un máximo de 100 carácteres
 */
public class TruncarA100Converter implements Converter {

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
				// Text shorter than 100 characters makes substring throw, so the catch returns the
				// whole text. Text of 120 characters gives its first 100 plus "...".
				return CadenaUtilities.cleanHtml(valor.toString().substring(0, 100) + "..." );
			}
		} catch (Exception e) {
			return CadenaUtilities.cleanHtml(valor.toString());
		}

	}

}
