/*
 * Applies the nested tag content only when the component's form containment matches the "if"
 * attribute. apply walks from the given component up the parent chain looking for a UIForm, then
 * delegates to the next handler when if is "false" and no form was found, or "true" and one was
 * found; a missing attribute or any other value renders nothing.
 */
package com.briderix.framework.jsftools.taglib;

import com.sun.facelets.FaceletContext;
import com.sun.facelets.FaceletException;
import com.sun.facelets.tag.TagAttribute;
import com.sun.facelets.tag.TagConfig;
import com.sun.facelets.tag.TagHandler;

import java.io.IOException;

import javax.el.ELException;
import javax.faces.FacesException;
import javax.faces.component.UIComponent;
import javax.faces.component.UIForm;

/**
 * <p>TagHandler que aplica su contenido segun el componente este o no dentro de un formulario.</p>
 *
 */
@Deprecated
public class CheckHaveFormParent extends TagHandler {

    /** atributo if.*/
    private final TagAttribute attrIf;

    /**
     * <p>Constructor por defecto.</p>
     *
     * @param config Argumento del TagHandler
     */
    public CheckHaveFormParent(TagConfig config) {
        super(config);
        this.attrIf = getAttribute("if");
    }

    /**
    * @see com.sun.facelets.tag.TagHandler#apply(
    *   com.sun.facelets.FaceletContext,
    *   javax.faces.component.UIComponent)
    */
    public void apply(
                FaceletContext context,
                UIComponent componente)
            throws IOException, FacesException,
            FaceletException, ELException {
        boolean contenido = false;
        UIComponent parent = componente;
        // The walk starts at the component itself, so a UIForm passed in directly counts as
        // contained; it ends once getParent() returns null at the root.
        while (parent != null) {
            if (parent instanceof UIForm) {
                contenido = true;
                break;
            }
            parent = parent.getParent();
        }
        // getValue() without a context reads the literal attribute text, so the comparison is
        // against the text exactly as written in the tag.
        if (attrIf != null && "false".equals(attrIf.getValue()) && !contenido) {
            this.nextHandler.apply(context, componente);
        } else if (attrIf != null && "true".equals(attrIf.getValue()) && contenido) {
            this.nextHandler.apply(context, componente);
        }
    }
}
