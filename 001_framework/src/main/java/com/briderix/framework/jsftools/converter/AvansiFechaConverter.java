/*
 * Converts between JSF input text and a date model value, delegating parsing and formatting to the
 * shared FechaUtilities instance. Input text goes through parseFecha, and a failure becomes an
 * error message. On output, Date and XMLGregorianCalendar values are formatted with getFecha, and
 * every other case, failures included, renders as an empty string.
 */
package com.briderix.framework.jsftools.converter;

import com.briderix.framework.core.util.FechaUtilities;

import java.util.Date;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AvansiFechaConverter implements Converter {

	/**
	 * Created with getClass(), so a subclass logs under its own name.
	 */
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
			// Every parse failure, whatever its exception type, becomes this same error-severity
			// message.
			throw new ConverterException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "No es una fecha válida", "No es una fecha válida"));
		}
	}

	@Override
	public String getAsString(FacesContext context, UIComponent component, Object valor) {
		try {
			if (valor == null) {
				return "";
			} else {
				// A String model value is not reformatted; it shows as empty.
				if (valor instanceof String) {
					return "";
				}

				if (valor instanceof XMLGregorianCalendar) {
					try {
						Date fecha = FechaUtilities.getCurrentInstance().convertXmlGregorianCalendartoDate((XMLGregorianCalendar) valor);
						return FechaUtilities.getCurrentInstance().getFecha(fecha);
					} catch (Exception e) {
						// After a failed conversion the value is still not a Date, so the branch
						// below logs it again and returns an empty string.
						log.debug(e);
					}
				}
				if (valor instanceof Date) {
					return FechaUtilities.getCurrentInstance().getFecha(valor);
				} else {
					log.debug("El tipo no es una fecha valida." + valor);
					return "";
				}
			}
		} catch (Exception e) {
			log.debug("El tipo no es una fecha valida." + valor, e);
			return "";
		}
	}

}
