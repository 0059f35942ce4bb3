/*
 * Holds the details of a user authenticated with a certificate as plain mutable properties, each
 * with a getter and a setter and no validation or defaults, so every field is null until set. In
 * the ticket flow, Util.processRequest receives an instance from
 * UtilidadesAutFachada.mapeoValInfoUser only after the certificate validation result is "0", and
 * stores it in the HTTP session under "usuario". The class is Serializable so that it can be kept
 * as a session attribute.
 */
package com.briderix.framework.juntaandalucia.firma.utiles.afirma5tickets;

import java.io.Serializable;
import java.util.Date;

/**
 *
 *         Un usuario autenticado con certificado
 */
@SuppressWarnings("serial")
public class CertificateUser implements Serializable {
	
	/**
	 * The field name is upper case, so the setter assigns it without "this." because its
	 * parameter, nif, differs only in case.
	 */
	private String NIF;
	private String email;
	private String apellido1;
	private String apellido2;
	private String anagramaFiscal;
	private String nombre;
	/**
	 * The Date fields store the caller's reference as given, and the getters return that same
	 * reference, so changing a returned Date changes this object's state.
	 */
	private Date fechaCreacion;
	private Date fechaCaducidad;
	private String tipoCertificado;
	private String emisor;
	private String usoCertificado;
	private String apellidosResponsable;
	private Date validoHasta;
	private Date validoDesde;
	private String politica;
	private String subject;
	private String versionPolitica;
	private String organizacionEmisora;
	private String idPolitica;
	private String numSerie;
	private String clasificacion;
	/**
	 * Like the other String properties, this is copied as text from the validation result map,
	 * with no check on its content or format.
	 */
	private String tipoAfirma;

	/**
	 * Under the JavaBeans naming rule, a name whose first two letters are capitals keeps its case,
	 * so getNIF and setNIF expose a property named "NIF" rather than "nIF" to bean introspection
	 * and expression languages.
	 */
	public String getNIF() {
		return NIF;
	}

	public void setNIF(String nif) {
		NIF = nif;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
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

	public String getAnagramaFiscal() {
		return anagramaFiscal;
	}

	public void setAnagramaFiscal(String anagramaFiscal) {
		this.anagramaFiscal = anagramaFiscal;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public Date getFechaCreacion() {
		return fechaCreacion;
	}

	public void setFechaCreacion(Date fechaCreacion) {
		this.fechaCreacion = fechaCreacion;
	}

	public Date getFechaCaducidad() {
		return fechaCaducidad;
	}

	public void setFechaCaducidad(Date fechaCaducidad) {
		this.fechaCaducidad = fechaCaducidad;
	}

	public String getTipoCertificado() {
		return tipoCertificado;
	}

	public void setTipoCertificado(String tipoCertificado) {
		this.tipoCertificado = tipoCertificado;
	}

	public String getEmisor() {
		return emisor;
	}

	public void setEmisor(String emisor) {
		this.emisor = emisor;
	}

	public String getUsoCertificado() {
		return usoCertificado;
	}

	public void setUsoCertificado(String usoCertificado) {
		this.usoCertificado = usoCertificado;
	}

	public String getApellidosResponsable() {
		return apellidosResponsable;
	}

	public void setApellidosResponsable(String apellidosResponsable) {
		this.apellidosResponsable = apellidosResponsable;
	}

	public Date getValidoHasta() {
		return validoHasta;
	}

	public void setValidoHasta(Date validoHasta) {
		this.validoHasta = validoHasta;
	}

	public String getPolitica() {
		return politica;
	}

	public void setPolitica(String politica) {
		this.politica = politica;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getVersionPolitica() {
		return versionPolitica;
	}

	public void setVersionPolitica(String versionPolitica) {
		this.versionPolitica = versionPolitica;
	}

	public String getOrganizacionEmisora() {
		return organizacionEmisora;
	}

	public void setOrganizacionEmisora(String organizacionEmisora) {
		this.organizacionEmisora = organizacionEmisora;
	}

	public String getIdPolitica() {
		return idPolitica;
	}

	public void setIdPolitica(String idPolitica) {
		this.idPolitica = idPolitica;
	}

	public String getNumSerie() {
		return numSerie;
	}

	public void setNumSerie(String numSerie) {
		this.numSerie = numSerie;
	}

	public String getClasificacion() {
		return clasificacion;
	}

	public void setClasificacion(String clasificacion) {
		this.clasificacion = clasificacion;
	}

	public String getTipoAfirma() {
		return tipoAfirma;
	}

	public void setTipoAfirma(String tipoAfirma) {
		this.tipoAfirma = tipoAfirma;
	}

	/**
	 * The validoDesde accessors come after the others, but they follow the same plain read and
	 * write pattern with no check against validoHasta.
	 */
	public Date getValidoDesde() {
		return validoDesde;
	}

	public void setValidoDesde(Date validoDesde) {
		this.validoDesde = validoDesde;
	}

}
