/*
 * Publishes the request context path as the request attribute "contextPath" each time the tag is
 * applied, so EL later in the same request can read it. apply never calls nextHandler, so content
 * nested inside this tag is not applied. The cast to ServletRequest ties the handler to a servlet
 * environment.
 */
package com.briderix.framework.jsftools.taglib;

import com.sun.facelets.FaceletContext;
import com.sun.facelets.FaceletException;
import com.sun.facelets.tag.TagConfig;
import com.sun.facelets.tag.TagHandler;

import java.io.IOException;

import javax.el.ELException;
import javax.faces.FacesException;
import javax.faces.component.UIComponent;
import javax.servlet.ServletRequest;

public class DefineContextPathTagHandlers extends TagHandler {

    /**
     * @param config
     *            Argumento del TagHandler
     */
    public DefineContextPathTagHandlers(TagConfig config) {
        super(config);
    }

    /**
     * @see com.sun.facelets.tag.TagHandler#apply(
     *   com.sun.facelets.FaceletContext, javax.faces.component.UIComponent)
     */
    public void apply(FaceletContext context, UIComponent componente)
            throws IOException, FacesException, FaceletException, ELException {

        //APuntamos el contexPath al request
        String contextPath = context.getFacesContext().getExternalContext().getRequestContextPath();
        ((ServletRequest)context.getFacesContext().getExternalContext().getRequest()).setAttribute("contextPath",contextPath);
    }

}
