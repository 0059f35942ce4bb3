/*
 * Stand-in for JBoss Seam 2.0's org.jboss.seam.contexts.Lifecycle (Seam is not served by any
 * registry reached here).
 */
package org.jboss.seam.contexts;

public class Lifecycle {

	private static volatile boolean applicationInitialized;

	public static boolean isApplicationInitialized() {
		return applicationInitialized;
	}

	public static void setApplicationInitialized(boolean initialized) {
		applicationInitialized = initialized;
	}

	/**
	 * Closes every context of the current thread.
	 */
	public static void endRequest() {
		Contexts.clear();
	}
}
