package com.briderix.framework.juntaandalucia.firma.utiles.afirmacem;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * in the com.briderix.framework.juntaandalucia.firma.utiles.afirmacem package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * These element names must match the fault element names the service declares in the services
     * namespace. Renaming one breaks fault mapping on the client side.
     */
    private final static QName _Fault2_QNAME = new QName("http://services.webservices.copernico.cem.pelvovio.es", "fault2");
    private final static QName _Fault3_QNAME = new QName("http://services.webservices.copernico.cem.pelvovio.es", "fault3");
    private final static QName _Fault4_QNAME = new QName("http://services.webservices.copernico.cem.pelvovio.es", "fault4");
    /**
     * The plain "fault" name wraps EErrorDeAutenticacionException, while fault1 to fault4 wrap
     * other types. The number in the name does not follow the order of the constants.
     */
    private final static QName _Fault_QNAME = new QName("http://services.webservices.copernico.cem.pelvovio.es", "fault");
    private final static QName _Fault1_QNAME = new QName("http://services.webservices.copernico.cem.pelvovio.es", "fault1");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.briderix.framework.juntaandalucia.firma.utiles.afirmacem
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link GetPersonasAutenticablesResponse }
     * 
     */
    public GetPersonasAutenticablesResponse createGetPersonasAutenticablesResponse() {
        // Each create method only calls the no-argument constructor. List properties stay null
        // until their getter is first called.
        return new GetPersonasAutenticablesResponse();
    }

    /**
     * Create an instance of {@link PersonaAutenticada }
     * 
     */
    public PersonaAutenticada createPersonaAutenticada() {
        return new PersonaAutenticada();
    }

    /**
     * Create an instance of {@link EErrorDeAutenticacionException }
     * 
     */
    public EErrorDeAutenticacionException createEErrorDeAutenticacionException() {
        return new EErrorDeAutenticacionException();
    }

    /**
     * Create an instance of {@link AutenticaPersonaResponse }
     * 
     */
    public AutenticaPersonaResponse createAutenticaPersonaResponse() {
        return new AutenticaPersonaResponse();
    }

    /**
     * Create an instance of {@link IsPersonaAutenticable }
     * 
     */
    public IsPersonaAutenticable createIsPersonaAutenticable() {
        return new IsPersonaAutenticable();
    }

    /**
     * Create an instance of {@link EErrorAlConectarConServidorLDAPException }
     * 
     */
    public EErrorAlConectarConServidorLDAPException createEErrorAlConectarConServidorLDAPException() {
        return new EErrorAlConectarConServidorLDAPException();
    }

    /**
     * Create an instance of {@link ETiempoExcedidoRealizandoBusquedaEnServidorLDAPException }
     * 
     */
    public ETiempoExcedidoRealizandoBusquedaEnServidorLDAPException createETiempoExcedidoRealizandoBusquedaEnServidorLDAPException() {
        return new ETiempoExcedidoRealizandoBusquedaEnServidorLDAPException();
    }

    /**
     * Create an instance of {@link EAutenticacionFachadaCemError }
     * 
     */
    public EAutenticacionFachadaCemError createEAutenticacionFachadaCemError() {
        return new EAutenticacionFachadaCemError();
    }

    /**
     * Create an instance of {@link AutenticaPersonaFachada }
     * 
     */
    public AutenticaPersonaFachada createAutenticaPersonaFachada() {
        return new AutenticaPersonaFachada();
    }

    /**
     * Create an instance of {@link InfoAutenticacionFachada }
     * 
     */
    public InfoAutenticacionFachada createInfoAutenticacionFachada() {
        return new InfoAutenticacionFachada();
    }

    /**
     * Create an instance of {@link GetPersonasAutenticables }
     * 
     */
    public GetPersonasAutenticables createGetPersonasAutenticables() {
        return new GetPersonasAutenticables();
    }

    /**
     * Create an instance of {@link AutenticaPersona }
     * 
     */
    public AutenticaPersona createAutenticaPersona() {
        return new AutenticaPersona();
    }

    /**
     * Create an instance of {@link IsPersonaAutenticableResponse }
     * 
     */
    public IsPersonaAutenticableResponse createIsPersonaAutenticableResponse() {
        return new IsPersonaAutenticableResponse();
    }

    /**
     * Create an instance of {@link AutenticaPersonaFachadaResponse }
     * 
     */
    public AutenticaPersonaFachadaResponse createAutenticaPersonaFachadaResponse() {
        return new AutenticaPersonaFachadaResponse();
    }

    /**
     * Create an instance of {@link AutenticaFachadaResponse }
     * 
     */
    public AutenticaFachadaResponse createAutenticaFachadaResponse() {
        return new AutenticaFachadaResponse();
    }

    /**
     * Create an instance of {@link EErrorDeConfiguracion }
     * 
     */
    public EErrorDeConfiguracion createEErrorDeConfiguracion() {
        return new EErrorDeConfiguracion();
    }

    /**
     * Create an instance of {@link AutenticaFachada }
     * 
     */
    public AutenticaFachada createAutenticaFachada() {
        return new AutenticaFachada();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link EErrorAlConectarConServidorLDAPException }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://services.webservices.copernico.cem.pelvovio.es", name = "fault2")
    public JAXBElement<EErrorAlConectarConServidorLDAPException> createFault2(EErrorAlConectarConServidorLDAPException value) {
        // A null scope makes this a global element declaration. The fault element lives in the
        // services namespace, even though its type is declared in the ldap namespace.
        return new JAXBElement<EErrorAlConectarConServidorLDAPException>(_Fault2_QNAME, EErrorAlConectarConServidorLDAPException.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ETiempoExcedidoRealizandoBusquedaEnServidorLDAPException }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://services.webservices.copernico.cem.pelvovio.es", name = "fault3")
    public JAXBElement<ETiempoExcedidoRealizandoBusquedaEnServidorLDAPException> createFault3(ETiempoExcedidoRealizandoBusquedaEnServidorLDAPException value) {
        // fault3 carries the LDAP search-timeout type under the services namespace. This pairing
        // has to match the QName constant above.
        return new JAXBElement<ETiempoExcedidoRealizandoBusquedaEnServidorLDAPException>(_Fault3_QNAME, ETiempoExcedidoRealizandoBusquedaEnServidorLDAPException.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link EAutenticacionFachadaCemError }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://services.webservices.copernico.cem.pelvovio.es", name = "fault4")
    public JAXBElement<EAutenticacionFachadaCemError> createFault4(EAutenticacionFachadaCemError value) {
        // fault4 pairs with EAutenticacionFachadaCemError. Each createFaultN method must use the
        // QName with the same suffix, or faults unmarshal into the wrong type.
        return new JAXBElement<EAutenticacionFachadaCemError>(_Fault4_QNAME, EAutenticacionFachadaCemError.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link EErrorDeAutenticacionException }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://services.webservices.copernico.cem.pelvovio.es", name = "fault")
    public JAXBElement<EErrorDeAutenticacionException> createFault(EErrorDeAutenticacionException value) {
        // The unsuffixed fault element wraps the authentication error. Its type is declared in the
        // ldap namespace, but the element is in the services namespace.
        return new JAXBElement<EErrorDeAutenticacionException>(_Fault_QNAME, EErrorDeAutenticacionException.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link EErrorDeConfiguracion }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://services.webservices.copernico.cem.pelvovio.es", name = "fault1")
    public JAXBElement<EErrorDeConfiguracion> createFault1(EErrorDeConfiguracion value) {
        // fault1 wraps EErrorDeConfiguracion, whose type is declared in the misc namespace. The
        // element name and type must stay paired as declared here.
        return new JAXBElement<EErrorDeConfiguracion>(_Fault1_QNAME, EErrorDeConfiguracion.class, null, value);
    }

}
