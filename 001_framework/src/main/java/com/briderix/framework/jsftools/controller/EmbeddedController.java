package com.briderix.framework.jsftools.controller;

import com.briderix.framework.core.entidades.VO;

import java.io.Serializable;

/**
 * Contract for a controller embedded inside another view that edits an entity handed in by its
 * container.
 */
public interface EmbeddedController extends Serializable {
	/**
	 * Con ese método la controller actua como un embeddedController. 
	 * 
	 * @param entidadRemote
	 *            entidad que se editara
	 * @param prefijoForm
	 *            prefijo que se usara en la vista. Debe ser igual que getProperty
	 */
	void setRemote(VO entidadRemote, String prefijoForm);

	/**
	 * En una situación de edicion. Devuelve la entidad editada. En una
	 * situación de creacion la entidad creada.
	 * 
	 * @return
	 */
	VO getEntidad();

	/**
	 * Sets the edited entity directly, without the form prefix that setRemote also records.
	 */
	void setEntidad(VO entidad);

	/**
	 * @param property
	 *            la propiedad deberia ser igual al prefijo form del formulario
	 *            que se usara en la vista. Es para facilitar la edicion en la
	 *            vista: ej si Prefijo = DatosUsuario. el ejemplo de property
	 *            usado al insertar el componente en la vista
	 *            form="#{param.property}" deberia ser igual a
	 *            form="#{param.DatosUsuario}" y los prefijos deberian ser:
	 *            nombreFormulario="DatosUsuarioForm"; la Id del form deberia se
	 *            igual a "#{param.DatosUsuario}Form"
	 */
	void setProperty(String property);

	/**
	 * Returns the value set through setProperty, which should match the form prefix given to
	 * setRemote.
	 */
	public String getProperty();

	/**
	 * Devuelve el label que se emplea para el identificador de la instancia.
	 * No proporciona labels para las propiedades.Ni hace que dichos labels se puedan recuperar
	 * 
	 * @return
	 */
	String getLabel();

}
