/*
 * Stand-in for JBoss Seam 2.0's org.jboss.seam.contexts.ServletLifecycle (Seam is not served by
 * any registry reached here): opens the current thread's contexts over a servlet request, its
 * session and its servlet context, and closes them.
 */
package org.jboss.seam.contexts;

import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.jboss.seam.core.ConversationPropagation;
import org.jboss.seam.core.Manager;
import org.jboss.seam.servlet.AttributeMap;
import org.jboss.seam.servlet.ServletRequestSessionMap;
import org.jboss.seam.web.ServletContexts;

public class ServletLifecycle {

	private static ServletContext servletContext;

	public static void beginApplication(ServletContext context) {
		servletContext = context;
		Contexts.applicationContext.set(new BasicContext(applicationMap(context)));
	}

	public static void beginInitialization() {
		Contexts.applicationContext.set(new BasicContext(applicationMap(servletContext)));
	}

	public static void beginRequest(final HttpServletRequest request) {
		Contexts.clear();
		ServletContexts.clear();
		ConversationPropagation.clear();
		Manager.clear();
		Contexts.eventContext.set(new BasicContext(new AttributeMap() {
			protected Object getAttribute(String name) {
				return request.getAttribute(name);
			}

			protected void setAttribute(String name, Object value) {
				request.setAttribute(name, value);
			}

			protected void removeAttribute(String name) {
				request.removeAttribute(name);
			}

			protected Enumeration getAttributeNames() {
				return request.getAttributeNames();
			}
		}));
		Contexts.sessionContext.set(new BasicContext(new ServletRequestSessionMap(request)));
		Contexts.applicationContext.set(new BasicContext(applicationMap(request.getSession().getServletContext())));
	}

	/**
	 * Opens the conversation context of the conversation that the Manager restored.
	 */
	public static void resumeConversation(HttpServletRequest request) {
		Contexts.conversationContext.set(new BasicContext(Manager.instance().getConversation()));
	}

	public static void endRequest(HttpServletRequest request) {
		Contexts.clear();
		ServletContexts.clear();
		ConversationPropagation.clear();
		Manager.clear();
	}

	private static AttributeMap applicationMap(final ServletContext context) {
		return new AttributeMap() {
			protected Object getAttribute(String name) {
				return context.getAttribute(name);
			}

			protected void setAttribute(String name, Object value) {
				context.setAttribute(name, value);
			}

			protected void removeAttribute(String name) {
				context.removeAttribute(name);
			}

			protected Enumeration getAttributeNames() {
				return context.getAttributeNames();
			}
		};
	}
}
