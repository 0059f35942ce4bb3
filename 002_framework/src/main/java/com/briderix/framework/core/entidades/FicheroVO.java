package com.briderix.framework.core.entidades;

import java.io.Serializable;

/**
 * A file handed in to be signed or stored: the user's name for it, the stored name, its content
 * and, when it sits on disk, the path of that copy.
 */
public class FicheroVO implements Serializable {
	/**
	 * Kept fixed so serialised copies stay readable after the class changes.
	 */
	private static final long serialVersionUID = 1L;

	private String nombreoriginal;
	private String nombreactual;
	/**
	 * getBytes and setBytes share the array with the caller; nothing copies it.
	 */
	private byte[] bytes;
	/**
	 * Null when the file is not on disk.
	 */
	private String rutafisica;

	public String getNombreoriginal() {
		return nombreoriginal;
	}

	public void setNombreoriginal(String nombreoriginal) {
		this.nombreoriginal = nombreoriginal;
	}

	public String getNombreactual() {
		return nombreactual;
	}

	public void setNombreactual(String nombreactual) {
		this.nombreactual = nombreactual;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public String getRutafisica() {
		return rutafisica;
	}

	public void setRutafisica(String rutafisica) {
		this.rutafisica = rutafisica;
	}

	@Override
	public String toString() {
		// The user's name for the file, null until set.
		return nombreoriginal;
	}
}
