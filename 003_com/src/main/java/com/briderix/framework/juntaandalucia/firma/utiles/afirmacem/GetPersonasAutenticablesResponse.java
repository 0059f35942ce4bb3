package com.briderix.framework.juntaandalucia.firma.utiles.afirmacem;

import java.util.ArrayList;
import java.util.List;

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
 *         &lt;element name="getPersonasAutenticablesReturn" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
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
    "getPersonasAutenticablesReturn"
})
@XmlRootElement(name = "getPersonasAutenticablesResponse")
public class GetPersonasAutenticablesResponse {

    // required=true expects at least one getPersonasAutenticablesReturn element. When
    // unmarshalling, a response with no such element still yields an empty list, not null, once
    // this getter is called.
    @XmlElement(required = true)
    protected List<String> getPersonasAutenticablesReturn;

    /**
     * Gets the value of the getPersonasAutenticablesReturn property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the getPersonasAutenticablesReturn property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getGetPersonasAutenticablesReturn().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getGetPersonasAutenticablesReturn() {
        // The list is created lazily, so the getter never returns null. A response with no
        // elements and one that was never read look the same to callers: both give an empty list.
        if (getPersonasAutenticablesReturn == null) {
            getPersonasAutenticablesReturn = new ArrayList<String>();
        }
        return this.getPersonasAutenticablesReturn;
    }

}
