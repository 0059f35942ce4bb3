/*
 * Stand-in for JBoss Seam 2.0's org.jboss.seam.contexts.Contexts (Seam is not served by any
 * registry reached here): the current thread's event (request), conversation, session and
 * application contexts, which ServletLifecycle and Lifecycle open and close.
 */
package org.jboss.seam.contexts;

public class Contexts {

	static final ThreadLocal<Context> eventContext = new ThreadLocal<Context>();
	static final ThreadLocal<Context> conversationContext = new ThreadLocal<Context>();
	static final ThreadLocal<Context> sessionContext = new ThreadLocal<Context>();
	static final ThreadLocal<Context> applicationContext = new ThreadLocal<Context>();

	public static Context getEventContext() {
		return eventContext.get();
	}

	public static Context getSessionContext() {
		return sessionContext.get();
	}

	public static boolean isApplicationContextActive() {
		return applicationContext.get() != null;
	}

	/**
	 * The value of the name in the first active context that holds it: event, conversation,
	 * session, then application.
	 */
	public static Object lookupInStatefulContexts(String name) {
		// Page and business-process contexts are not searched, unlike Seam's lookup, which checks
		// them too.
		for (ThreadLocal<Context> contexto : new ThreadLocal[] { eventContext, conversationContext, sessionContext,
				applicationContext }) {
			Context context = contexto.get();
			if (context != null && context.isSet(name)) {
				return context.get(name);
			}
		}
		return null;
	}

	static void clear() {
		eventContext.remove();
		conversationContext.remove();
		sessionContext.remove();
		applicationContext.remove();
	}
}
