/*
 * Stand-in for JBoss Seam 2.0's org.jboss.seam.core.ConversationPropagation (Seam is not served
 * by any registry reached here): the conversation id ("cid") and the propagation asked for
 * ("conversationPropagation") by the current request.
 */
package org.jboss.seam.core;

import java.util.Map;

public class ConversationPropagation {

	private static final ThreadLocal<ConversationPropagation> current = new ThreadLocal<ConversationPropagation>();

	private String conversationId;

	public static ConversationPropagation instance() {
		if (current.get() == null) {
			current.set(new ConversationPropagation());
		}
		return current.get();
	}

	public static void clear() {
		current.remove();
	}

	public void restoreConversationId(Map parameters) {
		conversationId = parameter(parameters, "cid");
	}

	public String getConversationId() {
		return conversationId;
	}

	/**
	 * A request parameter from a servlet (String[] values) or JSF (String values) parameter map.
	 */
	static String parameter(Map parameters, String name) {
		Object value = parameters.get(name);
		if (value instanceof String[]) {
			return ((String[]) value).length == 0 ? null : ((String[]) value)[0];
		}
		return (String) value;
	}
}
