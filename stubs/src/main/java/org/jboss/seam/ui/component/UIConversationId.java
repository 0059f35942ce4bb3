/*
 * Stand-in for JBoss Seam 2.0's org.jboss.seam.ui.component.UIConversationId (Seam is not served
 * by any registry reached here): the "cid" parameter that keeps the current conversation on a
 * GET link. Registered as component type org.jboss.seam.ui.ConversationId.
 */
package org.jboss.seam.ui.component;

import javax.faces.component.UIParameter;
import javax.faces.context.FacesContext;

import org.jboss.seam.core.Manager;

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

	/**
	 * The id of the current long-running conversation; none gives no parameter.
	 */
	@Override
	public Object getValue() {
		return Manager.instance().getCurrentConversationId();
	}

	public void setViewId(String viewId) {
		this.viewId = viewId;
	}
}
