/*
 * Parses entered text once with NumberUtils.parse, then narrows or wraps the result to the Java
 * type of the property bound to the input's value attribute. Model numbers are formatted back with
 * NumberUtils.format.
 */
package com.briderix.framework.jsftools.converter;

import com.briderix.framework.core.util.NumberUtils;

import java.math.BigDecimal;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;
import javax.faces.el.ValueBinding;

/**
 * <p>
 * converter que convierte los números en formato extranjero y ingles al formato del usuario.
 * </p>
 */
public class NumberConverter implements Converter {

	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String value) throws ConverterException {

		ValueBinding binding = component.getValueBinding("value");
		// The binding check comes before the empty check, so an unbound input fails even when left
		// blank.
		if (null == binding) {
			throw new ConverterException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "El input no está enlazado con ningun atributo", "El input no está enlazado con ningun atributo"));
		}
		if (value == null || "".equals(value)) {
			return null;
		} else {
			// Intentar convertir a número
			try {
				// Tipo del atributo enlazado
				Class<?> tipo = binding.getType(context);
				if (tipo.equals(Long.class)) {
					// Narrowing truncates toward zero: a parsed 3.7 becomes 3 and -3.7 becomes -3.
					// The Integer branch does the same.
					return new Double(NumberUtils.parse(value)).longValue();
				} else if (tipo.equals(Double.class)) {
					return NumberUtils.parse(value);
				} else if (tipo.equals(Integer.class)) {
					return new Double(NumberUtils.parse(value)).intValue();
				} else if (tipo.equals(BigDecimal.class)) {
					// Built from the double, so it holds its exact binary value: 0.1 becomes
					// 0.1000000000000000055511151231257827021181583404541015625.
					return new BigDecimal(NumberUtils.parse(value));
				} else {
					// Only the four types above are accepted; a primitive type does not equal its
					// wrapper here and also ends in this error.
					throw new ConverterException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "No es un número válido", "No es un número válido"));
				}
			} catch (NumberFormatException e) {
				throw new ConverterException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "No es un número válido", "No es un número válido"));
			}

		}
	}

	@Override
	public String getAsString(FacesContext context, UIComponent component, Object valor) throws ConverterException {
		return NumberUtils.format(valor);
	}
}
