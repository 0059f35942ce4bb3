package com.briderix.framework.juntaandalucia.firma.utiles.afirmacem;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB root for the autenticaPersona response, which wraps the authenticated person.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "autenticaPersonaReturn"
})
@XmlRootElement(name = "autenticaPersonaResponse")
public class AutenticaPersonaResponse {

    // Stays null when the element is missing, because required=true is not checked during
    // unmarshalling.
    @XmlElement(required = true)
    protected PersonaAutenticada autenticaPersonaReturn;

    /**
     * Obtiene el valor de la propiedad autenticaPersonaReturn.
     * 
     * @return
     *     possible object is
     *     {@link PersonaAutenticada }
     *     
     */
    public PersonaAutenticada getAutenticaPersonaReturn() {
        return autenticaPersonaReturn;
    }

    /**
     * Define el valor de la propiedad autenticaPersonaReturn.
     * 
     * @param value
     *     allowed object is
     *     {@link PersonaAutenticada }
     *     
     */
    public void setAutenticaPersonaReturn(PersonaAutenticada value) {
        this.autenticaPersonaReturn = value;
    }

}
