/*
 * Stand-in for JBoss Seam 2.0's org.jboss.seam.core.Manager (Seam is not served by any registry
 * reached here): restores the conversation named by the request's cid from the session, begins or
 * ends a long-running one as conversationPropagation asks, and keeps it in the session at the end
 * of the request.
 */
package org.jboss.seam.core;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.jboss.seam.contexts.Contexts;

public class Manager {

	private static final String CONVERSATION = "org.jboss.seam.conversation#";
	private static final ThreadLocal<Manager> current = new ThreadLocal<Manager>();

	private String conversationId;
	private boolean longRunning;
	private Map<String, Object> conversation = new HashMap<String, Object>();

	public static Manager instance() {
		if (current.get() == null) {
			current.set(new Manager());
		}
		return current.get();
	}

	public static void clear() {
		current.remove();
	}

	/**
	 * True when the conversation of the request's cid was found in the session; otherwise a new
	 * temporary conversation begins.
	 */
	public boolean restoreConversation() {
		String cid = ConversationPropagation.instance().getConversationId();
		Map<String, Object> stored = null;
		if (cid != null && Contexts.getSessionContext() != null) {
			stored = (Map<String, Object>) Contexts.getSessionContext().get(CONVERSATION + cid);
		}
		if (stored != null) {
			conversationId = cid;
			conversation = stored;
			longRunning = true;
			return true;
		}
		conversationId = UUID.randomUUID().toString();
		conversation = new HashMap<String, Object>();
		longRunning = false;
		return false;
	}

	public void handleConversationPropagation(Map parameters) {
		String propagation = ConversationPropagation.parameter(parameters, "conversationPropagation");
		if ("begin".equals(propagation)) {
			longRunning = true;
		} else if ("end".equals(propagation)) {
			longRunning = false;
		}
	}

	public void endRequest(Map<String, Object> session) {
		if (longRunning) {
			// Stored conversations never expire here, unlike Seam, which destroys idle ones after
			// its conversation timeout.
			session.put(CONVERSATION + conversationId, conversation);
		} else if (conversationId != null) {
			session.remove(CONVERSATION + conversationId);
		}
	}

	/**
	 * The id of the current long-running conversation, or null.
	 */
	public String getCurrentConversationId() {
		return longRunning ? conversationId : null;
	}

	public Map<String, Object> getConversation() {
		return conversation;
	}
}
