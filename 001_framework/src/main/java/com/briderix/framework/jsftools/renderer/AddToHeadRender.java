/*
 * Lets an AddToHeadComponentUI add its value to the page header through the ajax4jsf
 * HeaderResourceProducer hooks. The value is added as a script when the component's type is
 * "text/javascript" and as a style when it is "text/css".
 */
package com.briderix.framework.jsftools.renderer;

import com.briderix.framework.jsftools.component.AddToHeadComponentUI;

import java.util.LinkedHashSet;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.render.Renderer;

import org.ajax4jsf.renderkit.HeaderResourceProducer;

/**
 * Permite añadir scripts en el header de la página.
 */
public class AddToHeadRender extends Renderer implements HeaderResourceProducer {

	@Override
	public LinkedHashSet getHeaderScripts(FacesContext context, UIComponent component) {

		// The component must be an AddToHeadComponentUI and its value a String; otherwise the
		// casts throw ClassCastException.
		AddToHeadComponentUI toHead = (AddToHeadComponentUI) component;

		if ("text/javascript".equals(toHead.getType())) {
			LinkedHashSet<String> set = new LinkedHashSet<String>();
			set.add((String) toHead.getValue());
			return set;
		} else {
			// Any other type returns null rather than an empty set.
			return null;
		}
	}

	@Override
	public LinkedHashSet getHeaderStyles(FacesContext context, UIComponent component) {

		AddToHeadComponentUI toHead = (AddToHeadComponentUI) component;

		if ("text/css".equals(toHead.getType())) {
			LinkedHashSet<String> set = new LinkedHashSet<String>();
			set.add((String) toHead.getValue());
			return set;
		} else {
			return null;
		}

	}

}
