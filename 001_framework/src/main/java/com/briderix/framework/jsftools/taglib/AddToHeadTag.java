package com.briderix.framework.jsftools.taglib;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.faces.webapp.UIComponentTag;

public class AddToHeadTag extends UIComponentTag {

	/** Constant Type */
	private static final String AVANSI_ADD_HEAD = "BRIDERIX_ADD_TO_HEAD";
	
	/** Constant Type */
	private static final String BRIDERIX_ADD_TO_HEAD = "BRIDERIX_ADD_TO_HEAD";

	/** Property that indicate the Type */
	public String type;
	
	/** Property that contains value of the source  */
	public String src;
	
	/**
	 * @see javax.faces.webapp.UIComponentTag#getComponentType()
	 */
	public String getComponentType() {
		// The component type and the renderer type are both the same registered string, so the tag
		// resolves one name in both registries.
		return AddToHeadTag.BRIDERIX_ADD_TO_HEAD;
	}

	/**
	 * @see javax.faces.webapp.UIComponentTag#getRendererType()
	 */
	@Override
	public String getRendererType() {
		return AddToHeadTag.AVANSI_ADD_HEAD;
	}


    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the source
     */
    public String getSrc() {
        return src;
    }

    /**
     * @param src the source to set
     */
    public void setSrc(String src) {
        this.src = src;
    }
    
    /**
     * Set the properties of the class
     * 
     * @param component
     */
    @Override
    protected void setProperties(UIComponent component){
        FacesContext context = FacesContext.getCurrentInstance();
        
        super.setProperties(component);
        // EL expressions are bound; a literal type or src value is copied onto the component as is.
        if(null != type && isValueReference(type)){
            ValueBinding vb = context.getApplication().createValueBinding(type);
            component.setValueBinding("type", vb);
        } else if(null != type){
            component.getAttributes().put("type", type);
        }
        if(null != src && isValueReference(src)){
            ValueBinding vb = context.getApplication().createValueBinding(src);
            component.setValueBinding("value", vb);
        } else if(null != src){
            component.getAttributes().put("value", src);
        }
        
    }

    
    /**
     * @see javax.faces.webapp.UIComponentTag#release()
     */    
    @Override
    public void release(){
        // Clearing both attributes lets a pooled tag instance start the next use without values
        // left over from the previous page.
        super.release();
        src = null;
        type = null;
    }
    
}
