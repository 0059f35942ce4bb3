/*
 * Stand-in for JBoss Seam 2.0's org.jboss.seam.ui.component.UIAction (Seam is not served by any
 * registry reached here): the "actionMethod" parameter of a GET link. Rendering its value marks
 * the action as safe; SeamPhaseListener runs only safe actions.
 */
package org.jboss.seam.ui.component;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.faces.component.UIParameter;
import javax.faces.context.FacesContext;

public class UIAction extends UIParameter {

	public static final String PARAMETER = "actionMethod";
	private static final Set<String> safeActions = Collections.synchronizedSet(new HashSet<String>());

	private String action;

	public void setAction(String action) {
		this.action = action;
	}

	@Override
	public String getName() {
		return PARAMETER;
	}

	/**
	 * viewId:expression, the expression without its #{ }.
	 */
	@Override
	public Object getValue() {
		if (action == null) {
			return null;
		}
		String viewId = FacesContext.getCurrentInstance().getViewRoot().getViewId();
		String actionId = viewId + ":" + action.substring(2, action.length() - 1);
		safeActions.add(actionId);
		return actionId;
	}

	public static boolean isSafeAction(String actionId) {
		return safeActions.contains(actionId);
	}
}
