package com.briderix.framework.jsftools.converter;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

/**
 * </p>
 * Convertidor usado en las tablas para convertir una valor booleano en un texto "Si"/"No" Se usa realmente para mostrar texto en una tabla, no para atribuir a un campo oculto un valor booleano
 */
public class JsfBooleanConverter implements Converter {

	/**
	 * Devuelve el mismo texto "Sí"/"No" que getAsString, o un String vacío si falla.
	 */
	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String valor) {
		// Passes the submitted String through getAsString, so the model receives the "Sí"/"No"
		// text, not a Boolean.
		try {
			return getAsString(context, component, valor);
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public String getAsString(FacesContext context, UIComponent component, Object valor) {
		try {
			String valorConvertido = null;

			// Null counts as false and renders "No".
			if (valor == null) {
				return "No";
			} else {
				String texto = valor.toString().trim();
				// "1" and exactly lowercase "true" (after trimming) render "Sí"; "TRUE", "yes" or
				// any other value render "No".
				if (texto.equalsIgnoreCase("1") || texto.equals("true")) {
					valorConvertido = "Sí";
				} else {
					valorConvertido = "No";
				}
			}
			return valorConvertido;
		} catch (Exception e) {
			return "";
		}
	}
}
