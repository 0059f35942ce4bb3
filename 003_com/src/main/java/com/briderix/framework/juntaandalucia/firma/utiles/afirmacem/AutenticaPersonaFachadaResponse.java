package com.briderix.framework.juntaandalucia.firma.utiles.afirmacem;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Clase Java para anonymous complex type.
 * 
 * <p>El siguiente fragmento de esquema especifica el contenido que se espera que haya en esta clase.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="autenticaPersonaFachadaReturn" type="{http://services.webservices.copernico.cem.pelvovio.es}PersonaAutenticada"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "autenticaPersonaFachadaReturn"
})
@XmlRootElement(name = "autenticaPersonaFachadaResponse")
public class AutenticaPersonaFachadaResponse {

    // When the reply lacks this element the field stays null, so callers must check it before use.
    @XmlElement(required = true)
    protected PersonaAutenticada autenticaPersonaFachadaReturn;

    /**
     * Obtiene el valor de la propiedad autenticaPersonaFachadaReturn.
     * 
     * @return
     *     possible object is
     *     {@link PersonaAutenticada }
     *     
     */
    public PersonaAutenticada getAutenticaPersonaFachadaReturn() {
        return autenticaPersonaFachadaReturn;
    }

    /**
     * Define el valor de la propiedad autenticaPersonaFachadaReturn.
     * 
     * @param value
     *     allowed object is
     *     {@link PersonaAutenticada }
     *     
     */
    public void setAutenticaPersonaFachadaReturn(PersonaAutenticada value) {
        this.autenticaPersonaFachadaReturn = value;
    }

}
