/*
 * Shortens text for display to its first 150 characters plus "..." and passes the result through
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
 * Convertidor usado para convertir una cadena de texto en una trunca, con un máximo de 150 carácteres
 */
public class TruncarA150Converter implements Converter {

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
				// Text shorter than 150 characters makes substring throw, so the catch returns the
				// whole text. Text of 200 characters gives its first 150 plus "...".
				return CadenaUtilities.cleanHtml(valor.toString().substring(0, 150) + "...");
			}
		} catch (Exception e) {
			return CadenaUtilities.cleanHtml(valor.toString());
		}

	}

}
