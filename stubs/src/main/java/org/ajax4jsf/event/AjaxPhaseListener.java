/*
 * Stand-in for the part of RichFaces 3 that reads HeaderResourceProducer renderers (RichFaces is
 * not served by any registry reached here): after the view renders, the scripts and styles named
 * by the renderers of its rendered components are left in request attributes for
 * org.ajax4jsf.Filter.
 */
package org.ajax4jsf.event;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;
import javax.faces.render.Renderer;

import org.ajax4jsf.renderkit.HeaderResourceProducer;

public class AjaxPhaseListener implements PhaseListener {
	private static final long serialVersionUID = 1L;

	public static final String SCRIPTS = "org.ajax4jsf.HEADER_SCRIPTS";
	public static final String STYLES = "org.ajax4jsf.HEADER_STYLES";

	public PhaseId getPhaseId() {
		return PhaseId.RENDER_RESPONSE;
	}

	public void beforePhase(PhaseEvent event) {
	}

	public void afterPhase(PhaseEvent event) {
		FacesContext context = event.getFacesContext();
		if (context.getViewRoot() == null) {
			return;
		}
		Set<String> scripts = new LinkedHashSet<String>();
		Set<String> styles = new LinkedHashSet<String>();
		collect(context, context.getViewRoot(), scripts, styles);
		Map<String, Object> request = context.getExternalContext().getRequestMap();
		request.put(SCRIPTS, scripts);
		request.put(STYLES, styles);
	}

	private void collect(FacesContext context, UIComponent component, Set<String> scripts, Set<String> styles) {
		if (!component.isRendered()) {
			return;
		}
		if (component.getRendererType() != null) {
			Renderer renderer = context.getRenderKit().getRenderer(component.getFamily(), component.getRendererType());
			if (renderer instanceof HeaderResourceProducer) {
				HeaderResourceProducer producer = (HeaderResourceProducer) renderer;
				addAll(context, scripts, producer.getHeaderScripts(context, component));
				addAll(context, styles, producer.getHeaderStyles(context, component));
			}
		}
		for (Iterator<UIComponent> it = component.getFacetsAndChildren(); it.hasNext();) {
			collect(context, it.next(), scripts, styles);
		}
	}

	private void addAll(FacesContext context, Set<String> destino, Set<String> recursos) {
		if (recursos != null) {
			for (String recurso : recursos) {
				destino.add(context.getApplication().getViewHandler().getResourceURL(context, recurso));
			}
		}
	}
}
