package com.briderix.framework.jsftools.util;

import javax.el.ELContext;
import javax.faces.FactoryFinder;
import javax.faces.application.ViewHandler;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.faces.context.FacesContextFactory;
import javax.faces.lifecycle.Lifecycle;
import javax.faces.lifecycle.LifecycleFactory;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Static access to the current JSF request: servlet objects, managed beans, EL values and
 * actions.
 */
public class FaceletsUtil {

	/**
	 * Only valid while a JSF request is being handled, since it reads the current FacesContext.
	 * The cast holds in a servlet container.
	 */
	public static HttpServletRequest getRequest() {
		return (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
	}

	public static HttpServletResponse getResponse() {
		return (HttpServletResponse) FacesContext.getCurrentInstance().getExternalContext().getResponse();
	}

	public static String getRequestParameter(String parametro) {
		// The first value of the parameter, or null when the request does not have it.
		return (String) FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get(parametro);
	}

	public static HttpSession getSession() {
		// Creates a session when the request has none.
		return getRequest().getSession();
	}

	/**
	 * The managed bean (or any other EL variable) with that name.
	 */
	public static Object getController(String nombre) {
		// The name goes inside #{...} as given, so a path such as "bean.propiedad" also works.
		return getValueEL("#{" + nombre + "}");
	}

	public static Object getValueEL(String expresion) {
		FacesContext context = FacesContext.getCurrentInstance();
		ELContext el = context.getELContext();
		// Object.class as expected type leaves the value uncoerced.
		return context.getApplication().getExpressionFactory().createValueExpression(el, expresion, Object.class).getValue(el);
	}

	/**
	 * Runs the action method expression; with inNavegation its outcome navigates as a command's
	 * would.
	 */
	public static Object invoke(String action, boolean inNavegation) {
		FacesContext context = FacesContext.getCurrentInstance();
		ELContext el = context.getELContext();
		// The expression must name a method that takes no arguments.
		Object outcome = context.getApplication().getExpressionFactory()
				.createMethodExpression(el, action, Object.class, new Class[0]).invoke(el, new Object[0]);
		if (inNavegation && outcome instanceof String) {
			// The expression text is passed as the from-action, so navigation rules can match on
			// it. A null or non-String outcome does not navigate.
			context.getApplication().getNavigationHandler().handleNavigation(context, action, (String) outcome);
		}
		return outcome;
	}

	/**
	 * Renders the JSF view viewId as the response of the current request.
	 */
	public static void forward(HttpServletRequest request, HttpServletResponse response, String viewId) {
		// With no servlet context given, it is taken from the session, which creates one if
		// needed.
		FacesContext context = getFacesContext(request, response, null);
		ViewHandler viewHandler = context.getApplication().getViewHandler();
		UIViewRoot vista = viewHandler.createView(context, viewId);
		context.setViewRoot(vista);
		try {
			viewHandler.renderView(context, vista);
		} catch (Exception e) {
			// Wraps the checked failures of rendering so callers need no throws clause.
			throw new IllegalStateException("No se puede mostrar la vista " + viewId, e);
		}
	}

	/**
	 * The current FacesContext, or a new one for the request when it comes from outside the JSF
	 * lifecycle.
	 */
	public static FacesContext getFacesContext(HttpServletRequest request, HttpServletResponse response,
			ServletContext servletContext) {
		FacesContext context = FacesContext.getCurrentInstance();
		// Inside the JSF lifecycle the existing context is reused and the arguments are ignored.
		if (context != null) {
			return context;
		}
		if (servletContext == null) {
			servletContext = request.getSession().getServletContext();
		}
		LifecycleFactory lifecycles = (LifecycleFactory) FactoryFinder.getFactory(FactoryFinder.LIFECYCLE_FACTORY);
		Lifecycle lifecycle = lifecycles.getLifecycle(LifecycleFactory.DEFAULT_LIFECYCLE);
		FacesContextFactory contexts = (FacesContextFactory) FactoryFinder.getFactory(FactoryFinder.FACES_CONTEXT_FACTORY);
		return contexts.getFacesContext(servletContext, request, response, lifecycle);
	}
}
