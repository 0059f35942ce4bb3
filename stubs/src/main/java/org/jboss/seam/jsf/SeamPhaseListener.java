/*
 * Stand-in for the part of JBoss Seam 2.0's phase listener that this project relies on (Seam is
 * not served by any registry reached here): it opens the Seam contexts and the conversation for
 * each JSF request and closes them at its end, and when a view is requested with the
 * "actionMethod" parameter of a UIAction rendered on it, its action expression runs before the
 * view renders.
 */
package org.jboss.seam.jsf;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

import javax.servlet.http.HttpServletRequest;

import org.jboss.seam.contexts.ServletLifecycle;
import org.jboss.seam.core.ConversationPropagation;
import org.jboss.seam.core.Manager;
import org.jboss.seam.servlet.ServletRequestSessionMap;
import org.jboss.seam.ui.component.UIAction;
import org.jboss.seam.web.ServletContexts;

public class SeamPhaseListener implements PhaseListener {
	private static final long serialVersionUID = 1L;

	public PhaseId getPhaseId() {
		return PhaseId.ANY_PHASE;
	}

	/**
	 * No transactions are opened here, unlike Seam's listener, which by default wraps the
	 * request's phases in them.
	 */
	public void beforePhase(PhaseEvent event) {
		if (event.getPhaseId() == PhaseId.RESTORE_VIEW) {
			HttpServletRequest request = (HttpServletRequest) event.getFacesContext().getExternalContext().getRequest();
			ServletLifecycle.beginRequest(request);
			ServletContexts.instance().setRequest(request);
			ConversationPropagation.instance().restoreConversationId(request.getParameterMap());
			Manager.instance().restoreConversation();
			ServletLifecycle.resumeConversation(request);
			Manager.instance().handleConversationPropagation(request.getParameterMap());
		}
	}

	public void afterPhase(PhaseEvent event) {
		FacesContext context = event.getFacesContext();
		if (event.getPhaseId() == PhaseId.RESTORE_VIEW) {
			// This runs just after restore view; Seam runs actionMethod in its pre-render step.
			runAction(context);
		}
		if (event.getPhaseId() == PhaseId.RENDER_RESPONSE || context.getResponseComplete()) {
			HttpServletRequest request = (HttpServletRequest) context.getExternalContext().getRequest();
			Manager.instance().endRequest(new ServletRequestSessionMap(request));
			ServletLifecycle.endRequest(request);
		}
	}

	private void runAction(FacesContext context) {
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
