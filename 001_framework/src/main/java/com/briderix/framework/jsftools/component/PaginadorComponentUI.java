package com.briderix.framework.jsftools.component;

import com.briderix.framework.jsftools.util.TablaModel;

import javax.el.ValueExpression;
import javax.faces.context.FacesContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.myfaces.component.html.ext.HtmlCommandLink;

/**
 * Componente utilizado para paginar los resultados de una 
 * consulta.
 */
public class PaginadorComponentUI extends HtmlCommandLink {
	protected static transient Log log = LogFactory.getFactory().getInstance(  
			PaginadorComponentUI.class);
	private static final String VI_AVANSI_PAGINADOR ="BRIDERIX_PAGINADOR";
    private static final String VI_AVANSI = "BRIDERIX";

	@Override
	public String getFamily() {
		return VI_AVANSI;
	}
	
	@Override
	public String getRendererType() {
		return VI_AVANSI_PAGINADOR;
	}
	
	/**
	 * Recupera el numero de paginas de su tablaModel
	 * @return int
	 */
	public int getNumPaginas() {
		TablaModel tablaModel = getTablaModel();
		// Returns 0 when no table model is bound, as the other getters do.
		if(tablaModel == null){
			return 0;
		}
		return tablaModel.getNumPaginas();
	}
		
	/**
	 * Recupera el numero de registros por pagina de su tablaModel
	 * @return int
	 */
	public int getNumPorPagina() {
		TablaModel tablaModel = getTablaModel();
		if(tablaModel == null){
			return 0;
		}
		return tablaModel.getNumPorPagina();
	}
	
	/**
	 * Recupera o numero de pagina actua de su tablaModel
	 * @return int
	 */
	public int getNumPagina() {
		TablaModel tablaModel = getTablaModel();
		if(tablaModel == null){
			return 0;
		}
		return tablaModel.getNumPagina();
	}
	
	/**
	 * Recupera o total de Registros de su tablaModel
	 * @return int
	 */
	public int getTotalRegistros() {
		TablaModel tablaModel = getTablaModel();
		if(tablaModel == null){
			return 0;
		}
		return tablaModel.getTotalRegistros();
	}
	
	/**
	 * Recupera o numero del 1ro de registro e una pagina.
	 * @return int
	 */
	public int getNumPrimerRegistroPagina(){
		TablaModel tablaModel = getTablaModel();
		// First record number on the current page, counting from 1 with pages counted from 1. For
		// example, page 3 with 10 per page gives 21. Throws if no table model is bound.
		return ( tablaModel.getNumPagina() - 1 ) * tablaModel.getNumPorPagina() + 1;
	} 
	
	/**
	 * Recupera o valor numérico del último registro da tela actual.
	 * @return int
	 */
	public int getNumUltimoRegistroPagina(){
		TablaModel tablaModel = getTablaModel();
		// Last record shown is the page offset plus the rows actually held, so a short final page
		// still counts right. For example, page 3 with 10 per page and 4 rows gives 24.
		return ( tablaModel.getNumPagina() - 1 ) * tablaModel.getNumPorPagina() + tablaModel.size();
	}
	
	/**
	 * Recupera o tablaModel enviado o componente paginador.
	 * @return TablaModel. Si não existe nada retorna null.
	 */
	protected TablaModel getTablaModel(){
		// Reads the "tablaModel" value binding. A missing binding and a value that is not a
		// TablaModel both log an error and return null.
		ValueExpression expresion = getValueExpression("tablaModel");
        if (expresion != null){
	        Object temp = expresion.getValue(getFacesContext().getELContext());
	        if(temp instanceof TablaModel){
	        	return (TablaModel)temp;
	        }
        }
		log.error("El tipo usado para el criterio de busqueda no es com.briderix.framework.jsftools.util.TablaModel. o el tablaModel es null ");
		return null;
	}
	
	/**
	 * Actualiza o atributo numPagina do tablaModel que viene como parametro do UICommand
	 * @param num
	 */
	public void setNumPagina(int num){
		TablaModel tablaModel = getTablaModel();
		tablaModel.setNumPagina(num);
	}
	
	@Override
	public Object saveState(FacesContext context) {
		Object values[] = new Object[2];
        values[0] = super.saveState(context);
        // The state array is {superclass state, id}, and restoreState reads it back in this same
        // order.
        values[1] = this.getId();
        return values;
	}

	@Override
	public void restoreState(FacesContext context, Object state) {
		Object values[] = (Object[]) state;
        super.restoreState(context, values[0]);
        this.setId((String) values[1]);
	}
}
