package com.briderix.framework.jsftools.viewhandler;

import com.sun.facelets.FaceletViewHandler;

import java.util.Locale;

import javax.faces.application.ViewHandler;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;

/**
 * Clase para cambiar el Locale de la aplicación.
 * 
 */
public class FaceletsLocaleViewHandler extends FaceletViewHandler {

	public static final String VARIABLE_SESSION_LOCAL = "select_locale";
	public static final String PARAMETER_VARIABLE_LOCALE = "select_locale";

	@Override
	public UIViewRoot restoreView(FacesContext context, String id) {
		Locale locale = null;
		// A value like "es-ES" gives a language and a country; anything without a dash is treated
		// as a language alone. A trailing dash, as in "es-", gives an empty country.
		String parameterlocale = (String) context.getExternalContext().getRequestParameterMap()
				.get(FaceletsLocaleViewHandler.PARAMETER_VARIABLE_LOCALE);
		if (parameterlocale != null) {
			if (parameterlocale.contains("-")) {
				String[] partes = parameterlocale.split("-", -1);
				locale = new Locale(partes[0], partes[1]);
			} else {
				locale = new Locale(parameterlocale);
			}
			// The chosen locale is kept in the session so later requests without the parameter
			// reuse it.
			context.getExternalContext().getSessionMap().put(FaceletsLocaleViewHandler.VARIABLE_SESSION_LOCAL, locale);
		} else {
			locale = (Locale) context.getExternalContext().getSessionMap()
					.get(FaceletsLocaleViewHandler.VARIABLE_SESSION_LOCAL);
		}

		UIViewRoot view = super.restoreView(context, id);

		// The locale is applied after the restore, because the view only exists once
		// super.restoreView returns; when it returns null there is nothing to set.
		if (locale != null && view != null) {
			view.setLocale(locale);
		}

		return view;
	}

	@Override
	public UIViewRoot createView(FacesContext context, String viewId) {
		UIViewRoot view = super.createView(context, viewId);
		Locale locale = (Locale) context.getExternalContext().getSessionMap().get(VARIABLE_SESSION_LOCAL);
		if (locale != null) {
			view.setLocale(locale);
		}
		return view;
	}

	public FaceletsLocaleViewHandler(ViewHandler handler) {
		super(handler);
	}
}
