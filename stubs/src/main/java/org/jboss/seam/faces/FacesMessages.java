/*
 * Stand-in for JBoss Seam 2.0's org.jboss.seam.faces.FacesMessages (Seam is not served by any
 * registry reached here): adds messages to the current FacesContext, global or for the component
 * with a given id.
 */
package org.jboss.seam.faces;

import java.text.MessageFormat;
import java.util.Iterator;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

public class FacesMessages {

	public static FacesMessages instance() {
		return new FacesMessages();
	}

	/**
	 * A global message; {0}, {1}... in the template take the parameters.
	 */
	public void add(FacesMessage.Severity severity, String messageTemplate, Object... params) {
		String message = messageTemplate;
		if (params != null && params.length > 0 && messageTemplate.contains("{")) {
			message = new MessageFormat(messageTemplate).format(params);
		}
		// The message is added at once, so a redirect loses it; Seam's FacesMessages also
		// interpolates #{} and keeps messages across a redirect.
		FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(severity, message, null));
	}

	/**
	 * A message for the component whose id is given, or for that client id if none has it.
	 */
	public void addToControl(String id, FacesMessage facesMessage) {
		FacesContext context = FacesContext.getCurrentInstance();
		UIComponent component = find(context.getViewRoot(), id);
		context.addMessage(component == null ? id : component.getClientId(context), facesMessage);
	}

	private static UIComponent find(UIComponent component, String id) {
		if (component == null || id.equals(component.getId())) {
			return component;
		}
		for (Iterator<UIComponent> it = component.getFacetsAndChildren(); it.hasNext();) {
			UIComponent found = find(it.next(), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
