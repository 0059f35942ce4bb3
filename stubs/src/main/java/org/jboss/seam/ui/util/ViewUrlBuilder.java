/*
 * Stand-in for JBoss Seam 2.0's org.jboss.seam.ui.util.ViewUrlBuilder (Seam is not served by any
 * registry reached here): builds the GET URL of a view with the given parameters.
 */
package org.jboss.seam.ui.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.faces.component.UIParameter;
import javax.faces.context.FacesContext;

public class ViewUrlBuilder {

	private final StringBuilder url;
	private final String fragment;

	public ViewUrlBuilder(String viewId, String fragment) {
		FacesContext context = FacesContext.getCurrentInstance();
		this.url = new StringBuilder(context.getApplication().getViewHandler().getActionURL(context, viewId));
		this.fragment = fragment;
	}

	/**
	 * Adds name=value, both URL-encoded; a parameter without value is left out.
	 */
	public void addParameter(UIParameter parameter) throws UnsupportedEncodingException {
		Object value = parameter.getValue();
		if (value == null) {
			return;
		}
		url.append(url.indexOf("?") < 0 ? '?' : '&');
		url.append(URLEncoder.encode(parameter.getName(), "UTF-8")).append('=')
				.append(URLEncoder.encode(value.toString(), "UTF-8"));
	}

	public String getEncodedUrl() {
		String completa = fragment == null ? url.toString() : url + "#" + fragment;
		return FacesContext.getCurrentInstance().getExternalContext().encodeActionURL(completa);
	}
}
