/*
 * Stand-in for the part of JBoss Seam 2.0's phase listener that this project relies on (Seam is
 * not served by any registry reached here): when a view is requested with the "actionMethod"
 * parameter of a UIAction rendered on it, its action expression runs before the view renders.
 */
package org.jboss.seam.jsf;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

import org.jboss.seam.ui.component.UIAction;

public class SeamPhaseListener implements PhaseListener {
	private static final long serialVersionUID = 1L;

	public PhaseId getPhaseId() {
		return PhaseId.RESTORE_VIEW;
	}

	public void beforePhase(PhaseEvent event) {
	}

	public void afterPhase(PhaseEvent event) {
		FacesContext context = event.getFacesContext();
		String actionId = (String) context.getExternalContext().getRequestParameterMap().get(UIAction.PARAMETER);
		if (actionId == null || context.getViewRoot() == null
				|| !actionId.startsWith(context.getViewRoot().getViewId() + ":") || !UIAction.isSafeAction(actionId)) {
			return;
		}
		String expression = "#{" + actionId.substring(actionId.indexOf(':') + 1) + "}";
		MethodExpression method = context.getApplication().getExpressionFactory()
				.createMethodExpression(context.getELContext(), expression, Object.class, new Class[0]);
		Object outcome = method.invoke(context.getELContext(), new Object[0]);
		if (outcome instanceof String) {
			context.getApplication().getNavigationHandler().handleNavigation(context, expression, (String) outcome);
		}
	}
}
