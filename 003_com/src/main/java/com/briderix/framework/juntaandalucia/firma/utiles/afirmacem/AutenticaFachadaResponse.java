package com.briderix.framework.juntaandalucia.firma.utiles.afirmacem;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB root for the autenticaFachada response. The bridge unmarshals it to reach the validation
 * info inside.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "autenticaFachadaReturn"
})
@XmlRootElement(name = "autenticaFachadaResponse")
public class AutenticaFachadaResponse {

    // If the element is absent this stays null, and the bridge call that reads it then throws
    // NullPointerException.
    @XmlElement(required = true)
    protected InfoAutenticacionFachada autenticaFachadaReturn;

    /**
     * Obtiene el valor de la propiedad autenticaFachadaReturn.
     *
     * @return
     *     possible object is
     *     {@link InfoAutenticacionFachada }
     *
     */
    public InfoAutenticacionFachada getAutenticaFachadaReturn() {
        return autenticaFachadaReturn;
    }

    /**
     * Define el valor de la propiedad autenticaFachadaReturn.
     *
     * @param value
     *     allowed object is
     *     {@link InfoAutenticacionFachada }
     *
     */
    public void setAutenticaFachadaReturn(InfoAutenticacionFachada value) {
        this.autenticaFachadaReturn = value;
    }

}
