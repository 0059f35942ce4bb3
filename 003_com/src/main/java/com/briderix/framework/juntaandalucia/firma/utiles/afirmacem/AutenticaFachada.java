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
 *         &lt;element name="ticket" type="{http://www.w3.org/2001/XMLSchema}string"/>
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
    "ticket"
})
@XmlRootElement(name = "autenticaFachada")
public class AutenticaFachada {

    // required=true is enforced only by schema generation and validation, so plain unmarshalling
    // still leaves the field null when the element is missing.
    @XmlElement(required = true)
    protected String ticket;

    /**
     * Obtiene el valor de la propiedad ticket.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getTicket() {
        return ticket;
    }

    /**
     * Define el valor de la propiedad ticket.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setTicket(String value) {
        this.ticket = value;
    }

}
