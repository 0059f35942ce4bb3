/*
 * Static helpers that read the messages queued in the current FacesContext. They let a page tell
 * whether, and on which inputs, messages exist, and choose CSS class names from them.
 */
package com.briderix.framework.jsftools.function;

import java.util.Iterator;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

public class MessagesFunctions {

	public static Boolean existsInputWithMessage() {
		Iterator<?> it = FacesContext.getCurrentInstance().getClientIdsWithMessages();

		// Global messages, listed without a client id, are skipped.
		while (it != null && it.hasNext()) {
			if (it.next() != null) {
				return true;
			}
		}
		return false;
	}

	public static Boolean inputWithMessage(String clientId) {
		Iterator<?> it = FacesContext.getCurrentInstance().getClientIdsWithMessages();

		while (it != null && it.hasNext()) {
			String idWithMessage = (String) it.next();
			// Matching is by substring, so "nombre" matches "form:nombre" and also
			// "form:nombreCompleto".
			if (idWithMessage != null && idWithMessage.contains(clientId)) {
				return true;
			}
		}
		return false;
	}

	public static String syleInputWithMessage(String clientId) {
		Iterator<?> it = FacesContext.getCurrentInstance().getClientIdsWithMessages();

		while (it.hasNext()) {
			String idWithMessage = (String) it.next();
			if (idWithMessage != null && idWithMessage.contains(clientId)) {
				// Uses the same search as inputWithMessage, but returns the "error" style class
				// instead of a Boolean.
				return "error";

			}
		}
		return "";
	}

	public static String syleMessage() {
		FacesMessage.Severity mensaje = FacesContext.getCurrentInstance().getMaximumSeverity();
		if (mensaje != null) {
			// Returns the lowercased text of the highest queued severity, or an empty string when
			// no message is queued.
			return mensaje.toString().toLowerCase();
		} else {
			return "";
		}
	}
}
