/*
 * Serializable holder for the identity data taken from a user's certificate, which the return
 * servlet stores in the session and logs. It is a plain bean of getters and setters with no
 * validation; only two members have logic. isCertificadoPersonaJuridica decides legal-entity
 * certificates from the CIF field, and toString builds a single log line in which every null field
 * prints as an empty string.
 */
package com.briderix.framework.juntaandalucia.firma.modelo;

import java.io.Serializable;

/**
 * Objeto que contendrá los datos identificativos del usuario que accederá a la aplicación.
 *
 */
public class FNMTCertificadoVO implements Serializable{

	public FNMTCertificadoVO() {
		super();
	}

	private static final long serialVersionUID = -4962364905967476969L;

	private String nif;
	private String nombre;
	private String apellido1;
	private String apellido2;
	private String email;
	private Boolean fnmtCert;
	/**
	 * Starts as true, so an object whose CRL check was never recorded reports itself as validated;
	 * it can still be set to null, which toString prints as empty.
	 */
	private Boolean estaValidadoConCRL=true;
	private String ca;
	/**
	 * Primitive, so it reads 0 until set.
	 */
	private int tipoAfirma;
	private String tipoCertificado;
	private String pais;
	private String cifEntidad;
	private String nombreEntidad;

	private String anagrama;

	public String getTipoCertificado() {
		return tipoCertificado;
	}
	public void setTipoCertificado(String tipoCertificado) {
		this.tipoCertificado = tipoCertificado;
	}
	public String getPais() {
		return pais;
	}
	public void setPais(String pais) {
		this.pais = pais;
	}
	public int getTipoAfirma() {
		return tipoAfirma;
	}
	public void setTipoAfirma(int tipoAfirma) {
		this.tipoAfirma = tipoAfirma;
	}
	public String getApellido1() {
		return apellido1;
	}
	public String getApellido2() {
		return apellido2;
	}
	public String getEmail() {
		return email;
	}
	public Boolean getFnmtCert() {
		return fnmtCert;
	}
	public String getNif() {
		return nif;
	}
	public String getNombre() {
		return nombre;
	}
	public void setApellido1(String apellido1) {
		this.apellido1 = apellido1;
	}
	public void setApellido2(String apellido2) {
		this.apellido2 = apellido2;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setFnmtCert(Boolean fnmtCert) {
		this.fnmtCert = fnmtCert;
	}
	public void setNif(String nif) {
		this.nif = nif;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public Boolean getEstaValidadoConCRL() {
		return estaValidadoConCRL;
	}
	public void setEstaValidadoConCRL(Boolean estaValidadoConCRL) {
		this.estaValidadoConCRL = estaValidadoConCRL;
	}
	public String getAnagrama() {
		return anagrama;
	}
	public void setAnagrama(String anagrama) {
		this.anagrama = anagrama;
	}
	public String getCa() {
		return ca;
	}
	public void setCa(String ca) {
		this.ca = ca;
	}
	public String getCifEntidad() {
		return cifEntidad;
	}
	public void setCifEntidad(String cifEntidad) {
		this.cifEntidad = cifEntidad;
	}
	public String getNombreEntidad() {
		return nombreEntidad;
	}
	public void setNombreEntidad(String nombreEntidad) {
		this.nombreEntidad = nombreEntidad;
	}

	/**
	 * True only for a non-null, non-empty CIF; for example null or "" gives false and "B1" gives
	 * true.
	 */
	public boolean isCertificadoPersonaJuridica(){
		if (getCifEntidad()!=null && getCifEntidad().length()>0){
			return true;
		}else return false;
	}

	@Override
	public String toString() {
		// Each field is printed through a null check so no "null" text appears; tipoAfirma and
		// pais are not part of the output.
		String sObjeto="";
		sObjeto+="FNMTCertificadoVO. NIF: "+(getNif()==null?"":getNif())+". Nombre: "+(getNombre()==null?"":getNombre());
		sObjeto+=". Apellido1: "+(getApellido1()==null?"":getApellido1())+". Apellido2: "+(getApellido2()==null?"":getApellido2());
		sObjeto+=". Email: "+(getEmail()==null?"":getEmail())+". Es de FNMT?: "+(getFnmtCert()==null?"":getFnmtCert().toString());
		sObjeto+=". Anagrama: "+(getAnagrama()==null?"":getAnagrama())+". CA: "+(getCa()==null?"":getCa());
		sObjeto+=". Nombre Entidad: "+(getNombreEntidad()==null?"":getNombreEntidad().toString())+". CIF Entidad: "+(getCifEntidad()==null?"":getCifEntidad().toString());
		sObjeto+=". Tipo Certificado: "+(getTipoCertificado()==null?"":getTipoCertificado().toString())+". Validado contra CRL?: "+(getEstaValidadoConCRL()==null?"":getEstaValidadoConCRL().toString());

		return sObjeto;
	}
}
