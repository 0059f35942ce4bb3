package com.briderix.framework.jsftools.taglib;

import com.sun.facelets.FaceletContext;
import com.sun.facelets.FaceletException;
import com.sun.facelets.tag.TagAttribute;
import com.sun.facelets.tag.TagConfig;
import com.sun.facelets.tag.TagHandler;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.el.ELException;
import javax.faces.FacesException;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlForm;

import org.apache.commons.collections.IteratorUtils;

public class IterateTagHandlers extends TagHandler {


    /** atributo for.*/
    private TagAttribute attrForId;

    /**atributo Global*/
    private TagAttribute attrGlobal;
    
    public IterateTagHandlers(TagConfig config) {
        super(config);
        attrForId = this.getAttribute("for");
        attrGlobal = this.getAttribute("global");
    }

    /**
     * @see com.sun.facelets.tag.TagHandler#apply(
     *   com.sun.facelets.FaceletContext, javax.faces.component.UIComponent)
     */
    public void apply(FaceletContext context, UIComponent componente)
            throws IOException, FacesException, FaceletException, ELException {
        // Same logic as the message check handler: the body is applied at most once, when a
        // matching message exists, not once per message.
        Iterator it = null;
        String forId = null;
        if (attrForId != null) {
            forId = attrForId.getValue(context);
        }
        String global = null;
        if (attrGlobal != null) {
            global = attrGlobal.getValue(context);
        }
        if (forId == null) {
            it = context.getFacesContext().getMessages();
            if(global!= null){
                //Los mensajes no id tienen los id de la validaciones por lo q puede que no se asocien a ningun campo pq no tienen los podremos devolver
                // si en getClientsIdsWithMessages deveuelve menos q getMessajes //ej:
                // mensajeClienteNoId,mensajeCliente1,mensajeCliente2
                // getClienIdsWithMessages = mensajeCliente1,mensajeCliente2
                // =>> Significa q mensajeClienteNoId no esta asociado a ningun campo
                if("true".equals(global)){
                    List tempAllMessajes = IteratorUtils.toList(it);
                    List tempCamposConErrores = IteratorUtils.toList(context.getFacesContext().getClientIdsWithMessages());
                    // The full list is only used again when some message has no component;
                    // otherwise the drained iterator yields nothing.
                    if(tempAllMessajes.size()>tempCamposConErrores.size() || (tempCamposConErrores.size()>0 && tempCamposConErrores.get(0)==null)){
                        it=tempAllMessajes.iterator();
                    }
                }else if("false".equals(global)){
                    //Me cargo todo lo q no tenga id el getClienIdsWithMessages
                    List tempCamposConErrores = IteratorUtils.toList(context.getFacesContext().getClientIdsWithMessages());
                    // An empty id list or a null first id leaves no messages; otherwise every
                    // message, global ones included, stays.
                    if(tempCamposConErrores.isEmpty() || tempCamposConErrores.get(0)==null){
                        //Si esta vacio me vale para no devolver nada
                        it=Collections.EMPTY_LIST.iterator();
                    }
                }
            }
        } else {
            // Si no exixte un hacemos getMessages a los q haya en el Id
            // que se pasa + los q haya en el id del padre + _ + el id q se pasa * el padre es el form
            String idFormPadre = getIdFormPadre(componente);

            // Buscamos los mensajes que hay en el form que sea padre de este componente y en el componente.
            it = context.getFacesContext().getMessages(idFormPadre + ":" + forId);
        }
        if (it.hasNext()) {
            //Cojo solo el primero
            FacesMessage mensaje = (FacesMessage) it.next();
            // Ponemos la severidad
            context.getFacesContext().getExternalContext().getRequestMap().put("tipoError",
                    mensaje.getSeverity().toString().toLowerCase());
            this.nextHandler.apply(context, componente);
        }
    }
    /**
     * Metodo que devuelve id del form q es padre del componentecomponente
     *
     * @param componente Componente que esta dibujando
     *
     * @return identificador del padre
     */
    private String getIdFormPadre(UIComponent componente) {
        // Returns the id of the nearest enclosing HtmlForm, the component itself included, or null
        // above the root.
        if (componente == null) {
            return null;
        } else {
            if (componente instanceof HtmlForm) {
                return componente.getId();
            } else {
                UIComponent padre = componente.getParent();
                if (padre instanceof HtmlForm) {
                    return padre.getId();
                } else {
                    return this.getIdFormPadre(padre);
                }
            }
        }
    }
}
