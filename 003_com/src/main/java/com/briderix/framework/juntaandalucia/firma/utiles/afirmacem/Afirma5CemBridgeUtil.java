package com.briderix.framework.juntaandalucia.firma.utiles.afirmacem;

import com.briderix.framework.core.entidades.UsuarioGenericoVO;
import com.briderix.framework.core.excepciones.CodigoError;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionRunTimeCore;
import com.briderix.framework.juntaandalucia.firma.excepciones.ManejoFirmaErrorException;
import com.briderix.framework.juntaandalucia.firma.utiles.afirma5tickets.Util;

import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;
import javax.xml.ws.soap.SOAPFaultException;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Authenticates through CEM. The browser is redirected to url, and the returned ticket is then
 * checked against the SOAP service at wsdl.
 */
public class Afirma5CemBridgeUtil {

    private final static String PROPIEDAD = "CONF_AFIRMA5_CME_BRIDGE_WS";
    
    /**
     * Url sobre la que se redirigira el navegador para validar nuestra identidad,
     * y que una vez realizada la validación correcta del usuario nos devolverá
     * un ticket 
     */
    private String url;
    
    /**
     * Url del WSDL para pedir más información de la autenticación. 
     */
    private String wsdl;
    
    
    
    /**
     * Inicialización del acceso a los servicios de Afirma5 via CEM,
     * recupera los parámetros necesarios de la configuración  
     * 
     * @param properties
     */
    public void init(Properties properties) {
        // A missing property makes valor null and split throws NullPointerException. The value must
        // be exactly "url,wsdl", because any other number of comma-separated parts is rejected.
        String valor = properties.getProperty(PROPIEDAD);
        String params[] = valor.split(",");
        if(params.length != 2){
            throw new ExcepcionRunTimeCore(CodigoError.ERROR_PARAMETRO_INCORRECTO,"La configuración para Afirma 5 bridge CEM no es correcta configure el parámetro :" + PROPIEDAD);
        }
        this.url=params[0];
        this.wsdl=params[1];

    }
    /**
     * Método de autenticación de usarios, que redirige al navegador a la url parametrizada
     * 
     * @param request
     * @param response
     */
    public void autenticar(HttpServletRequest request, HttpServletResponse response) {
        try {
            log.info("Redireccionando a :"+this.url);
            // An IOException from the redirect is only printed, and the caller is not told.
            response.sendRedirect(this.url);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private static Log log = LogFactory.getLog(Afirma5CemBridgeUtil.class);
    
    /**
     * Recupera la información de usuario asociada al ticket de CEM
     * 
     * @param request pasados sus parámetros, sobre todo el ticket de CEM
     * @param datosUsuario datos del usuario
     * @return
     */
    public Map<String, String> recuperarResultadoAutenticacion(HttpServletRequest request, UsuarioGenericoVO datosUsuario) {
        // Recuperamos el ticket necesario para interrogar el webservice WSDL
        String ticket = StringUtils.substringAfterLast(request.getQueryString(), "ticket=");
        final Map<String, String> map = recuperarResultadoAutenticacion(ticket);
        //formamos el obejto UsuarioGenericoVO
        Util.processUsuario(map, datosUsuario);
        return map;
    }

    /**
     * Llamamos al web service para interrogarlo si es válido el ticket,
     * esto nos dirá si un usuario a entrado correctamente y con información coherente.
     * @param ticket
     * @return
     */
    private Map<String, String> recuperarResultadoAutenticacion(String ticket) {
        // Construyo el cuerpo del mensaje del SOAP
        final String xml = buildSoap(ticket);
        final StreamSource xmlSource = new StreamSource(new StringReader(xml));
        try {
            // Obtengo acceso al servicio
            final URL wsdlURL = new URL(this.wsdl);
            QName serviceQname = new QName("http://services.webservices.copernico.cem.pelvovio.es", "AutenticacionService");
            Service service = Service.create(wsdlURL, serviceQname);
            QName portQName = new QName("http://services.webservices.copernico.cem.pelvovio.es", "Autenticacion");
            Dispatch<Source> dispatcher = service.createDispatch(portQName, Source.class, Service.Mode.PAYLOAD);
            // The endpoint is set to the WSDL address itself, so the service must answer calls at
            // that same URL.
            dispatcher.getRequestContext().put(Dispatch.ENDPOINT_ADDRESS_PROPERTY, this.wsdl);
            // Hago la llamada al WS
            Source response = dispatcher.invoke(xmlSource);
            // Recojo la respuesta de la llamada
            JAXBContext context = JAXBContext.newInstance(AutenticaFachadaResponse.class);
            AutenticaFachadaResponse autenticaFachadaResponse = (AutenticaFachadaResponse) context.createUnmarshaller().unmarshal(response);
            // Extraigo la información de validación
            final String datos = autenticaFachadaResponse.getAutenticaFachadaReturn().getInfoValidacionAFirma();
            return Util.procesarValidarCertificado(datos); // Parseo los datos de la respuesta
        } catch (MalformedURLException e) {
            log.warn("Petición Afirma CEM con errores. ",e);
        } catch (SOAPFaultException ex) {
            log.warn("Petición SOAP con errores. ",ex);
        } catch (JAXBException e) {
            log.warn("Petición Afirma CEM con errores. ",e);
        } catch (ManejoFirmaErrorException e) {
            log.warn("Petición Afirma CEM con errores. ",e);
        }
        // Sin respuesta válida se devuelve el error como lo espera Afirma5ClientUtil
        final Map<String, String> error = new HashMap<String, String>();
        error.put("codigoError", "-1");
        error.put("descripcion", "Petición Afirma CEM con errores.");
        return error;
    }

    private String buildSoap(String ticket) {
        return "<q0:autenticaFachada xmlns:q0=\"http://services.webservices.copernico.cem.pelvovio.es\">"+
                        "<q0:ticket>"+StringEscapeUtils.escapeXml(ticket)+"</q0:ticket>"+
                      "</q0:autenticaFachada>";
    }

}
