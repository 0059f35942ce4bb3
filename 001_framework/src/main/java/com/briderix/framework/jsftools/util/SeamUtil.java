/*
 * Drives the Seam contexts by hand so EL method expressions can run outside a normal JSF request.
 * initContextApplication starts the application context against a mock servlet context;
 * beginRequest and endRequest bracket a request with conversation restore and propagation. invoke
 * combines them: it ensures a FacesContext exists, opens Seam request contexts only if none is
 * active, runs the expression, optionally forwards to the returned view, and ends only the
 * contexts it opened.
 */
package com.briderix.framework.jsftools.util;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.seam.contexts.Contexts;
import org.jboss.seam.contexts.Lifecycle;
import org.jboss.seam.contexts.ServletLifecycle;
import org.jboss.seam.core.ConversationPropagation;
import org.jboss.seam.core.Expressions;
import org.jboss.seam.core.Manager;
import org.jboss.seam.init.Initialization;
import org.jboss.seam.mock.MockServletContext;
import org.jboss.seam.servlet.ServletRequestSessionMap;
import org.jboss.seam.web.ServletContexts;

public class SeamUtil {
    
    public static void initContextApplication(){
        if (!Contexts.isApplicationContextActive()) {
            // Full Seam initialization runs only the first time; later calls with an inactive
            // context only begin the initialization contexts.
            if (!Lifecycle.isApplicationInitialized()) {
                MockServletContext servletcontextMock = new MockServletContext();
                ServletLifecycle.beginApplication(servletcontextMock);
                new Initialization(servletcontextMock).create().init();
               
            }
            ServletLifecycle.beginInitialization();
        }
    }
    
    public static void  beginRequest(HttpServletRequest request){
        ServletLifecycle.beginRequest(request);
        ServletContexts.instance().setRequest(request);
        // The conversation id is restored from the request parameters before Manager restores the
        // conversation, and the conversation is resumed before propagation is handled.
        ConversationPropagation.instance().restoreConversationId(request.getParameterMap());
        Manager.instance().restoreConversation();
        ServletLifecycle.resumeConversation(request);
        Manager.instance().handleConversationPropagation(request.getParameterMap());
    }

    public static void endRequest(HttpServletRequest request){
        Manager.instance().endRequest(new ServletRequestSessionMap(request));
        ServletLifecycle.endRequest(request);
    }
    
    public static void endContextApplication(){
        if (Contexts.isApplicationContextActive()) {
            Lifecycle.endRequest();
        }
    }
    
    public static void invoke(String expresion, boolean redireccionar, HttpServletRequest request, HttpServletResponse response){
        if(FacesContext.getCurrentInstance()==null){
            FaceletsUtil.getFacesContext(request, response, null);
        }
        
        // Records whether this call opened the request contexts, so the finally block ends only
        // those and leaves a caller's outer request running.
        boolean seamCreado=false;
        
        if (!Contexts.isApplicationContextActive()) { 
            seamCreado=true;
            SeamUtil.beginRequest(request);
        }
        
        try {
            // Ejecutando el action JSF
            Object viewId = Expressions.instance().createMethodExpression(expresion).invoke();
            // La accion nos ha entregado la siguiente vista
            if(redireccionar && viewId instanceof String) {
                // A result that is not a String, such as null, means no forward even when
                // redirection was requested.
                FaceletsUtil.forward(request, response, (String)viewId);
            }
        } finally {
            if(seamCreado){
                SeamUtil.endRequest(request);
            }
        }
    }
}
