package com.briderix.framework.juntaandalucia.firma.utiles.afirmacem;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Clase Java para ETiempoExcedidoRealizandoBusquedaEnServidorLDAPException complex type.
 * 
 * <p>El siguiente fragmento de esquema especifica el contenido que se espera que haya en esta clase.
 * 
 * <pre>
 * &lt;complexType name="ETiempoExcedidoRealizandoBusquedaEnServidorLDAPException">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ETiempoExcedidoRealizandoBusquedaEnServidorLDAPException", namespace = "http://ldap.copernico.cem.pelvovio.es")
public class ETiempoExcedidoRealizandoBusquedaEnServidorLDAPException {


}
