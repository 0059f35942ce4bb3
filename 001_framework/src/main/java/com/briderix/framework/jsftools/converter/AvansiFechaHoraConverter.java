/*
 * Converts between JSF input text and a Date shown with its time. Text is parsed by
 * FechaUtilities.parseFecha: null or empty maps to null, and a failure becomes an error message. A
 * Date renders through getFechaHora; anything else, or a formatting failure, renders empty and is
 * logged at warn level.
 */
package com.briderix.framework.jsftools.converter;

import com.briderix.framework.core.util.FechaUtilities;

import java.util.Date;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AvansiFechaHoraConverter implements Converter {

	protected Log log = LogFactory.getFactory().getInstance(getClass());

	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String valor) {
		try {
			// Null or empty input maps to a null model value; text that does not parse is a
			// conversion error.
			if (valor == null || "".equals(valor)) {
				return null;
			} else {
				return FechaUtilities.getCurrentInstance().parseFecha(valor);
			}
		} catch (Exception e) {
			throw new ConverterException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "No es una fecha válida", "No es una fecha válida"));
		}
	}

	@Override
	public String getAsString(FacesContext context, UIComponent component, Object valor) {
		try {
			if (valor == null) {
				return "";
			} else {
				// Only Date instances are formatted; an XMLGregorianCalendar, for example, takes
				// the else branch and shows as empty.
				if (valor instanceof Date) {
					return FechaUtilities.getCurrentInstance().getFechaHora((Date) valor);
				} else {
					log.warn("El tipo no es una fecha valida." + valor);
					return "";
				}
			}
		} catch (Exception e) {
			log.warn("El tipo no es una fecha valida." + valor, e);
			return "";
		}
	}

}
