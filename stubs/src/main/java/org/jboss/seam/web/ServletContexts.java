/*
 * Stand-in for JBoss Seam 2.0's org.jboss.seam.web.ServletContexts (Seam is not served by any
 * registry reached here): the current thread's servlet request.
 */
package org.jboss.seam.web;

import javax.servlet.http.HttpServletRequest;

public class ServletContexts {

	private static final ThreadLocal<ServletContexts> current = new ThreadLocal<ServletContexts>();

	private HttpServletRequest request;

	public static ServletContexts instance() {
		if (current.get() == null) {
			current.set(new ServletContexts());
		}
		return current.get();
	}

	public static void clear() {
		current.remove();
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}
}
