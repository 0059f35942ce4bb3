/*
 * Serializable bean kept in the session for a user who logged in with a certificate. It is filled
 * through the no-argument constructor and the UsuarioGenerico setters, or through the
 * four-argument constructor. apellidos is stored apart from apellido1 and apellido2, and nothing
 * here joins or splits them. nombreEntidad and cifEntidad are written through the interface and
 * have no getter here.
 */
package com.briderix.framework.core.entidades;

import java.io.Serializable;

/**
 * The user kept in the session after a certificate login: name, surnames, NIF, e-mail, fiscal
 * anagram and, for a legal entity's certificate, the entity's name and CIF.
 */
public class UsuarioGenericoVO implements UsuarioGenerico, Serializable {
	/**
	 * Fixed at 1, so a serialized session whose fields differ still reads back, and any field
	 * missing from the stream stays null.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * id is set only by the four-argument constructor and has no accessor here.
	 */
	private Long id;
	private String nombre;
	private String apellidos;
	private String apellido1;
	private String apellido2;
	private String nif;
	private String email;
	private String anagrama;
	private String nombreEntidad;
	private String cifEntidad;

	/**
	 * Bean-style creation; every field starts null.
	 */
	public UsuarioGenericoVO() {
	}

	/**
	 * Leaves apellido1, apellido2, email, anagrama and the entity fields null.
	 */
	public UsuarioGenericoVO(Long id, String nombre, String apellidos, String nif) {
		this.id = id;
		this.nombre = nombre;
		this.apellidos = apellidos;
		this.nif = nif;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getApellidos() {
		return apellidos;
	}

	public void setApellidos(String apellidos) {
		this.apellidos = apellidos;
	}

	public String getApellido1() {
		return apellido1;
	}

	public void setApellido1(String apellido1) {
		this.apellido1 = apellido1;
	}

	public String getApellido2() {
		return apellido2;
	}

	public void setApellido2(String apellido2) {
		this.apellido2 = apellido2;
	}

	public String getNif() {
		return nif;
	}

	public void setNif(String nif) {
		this.nif = nif;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAnagrama() {
		return anagrama;
	}

	public void setAnagrama(String anagrama) {
		this.anagrama = anagrama;
	}

	public void setNombreEntidad(String nombreEntidad) {
		this.nombreEntidad = nombreEntidad;
	}

	public void setCifEntidad(String cifEntidad) {
		this.cifEntidad = cifEntidad;
	}
}
