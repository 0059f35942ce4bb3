/*
 * Maps a true/false input string to a Long model value through BooleanUtils, and renders any
 * Number whose int value is non-zero as "true".
 */
package com.briderix.framework.jsftools.converter;

import com.briderix.framework.core.util.BooleanUtils;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

/**
 * <p>
 * Converter that transform boolean fields into java longs.
 * </p>
 */
public class LongToTrueConverter implements Converter {

	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String value) throws ConverterException {
		return BooleanUtils.toLongObject(BooleanUtils.toBooleanObject(value));
	}

	@Override
	public String getAsString(FacesContext context, UIComponent component, Object value) throws ConverterException {

		// Null and non-numbers render "false".
		if (value instanceof Number) {
			Number number = (Number) value;
			// The test uses intValue, so fractions and high bits are dropped first: 0.5 and the
			// Long 4294967296 both render as "false".
			if (number.intValue() != 0) {
				return "true";
			} else {
				return "false";
			}
		} else {
			return "false";
		}

	}

}
