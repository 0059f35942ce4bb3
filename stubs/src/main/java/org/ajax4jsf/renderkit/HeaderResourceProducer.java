/*
 * Stand-in for RichFaces 3's org.ajax4jsf.renderkit.HeaderResourceProducer (RichFaces is not
 * served by any registry reached here): a renderer that names scripts and styles for the page's
 * head. AjaxPhaseListener collects them and org.ajax4jsf.Filter writes them into the head.
 */
package org.ajax4jsf.renderkit;

import java.util.LinkedHashSet;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

public interface HeaderResourceProducer {

	LinkedHashSet<String> getHeaderScripts(FacesContext context, UIComponent component);

	LinkedHashSet<String> getHeaderStyles(FacesContext context, UIComponent component);
}
