package com.briderix.framework.core.entidades;

/**
 * The authenticated user, built from the data of a certificate.
 */
public interface UsuarioGenerico {

	/**
	 * Only the anagram can be read back through this interface.
	 */
	String getAnagrama();

	void setAnagrama(String anagrama);

	void setApellido1(String apellido1);

	void setApellido2(String apellido2);

	void setEmail(String email);

	void setNombreEntidad(String nombreEntidad);

	void setCifEntidad(String cifEntidad);
}
