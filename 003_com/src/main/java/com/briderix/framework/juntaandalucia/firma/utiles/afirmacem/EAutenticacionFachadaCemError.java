/*
 * Empty JAXB type bound to the CEM authentication namespace, mapping the fault type of the same
 * name, which carries no fields.
 */
package com.briderix.framework.juntaandalucia.firma.utiles.afirmacem;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EAutenticacionFachadaCemError", namespace = "http://autenticacion.copernico.cem.pelvovio.es")
public class EAutenticacionFachadaCemError {

}
