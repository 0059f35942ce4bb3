/**
 * Sets the default XML namespace for this package's JAXB bindings and requires local elements to
 * be namespace-qualified; types that declare their own namespace override it.
 */
@XmlSchema(namespace = "http://services.webservices.copernico.cem.pelvovio.es", elementFormDefault = XmlNsForm.QUALIFIED)
package com.briderix.framework.juntaandalucia.firma.utiles.afirmacem;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
