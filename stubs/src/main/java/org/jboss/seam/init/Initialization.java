/*
 * Stand-in for JBoss Seam 2.0's org.jboss.seam.init.Initialization (Seam is not served by any
 * registry reached here): marks the application as initialised; there are no components to scan.
 */
package org.jboss.seam.init;

import javax.servlet.ServletContext;

import org.jboss.seam.contexts.Lifecycle;

public class Initialization {

	private final ServletContext servletContext;

	public Initialization(ServletContext servletContext) {
		this.servletContext = servletContext;
	}

	public Initialization create() {
		return this;
	}

	public Initialization init() {
		servletContext.setAttribute(Initialization.class.getName(), Boolean.TRUE);
		Lifecycle.setApplicationInitialized(true);
		return this;
	}
}
