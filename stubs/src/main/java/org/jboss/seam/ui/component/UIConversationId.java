/*
 * Stand-in for JBoss Seam 2.0's org.jboss.seam.ui.component.UIConversationId (Seam is not served
 * by any registry reached here): the "cid" parameter that keeps the current conversation on a
 * GET link. Registered as component type org.jboss.seam.ui.ConversationId.
 */
package org.jboss.seam.ui.component;

import javax.faces.component.UIParameter;
import javax.faces.context.FacesContext;

public class UIConversationId extends UIParameter {

	public static final String COMPONENT_TYPE = "org.jboss.seam.ui.ConversationId";

	private String viewId;

	public static UIConversationId newInstance() {
		return (UIConversationId) FacesContext.getCurrentInstance().getApplication().createComponent(COMPONENT_TYPE);
	}

	@Override
	public String getName() {
		return "cid";
	}

	@Override
	public Object getValue() {
		return FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("cid");
	}

	public String getViewId() {
		return viewId;
	}

	public void setViewId(String viewId) {
		this.viewId = viewId;
	}
}
