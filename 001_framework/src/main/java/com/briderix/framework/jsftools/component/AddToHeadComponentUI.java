/*
 * A MyFaces command link that reports fixed family and renderer-type keys, so JSF looks up its
 * renderer by those keys.
 */
package com.briderix.framework.jsftools.component;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.myfaces.component.html.ext.HtmlCommandLink;

/**
 * Componente utilizado para añadir <link ...
 * al http response y mostrar el html.
 */
public class AddToHeadComponentUI extends HtmlCommandLink {
	protected static transient Log log = LogFactory.getFactory().getInstance(  
			AddToHeadComponentUI.class);

    /**
     * A renderer must be registered under this type and the BRIDERIX family, or JSF cannot render
     * the component.
     */
    private static final String BRIDERIX_ADD_TO_HEAD = "BRIDERIX_ADD_TO_HEAD";
    private static final String VI_AVANSI = "BRIDERIX";
	@Override
	public String getFamily() {
		return VI_AVANSI;
	}
	
	@Override
	public String getRendererType() {
		return BRIDERIX_ADD_TO_HEAD;
	}
}
