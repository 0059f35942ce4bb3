package com.briderix.framework.juntaandalucia.firma.utiles.afirmacem;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Clase Java para PersonaAutenticada complex type.
 * 
 * <p>El siguiente fragmento de esquema especifica el contenido que se espera que haya en esta clase.
 * 
 * <pre>
 * &lt;complexType name="PersonaAutenticada">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="apellido1" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="apellido2" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="codigoDeProvincia" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="codigoDeUsuario" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="codigoSirhus" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="descripcionUnidadOrganica" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="dni" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="email" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="idUnidadOrganica" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="nombre" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="telefonoFijo" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="telefonoMovil" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PersonaAutenticada", namespace = "http://datamodel.copernico.cem.pelvovio.es", propOrder = {
    "apellido1",
    "apellido2",
    "codigoDeProvincia",
    "codigoDeUsuario",
    "codigoSirhus",
    "descripcionUnidadOrganica",
    "dni",
    "email",
    "id",
    "idUnidadOrganica",
    "nombre",
    "telefonoFijo",
    "telefonoMovil"
})
public class PersonaAutenticada {

    // Every field except id is required and nillable. A null value is marshalled as
    // xsi:nil="true", so all thirteen elements are always present, in propOrder order.
    @XmlElement(required = true, nillable = true)
    protected String apellido1;
    @XmlElement(required = true, nillable = true)
    protected String apellido2;
    // The schema type is int, but it is held as Integer with type=Integer.class so that a nil
    // element can be represented as null. Unboxing a null value will throw.
    @XmlElement(required = true, type = Integer.class, nillable = true)
    protected Integer codigoDeProvincia;
    @XmlElement(required = true, nillable = true)
    protected String codigoDeUsuario;
    // Like codigoDeProvincia, this is a boxed Integer so that nil survives. Check for null before
    // unboxing.
    @XmlElement(required = true, type = Integer.class, nillable = true)
    protected Integer codigoSirhus;
    @XmlElement(required = true, nillable = true)
    protected String descripcionUnidadOrganica;
    // A nil dni arrives as null, not as an empty string. Callers must test for null.
    @XmlElement(required = true, nillable = true)
    protected String dni;
    @XmlElement(required = true, nillable = true)
    protected String email;
    // id is a primitive long with no @XmlElement, so it is not nillable. It is always written,
    // even when 0. A missing element on input leaves 0, which cannot be told apart from a real id
    // of 0.
    protected long id;
    // The schema type is long, held as Long so that a nil element maps to null. This differs from
    // id, which can never be null.
    @XmlElement(required = true, type = Long.class, nillable = true)
    protected Long idUnidadOrganica;
    // Field names must match the propOrder list in the class annotation. Renaming a field without
    // updating the list makes the JAXB context fail to build.
    @XmlElement(required = true, nillable = true)
    protected String nombre;
    @XmlElement(required = true, nillable = true)
    protected String telefonoFijo;
    @XmlElement(required = true, nillable = true)
    protected String telefonoMovil;

    /**
     * Obtiene el valor de la propiedad apellido1.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getApellido1() {
        return apellido1;
    }

    /**
     * Define el valor de la propiedad apellido1.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setApellido1(String value) {
        this.apellido1 = value;
    }

    /**
     * Obtiene el valor de la propiedad apellido2.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getApellido2() {
        return apellido2;
    }

    /**
     * Define el valor de la propiedad apellido2.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setApellido2(String value) {
        this.apellido2 = value;
    }

    /**
     * Obtiene el valor de la propiedad codigoDeProvincia.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getCodigoDeProvincia() {
        return codigoDeProvincia;
    }

    /**
     * Define el valor de la propiedad codigoDeProvincia.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setCodigoDeProvincia(Integer value) {
        this.codigoDeProvincia = value;
    }

    /**
     * Obtiene el valor de la propiedad codigoDeUsuario.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCodigoDeUsuario() {
        return codigoDeUsuario;
    }

    /**
     * Define el valor de la propiedad codigoDeUsuario.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCodigoDeUsuario(String value) {
        this.codigoDeUsuario = value;
    }

    /**
     * Obtiene el valor de la propiedad codigoSirhus.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getCodigoSirhus() {
        return codigoSirhus;
    }

    /**
     * Define el valor de la propiedad codigoSirhus.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setCodigoSirhus(Integer value) {
        this.codigoSirhus = value;
    }

    /**
     * Obtiene el valor de la propiedad descripcionUnidadOrganica.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescripcionUnidadOrganica() {
        return descripcionUnidadOrganica;
    }

    /**
     * Define el valor de la propiedad descripcionUnidadOrganica.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescripcionUnidadOrganica(String value) {
        this.descripcionUnidadOrganica = value;
    }

    /**
     * Obtiene el valor de la propiedad dni.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDni() {
        return dni;
    }

    /**
     * Define el valor de la propiedad dni.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDni(String value) {
        this.dni = value;
    }

    /**
     * Obtiene el valor de la propiedad email.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEmail() {
        return email;
    }

    /**
     * Define el valor de la propiedad email.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEmail(String value) {
        this.email = value;
    }

    /**
     * Obtiene el valor de la propiedad id.
     * 
     */
    public long getId() {
        return id;
    }

    /**
     * Define el valor de la propiedad id.
     * 
     */
    public void setId(long value) {
        this.id = value;
    }

    /**
     * Obtiene el valor de la propiedad idUnidadOrganica.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getIdUnidadOrganica() {
        return idUnidadOrganica;
    }

    /**
     * Define el valor de la propiedad idUnidadOrganica.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setIdUnidadOrganica(Long value) {
        this.idUnidadOrganica = value;
    }

    /**
     * Obtiene el valor de la propiedad nombre.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNombre() {
        return nombre;
    }

    /**
     * Define el valor de la propiedad nombre.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNombre(String value) {
        this.nombre = value;
    }

    /**
     * Obtiene el valor de la propiedad telefonoFijo.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTelefonoFijo() {
        return telefonoFijo;
    }

    /**
     * Define el valor de la propiedad telefonoFijo.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTelefonoFijo(String value) {
        this.telefonoFijo = value;
    }

    /**
     * Obtiene el valor de la propiedad telefonoMovil.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTelefonoMovil() {
        return telefonoMovil;
    }

    /**
     * Define el valor de la propiedad telefonoMovil.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTelefonoMovil(String value) {
        this.telefonoMovil = value;
    }

}
