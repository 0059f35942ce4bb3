package com.briderix.framework.juntaandalucia.firma.utiles.afirmacem;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Clase Java para InfoAutenticacionFachada complex type.
 * 
 * <p>El siguiente fragmento de esquema especifica el contenido que se espera que haya en esta clase.
 * 
 * <pre>
 * &lt;complexType name="InfoAutenticacionFachada">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="certificadoX509PEM" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="infoValidacionAFirma" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="nif" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InfoAutenticacionFachada", namespace = "http://services.webservices.copernico.cem.pelvovio.es", propOrder = {
    "certificadoX509PEM",
    "infoValidacionAFirma",
    "nif"
})
public class InfoAutenticacionFachada {

    // Every field is required and nillable. A null value is written as an element marked
    // xsi:nil="true" instead of being left out, so all three elements are always sent, in
    // propOrder order.
    @XmlElement(required = true, nillable = true)
    protected String certificadoX509PEM;
    // Like certificadoX509PEM, a null value is sent as a nil element, never omitted.
    @XmlElement(required = true, nillable = true)
    protected String infoValidacionAFirma;
    // Like the other fields, null becomes a nil nif element. The receiver always sees the element
    // and must handle the nil form.
    @XmlElement(required = true, nillable = true)
    protected String nif;

    /**
     * Obtiene el valor de la propiedad certificadoX509PEM.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCertificadoX509PEM() {
        return certificadoX509PEM;
    }

    /**
     * Define el valor de la propiedad certificadoX509PEM.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCertificadoX509PEM(String value) {
        this.certificadoX509PEM = value;
    }

    /**
     * Obtiene el valor de la propiedad infoValidacionAFirma.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getInfoValidacionAFirma() {
        return infoValidacionAFirma;
    }

    /**
     * Define el valor de la propiedad infoValidacionAFirma.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setInfoValidacionAFirma(String value) {
        this.infoValidacionAFirma = value;
    }

    /**
     * Obtiene el valor de la propiedad nif.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNif() {
        return nif;
    }

    /**
     * Define el valor de la propiedad nif.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNif(String value) {
        this.nif = value;
    }

}
