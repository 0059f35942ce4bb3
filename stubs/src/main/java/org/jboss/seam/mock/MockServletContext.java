/*
 * Stand-in for JBoss Seam 2.0's org.jboss.seam.mock.MockServletContext (Seam is not served by any
 * registry reached here): a servlet context outside any container, with attributes and init
 * parameters in memory and resources from the class path.
 */
package org.jboss.seam.mock;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;

public class MockServletContext implements ServletContext {

	private final Map<String, Object> attributes = new HashMap<String, Object>();
	private final Map<String, String> initParameters = new HashMap<String, String>();

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public Enumeration getAttributeNames() {
		return Collections.enumeration(attributes.keySet());
	}

	/**
	 * A null value is stored and still listed by getAttributeNames, whereas the ServletContext
	 * contract treats setting null as removing the attribute.
	 */
	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	public void removeAttribute(String name) {
		attributes.remove(name);
	}

	public String getInitParameter(String name) {
		return initParameters.get(name);
	}

	public Enumeration getInitParameterNames() {
		return Collections.enumeration(initParameters.keySet());
	}

	public URL getResource(String path) {
		// Resolved on the class path, not under a web application root as in a servlet container.
		return getClass().getResource(path);
	}

	public InputStream getResourceAsStream(String path) {
		return getClass().getResourceAsStream(path);
	}

	public Set getResourcePaths(String path) {
		return Collections.emptySet();
	}

	public ServletContext getContext(String uripath) {
		return this;
	}

	public String getContextPath() {
		return "";
	}

	public int getMajorVersion() {
		return 2;
	}

	public int getMinorVersion() {
		return 5;
	}

	public String getMimeType(String file) {
		return null;
	}

	public RequestDispatcher getRequestDispatcher(String path) {
		return null;
	}

	public RequestDispatcher getNamedDispatcher(String name) {
		return null;
	}

	public Servlet getServlet(String name) {
		return null;
	}

	public Enumeration getServlets() {
		return Collections.enumeration(Collections.emptySet());
	}

	public Enumeration getServletNames() {
		return Collections.enumeration(Collections.emptySet());
	}

	public void log(String msg) {
		System.out.println(msg);
	}

	public void log(Exception exception, String msg) {
		log(msg, exception);
	}

	public void log(String message, Throwable throwable) {
		System.out.println(message);
		throwable.printStackTrace();
	}

	public String getRealPath(String path) {
		return null;
	}

	public String getServerInfo() {
		return "MockServletContext";
	}

	public String getServletContextName() {
		return "mock";
	}
}
