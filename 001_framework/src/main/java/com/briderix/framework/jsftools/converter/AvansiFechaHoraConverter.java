package com.briderix.framework.jsftools.converter;

import com.briderix.framework.core.util.FechaUtilities;

import java.util.Date;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Date-and-time variant; parsing uses the same date routine as AvansiFechaConverter, so only
 * rendering includes the time.
 */
public class AvansiFechaHoraConverter implements Converter {

	protected Log log = LogFactory.getFactory().getInstance(getClass());

	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String valor) {
		try {
			// Null or unparseable input becomes null without a conversion error.
			if (valor == null) {
				return null;
			} else {
				return FechaUtilities.getCurrentInstance().parseFecha(valor);
			}
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public String getAsString(FacesContext context, UIComponent component, Object valor) {
		try {
			if (valor == null) {
				return "";
			} else {
				// Only java.util.Date is rendered; any other type, including XMLGregorianCalendar,
				// logs a warning and renders as empty text.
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
