package com.briderix.framework.juntaandalucia.firma.utiles.afirmacem;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
 *         &lt;element name="isPersonaAutenticableReturn" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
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
    "isPersonaAutenticableReturn"
})
@XmlRootElement(name = "isPersonaAutenticableResponse")
public class IsPersonaAutenticableResponse {

    // This is a primitive boolean with no @XmlElement. If the element is missing when
    // unmarshalling, the field stays false, so a missing answer cannot be told apart from a real
    // false.
    protected boolean isPersonaAutenticableReturn;

    /**
     * Obtiene el valor de la propiedad isPersonaAutenticableReturn.
     * 
     */
    public boolean isIsPersonaAutenticableReturn() {
        return isPersonaAutenticableReturn;
    }

    /**
     * Define el valor de la propiedad isPersonaAutenticableReturn.
     * 
     */
    public void setIsPersonaAutenticableReturn(boolean value) {
        this.isPersonaAutenticableReturn = value;
    }

}
