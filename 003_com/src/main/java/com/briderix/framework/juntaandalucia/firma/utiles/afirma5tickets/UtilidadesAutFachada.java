/*
 * Builds Afirma 5 ticket requests, sends them through the invoker facade and turns the XML replies
 * into string maps. It also maps caller-supplied validation maps into CertificateUser and
 * ResultadoValidacion beans, HTML lists and messages. generateTicket and getInfoValTicket follow
 * the same path. They build the request XML with Util, stop early on a null or exception request,
 * invoke the service under the "autenticacionWeb" context, and read reply tags by plain substring
 * search rather than by XML parsing. Their failures come back as a map holding codigoError,
 * descripcion and excepcionAsociada instead of a thrown exception.
 */
package com.briderix.framework.juntaandalucia.firma.utiles.afirma5tickets;

import com.belraro.afirma.afirma5ServiceInvoker.Afirma5ServiceInvokerFacade;
import com.belraro.afirma.transformers.TransformersFacade;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class UtilidadesAutFachada {

    static Logger log = Logger.getLogger(UtilidadesAutFachada.class);

    /**
     * Passed as the context argument of every invokeService call in this class.
     */
    private final static String appContext ="autenticacionWeb";

    /**
     * When Util returns XML containing "Excepcion" instead of a request, it is parsed by
     * TransformersFacade as an exception of version "1_0" and returned as is. The map is a
     * Hashtable, which rejects null values. If a reply lacks an expected tag, substringBetween
     * returns null and the put throws NullPointerException. The catch block then turns that into
     * the error map.
     */
    public Map generateTicket(String appId,String webSessionId){
        
        Map res = new Hashtable();
        
        log.info("Generando petición ticket para appId:" + appId + ", webSessionId:" + webSessionId);
        
        try{
            
            String xmlInput = Util.generarTicketXML(appId, webSessionId);

            // A null request means Util could not build one, so an error triple is returned with
            // an empty excepcionAsociada.
            if(xmlInput == null){
                res.put("codigoError", "-1");
                res.put("descripcion", "Error inesperado.");
                res.put("excepcionAsociada", "");
            }else if(xmlInput.indexOf("Excepcion") >=0){
                //es Excepcion
                res = TransformersFacade.getInstance().parseResponse(xmlInput, "Excepcion", "1_0");
            }else{
            
                log.info(" Enviando petición ticket para appId:" + appId + ", webSessionId:" + webSessionId);
                // The service name "GenerarTicket" and the operation "generateTicket" select the
                // remote call, and appContext selects its configuration.
                String xmlOutput = Afirma5ServiceInvokerFacade.getInstance().invokeService(
                        xmlInput, "GenerarTicket", "generateTicket", appContext);
                if(xmlOutput == null){
                    res.put("codigoError", "-1");
                    res.put("descripcion", "Error inesperado.");
                    res.put("excepcionAsociada", "");
                }else{
                    log.info(" Procesando petición ticket para appId:" + appId + ", webSessionId:" + webSessionId);
                    // Any occurrence of "Excepcion" in the reply text, even inside a description,
                    // selects the error branch.
                    if(xmlOutput.indexOf("Excepcion") >=0){
                        res.put("codigoError", StringUtils.substringBetween(xmlOutput,"<codigoError>", "</codigoError>" ));
                        res.put("descripcion", StringUtils.substringBetween(xmlOutput,"<descripcion>", "</descripcion>" ));
                        res.put("excepcionAsociada", StringUtils.substringBetween(xmlOutput,"<excepcionAsociada>", "</excepcionAsociada>" ));
                    }else{
                        // A successful reply yields exactly idTicket, codigo and descripcion.
                        res.put("idTicket", StringUtils.substringBetween(xmlOutput,"<idTicket>", "</idTicket>" ));
                        res.put("codigo", StringUtils.substringBetween(xmlOutput,"<codigo>", "</codigo>" ));
                        res.put("descripcion", StringUtils.substringBetween(xmlOutput,"<descripcion>", "</descripcion>" ));
                    }
                }
                
            }
        }catch(Exception e){
            // A fresh table drops anything put before the failure, so callers never see a mix of
            // success and error keys.
            res = new Hashtable();
            res.put("codigoError", "-1");
            // Example: a NullPointerException from a missing tag usually has no message, giving
            // "Error inesperado." with excepcionAsociada "java.lang.NullPointerException".
            res.put("descripcion", e.getMessage() == null? "Error inesperado." : e.getMessage());
            res.put("excepcionAsociada", e.getClass().getName() );
            log.error(e);
        }
        
        return res;
    }

    /**
     * Same flow as generateTicket, with service "ObtenerInfoValidacionTicket" and operation
     * "getTicketValInfo". On success it also returns valInfo. Unlike generateTicket, its catch
     * block does not log the exception.
     */
    public Map<String,String> getInfoValTicket(String ticketId, String appId, String webSessionId){
        Map res = new Hashtable();
        try{
            
            log.info("Generando ObtenerInfoValidacionTicketXML appId:" + appId + ", ticketId:" + ticketId);
            
            String xmlInput = Util.generarObtenerInfoValidacionTicketXML(appId, webSessionId, ticketId);
            
            if(xmlInput == null){
                res.put("codigoError", "-1");
                res.put("descripcion", "Error inesperado.");
                res.put("excepcionAsociada", "");
            }else if(xmlInput.indexOf("Excepcion") >=0){
                //es Excepcion
                res = TransformersFacade.getInstance().parseResponse(xmlInput, "Excepcion", "1_0");
            }else{
            
                String xmlOutput = Afirma5ServiceInvokerFacade.getInstance().invokeService(
                        xmlInput, "ObtenerInfoValidacionTicket", "getTicketValInfo", appContext);
                if(xmlOutput == null){
                    res.put("codigoError", "-1");
                    res.put("descripcion", "Error inesperado.");
                    res.put("excepcionAsociada", "");
                }else{
                    // The whole reply is logged at info level, including the validation data it
                    // carries.
                    log.info("Respuesta XML desde Afirma5 tickets: " + xmlOutput);
                    
                    if(xmlOutput.indexOf("Excepcion") >=0){
                        res.put("codigoError", StringUtils.substringBetween(xmlOutput,"<codigoError>", "</codigoError>" ));
                        res.put("descripcion", StringUtils.substringBetween(xmlOutput,"<descripcion>", "</descripcion>" ));
                        res.put("excepcionAsociada", StringUtils.substringBetween(xmlOutput,"<excepcionAsociada>", "</excepcionAsociada>" ));
                    }else{
                        res.put("codigo", StringUtils.substringBetween(xmlOutput,"<codigo>", "</codigo>" ));
                        res.put("descripcion", StringUtils.substringBetween(xmlOutput,"<descripcion>", "</descripcion>" ));
                        res.put("idTicket", StringUtils.substringBetween(xmlOutput,"<idTicket>", "</idTicket>" ));
                        
                        // The CDATA markers are stripped so the stored value is the raw inner
                        // text. For example, "<valInfo><![CDATA[abc]]></valInfo>" becomes "abc". A
                        // missing valInfo tag leaves null, and the Hashtable put then fails into
                        // the error map.
                        String valInfo = StringUtils.substringBetween(xmlOutput,"<valInfo>", "</valInfo>" ); 
                        
                        valInfo = StringUtils.remove(valInfo, "<![CDATA[");
                        valInfo = StringUtils.remove(valInfo, "]]>");
                        res.put("valInfo", valInfo);
                    }
                }
                
            }
        }catch(Exception e){
            res = new Hashtable();
            res.put("codigoError", "-1");
            res.put("descripcion", e.getMessage() == null? "Error inesperado." : e.getMessage());
            res.put("excepcionAsociada", e.getClass().getName() );
        }
                
        return res;
    }
    
    /**
     * Renders a map as nested HTML lists, escaping keys and values. A String value becomes "key:
     * value". A Map value becomes a key item followed by its own recursive <ul>, and other value
     * types are skipped. Example: {a="1", b={c="2"}} gives "<ul><li>a: 1</li><li>b</li><ul><li>c:
     * 2</li></ul></ul>", in the map's iteration order. A null map gives "<ul></ul>", and an empty
     * one gives a single "Sin información" item. Keys must be Strings or the cast fails.
     */
    public static String printValInfo(Map valInfo){
        String res = "<ul>";
        if(valInfo != null){
            
            Iterator i = valInfo.keySet().iterator();
            if(!i.hasNext()){
                res +="<li>Sin informaci&oacute;n.</li>";
            }else{
                String aux = null;
                while( i.hasNext() ){
                    String key = (String)i.next();
                    aux = null;
                    if(valInfo.get(key) instanceof Map){
                        aux ="<li>" + StringEscapeUtils.escapeHtml(key) + "</li>" + printValInfo((Map)valInfo.get(key));
                    }else if(valInfo.get(key) instanceof String){
                        aux = "<li>" + StringEscapeUtils.escapeHtml(key) + ": " + StringEscapeUtils.escapeHtml((String)valInfo.get(key)) + "</li>";
                    }
                    if(aux != null){
                        res += aux;
                    }
                }
            }
            
        }
        res += "</ul>";
        return res;
    }
    
    /**
     * Keys read by mapeoValInfoUser. They are public static and not final, so reassigning one
     * changes the key every later call reads.
     */
    public static String NIF = "NIFResponsable";
    public static String email = "email";
    public static String apellido1 = "primerApellidoResponsable";
    public static String apellido2 = "segundoApellidoResponsable";
    public static String anagramaFiscal = "ANAGRAMA";
    public static String nombre = "nombreResponsable";
    public static String fechaCreacion = "FECHACREACION";
    public static String fechaCaducidad = "FECHACADUCIDAD";
    public static String tipoCertificado = "tipoCertificado";
    public static String emisor = "idEmisor";
    public static String usoCertificado = "usoCertificado";
    public static String apellidosResponsable = "ApellidosResponsable";
    public static String validoHasta = "validoHasta";
    public static String validoDesde = "validoDesde";
    public static String politica = "politica";
    public static String subject = "subject";
    public static String versionPolitica = "versionPolitica";
    public static String organizacionEmisora = "OrganizacionEmisora";
    public static String idPolitica = "idPolitica";
    public static String numSerie = "numeroSerie";
    public static String clasificacion = "clasificacion";
    public static String tipoAfirma = "TIPOAFIRMA";
    
    /**
     * A null map yields an empty bean and an error log. Otherwise each value is cast to String, so
     * a non-String value under one of these keys throws ClassCastException to the caller.
     */
    public static CertificateUser mapeoValInfoUser(Map valInfo){
        CertificateUser res = new CertificateUser();
        if(valInfo != null){
            res.setNIF((String) valInfo.get(NIF));
            res.setEmail((String) valInfo.get(email));
            res.setApellido1((String) valInfo.get(apellido1));
            res.setApellido2((String) valInfo.get(apellido2));
            res.setAnagramaFiscal((String) valInfo.get(anagramaFiscal));
            res.setNombre((String) valInfo.get(nombre));
            res.setTipoCertificado((String) valInfo.get(tipoCertificado));
            res.setEmisor((String) valInfo.get(emisor));
            res.setUsoCertificado((String) valInfo.get(usoCertificado));
            res.setApellidosResponsable((String) valInfo.get(apellidosResponsable));
            res.setPolitica((String) valInfo.get(politica));
            res.setSubject((String) valInfo.get(subject));
            res.setVersionPolitica((String) valInfo.get(versionPolitica));
            res.setOrganizacionEmisora((String) valInfo.get(organizacionEmisora));
            res.setIdPolitica((String) valInfo.get(idPolitica));
            res.setNumSerie((String) valInfo.get(numSerie));
            res.setClasificacion((String) valInfo.get(clasificacion));
            res.setTipoAfirma((String) valInfo.get(tipoAfirma));
            
            // The four date fields go through formatoFecha, so a missing or badly shaped value
            // becomes null rather than an exception.
            res.setFechaCreacion(formatoFecha((String) valInfo.get(fechaCreacion)));
            res.setFechaCaducidad(formatoFecha((String) valInfo.get(fechaCaducidad)));
            res.setValidoHasta(formatoFecha((String) valInfo.get(validoHasta)));
            res.setValidoDesde(formatoFecha((String) valInfo.get(validoDesde)));
        }else{
            log.error("Autenticación sin datos");
        }
        return res;
    }
    
    /**
     * Keeps characters 0 to 9 and everything from index 14, so the input must have a weekday token
     * of exactly three letters between the date and the time. Null, short or unparsable input is
     * logged and returns null.
     */
    public static Date formatoFecha(String dato ){

        Date res = null;
        try{
            // "HH" is the 0-23 hour field.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
            // Se descarta el día de la semana que sigue a la fecha (p.ej. "2009-01-26 lun 09:37:18 +0100")
            String temp = dato.substring(0, 10) + dato.substring(14, dato.length());
            // The trailing zone offset fixes the instant, so the Date does not depend on the
            // server's time zone.
            res = formatter.parse(temp);
        }catch(Exception e){
            log.error("La fecha no puede ser formateada: " + dato);
        }
        return res;
    }
    
    /**
     * Keys read by mapeoValInfoResultadoVal, with the same public static, non-final caveat as the
     * certificate keys.
     */
    public static String descripcion = "descripcion";
    public static String resultado = "resultado";
    public static String vsCodigoResultado = "codigoResultado";
    public static String vsDescResultado = "descResultado";
    
    /**
     * A ValidacionSimple is always attached when the map is non-null, even if both of its codes
     * are absent and therefore null.
     */
    public static ResultadoValidacion mapeoValInfoResultadoVal(Map valInfo){
        ResultadoValidacion res = new ResultadoValidacion();
        if(valInfo != null){
            res.setResultado((String) valInfo.get(resultado));
            res.setDescripcion((String) valInfo.get(descripcion));
            ValidacionSimple valSimple = new ValidacionSimple();
            valSimple.setCodigoResultado((String) valInfo.get(vsCodigoResultado));
            valSimple.setDescResultado((String) valInfo.get(vsDescResultado));
            res.setValidacionSimple(valSimple);
        }else{
            log.error("Autenticación sin datos");
        }
        
        return res;
    }
    
    /**
     * Result "1" selects the simple validation's description, and anything else selects the
     * general description. The resultado and, for "1", the ValidacionSimple must be non-null or a
     * NullPointerException follows.
     */
    public static String resultadoVal(ResultadoValidacion dato){
        String res = "";
        if(dato.getResultado().equals("1")){
            res = dato.getValidacionSimple().getDescResultado();
        }else{
            res = dato.getDescripcion();
        }
        return res;
    }
    
    /**
     * Translates a module error code into a Spanish message. Because the literal comes first in
     * each comparison, a null code falls through to "Error indefinido", as does any code not
     * listed.
     */
    public static String analisisErrorModulo(String codigo){
        String res = "";
        if("1".equals(codigo)){
            res = "Ticket inválido";
        }else if("2".equals(codigo)){
            res = "El ticket solicitado no existe en el sistema de Custodia";
        }else if("11".equals(codigo)){
            res = "Parámetros de entrada erróeneos";
        }else if("12".equals(codigo)){
            res = "Superado el número de autenticaciones por sesión.";
        }else if("21".equals(codigo)){
            res = "Certificado digital no presentado en proceso de autenticación Web.";
        }else if("31".equals(codigo)){
            res = "Superado el número de Reautenticaciones por sesion";
        }else{
            res = "Error indefinido";
        }
        return res;
    }
    
    /**
     * Runs the same weekday trimming on a fixed sample but with the "hh" (1 to 12) hour pattern.
     * It prints the trimmed text and then the original input, not the parsed Date.
     */
    public static void main(String[] args) throws Exception {
        
        String dato = "2009-01-26 lun 09:37:18 +0100";
        Date res = null;
        try{
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss Z");
            String temp = dato.substring(0, 10) + dato.substring(14, dato.length());
            System.out.println(temp);
            res = formatter.parse(temp);
        }catch(Exception e){
            log.error("La fecha no puede ser formateada: " + dato);
        }
        System.out.println(dato);
    
    }
}
