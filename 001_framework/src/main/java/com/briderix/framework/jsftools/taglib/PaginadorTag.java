package com.briderix.framework.jsftools.taglib;

import com.briderix.framework.jsftools.controller.ControllerJsfGenerico;
import com.briderix.framework.jsftools.util.TablaModel;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.webapp.UIComponentELTag;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Tag de tipo Componente jsf que permite mostrar una componente de tipo TablaPaginadado</p>
 */
public class PaginadorTag extends UIComponentELTag {

    /** Constante Log para visualizar trazas */
    protected static Log log = LogFactory.getFactory().getInstance(ControllerJsfGenerico.class);

    /** Constant Type */
    private static final String AVANSI_PAGINADOR = "AVANSI_PAGINADOR";

    /** Constante que indica el renderers del componente. */
    private static final String AVANSI_PAGINADOR_RENDERER = "AVANSI_PAGINADOR";

    /** Atributo que indicará el número de elementos a poner en cada paginación */
    public Integer numPorPagina=new Integer(10);

    /** Atributo que contiene el modelo a paginar. */
    private String tablaModel;

    /**
     * <p>Getter property componentType.</p>
     *
     * @return Java-type java.lang.String
     * @see javax.faces.webapp.UIComponentTag#getComponentType()
     */
    public String getComponentType() {
        return AVANSI_PAGINADOR;
    }

    /**
     * <p>Getter property rendererType.</p>
     *
     * @return Java-type java.lang.String
     * @see javax.faces.webapp.UIComponentTag#getRendererType()
     */
    public String getRendererType() {
        return PaginadorTag.AVANSI_PAGINADOR_RENDERER;
    }

    /**
     * <p>Seterar properties TagHandler.</p>
     * 
     * @param component 
     */
    @Override
    protected void setProperties(final UIComponent component) {
        // The default page size is 10 and is pushed into the model while the tag is processed, not
        // when the page renders.
        FacesContext context = FacesContext.getCurrentInstance();
        super.setProperties(component);
        //Seteamos el modelo
        ValueExpression vb=null;
        // tablaModel is evaluated as an EL expression that must yield a TablaModel.
        if(null != tablaModel ){
            vb = context.getApplication().getExpressionFactory()
                            .createValueExpression(context.getELContext(),this.tablaModel,TablaModel.class);
            component.setValueExpression("tablaModel", vb);
        }

        //Seteamos el numero de elementos a mostrar
        if (null != numPorPagina) {
            TablaModel model = null;
            try {
                // When tablaModel is null, vb is null too; the resulting exception lands in the
                // catch with model still null and is only logged as a warning.
                model = (TablaModel) vb.getValue(context.getELContext());
                model.setNumPorPagina(numPorPagina);
            } catch (Exception e) {
                // A null model, whether from a missing binding or an expression that evaluates to
                // null, is logged; any failure after the model was obtained prints a stack trace.
                if (model == null) {
                    PaginadorTag.log
                        .warn("No hay un Tabla model que mostrar..");
                } else {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * <p>Getter molde <code>numPorPagina</code>.</p>
     *
     * @return the numPorPagina
     */
    public Integer getNumPorPagina() {
        return numPorPagina;
    }

    /**
     * <p>Setter modelo <code>numPorPagina</code>.</p>
     *
     * @param numPorPagina the numPorPagina to set
     */
    public void setNumPorPagina(Integer numPorPagina) {
        this.numPorPagina = numPorPagina;
    }

    /**
     * @see javax.faces.webapp.UIComponentTag#release()
     */
    @Override
    public void release() {
        super.release();
        // numPorPagina is not reset here, so a reused tag keeps its last page size.
        this.tablaModel = null;
    }

    /**
     * <p>Getter  property <code>tablaModel</code>.</p>
     *
     * @return the tablaModel
     */
    public String getTablaModel() {
        return tablaModel;
    }

    /**
     * <p>Setter property <code>tablaModel</code>.</p>
     *
     * @param tablaModel the tablaModel to set
     */
    public void setTablaModel(String tablaModel) {
        this.tablaModel = tablaModel;
    }
}
