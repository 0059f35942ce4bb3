/*
 * Stand-in for JBoss Seam 2.0's org.jboss.seam.servlet.ServletRequestSessionMap (Seam is not
 * served by any registry reached here): the attributes of the request's session as a Map.
 */
package org.jboss.seam.servlet;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

public class ServletRequestSessionMap extends AttributeMap {

	private final HttpServletRequest request;

	public ServletRequestSessionMap(HttpServletRequest request) {
		this.request = request;
	}

	protected Object getAttribute(String name) {
		return request.getSession().getAttribute(name);
	}

	protected void setAttribute(String name, Object value) {
		request.getSession().setAttribute(name, value);
	}

	protected void removeAttribute(String name) {
		request.getSession().removeAttribute(name);
	}

	protected Enumeration getAttributeNames() {
		return request.getSession().getAttributeNames();
	}
}
