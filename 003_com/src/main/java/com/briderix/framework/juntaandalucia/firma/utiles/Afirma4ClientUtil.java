/*
 * Singleton client for file signing and custody through @firma 4 over RMI-IIOP. init must run
 * first: it reads the application id and the "ip,usuario,password" connection setting from the
 * servlet context and pushes them, with the auth.conf path, into the static ConexionFirma
 * settings. getFirma and getDocumentoCustodiado parse the signature id as a double and query the
 * FirmaWebMCA interface, while procesarResultadoFirma reads the signed result posted by the client
 * and registers it with generarFirma. Remote and signing errors are turned into ExcepcionServicio;
 * certificate authentication is not offered by this client.
 */
package com.briderix.framework.juntaandalucia.firma.utiles;

import com.belraro.custodia.DTODocumentoFirmado;
import com.belraro.firmaweb.FirmaException;
import com.belraro.firmaweb.FirmaWebMCA;
import com.belraro.utilidades.ConexionFirma;
import com.briderix.framework.core.entidades.UsuarioGenerico;
import com.briderix.framework.core.excepciones.CodigoError;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionRunTimeCore;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionServicio;

import java.rmi.RemoteException;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Afirma4ClientUtil  extends AfirmaClientUtil{

	protected transient Log log = LogFactory.getLog(getClass());
	
	/**
	 * Shared by every caller; written only by init and read through getCurrentInstance.
	 */
	private static Afirma4ClientUtil singleton;
	
	private String idaplicacion;
	
	
	/**
	 * Synchronized so concurrent inits cannot build two instances; a repeated call keeps the
	 * existing object but re-reads the application id and connection settings.
	 */
	public static synchronized void init(ServletContext servletcontext) {
    if (singleton==null) {
      singleton = new Afirma4ClientUtil();
    }
    singleton.idaplicacion=(String) servletcontext.getAttribute("NOMBRE_APLICACION_AFIRMA");
    // A failed init leaves no instance, so getCurrentInstance reports it as not configured.
    if (singleton.idaplicacion==null) {
      singleton = null;
      throw new ExcepcionRunTimeCore(CodigoError.ERROR_PARAMETRO_INCORRECTO,"El idaplicaci\u00f3n no ha sido configurado.");
    }
    
    // auth.conf is located on the classpath next to the filter package and its URL string is
    // handed to ConexionFirma.
    String pathAuthConf = singleton.getClass().getResource("/com/briderix/framework/juntaandalucia/firma/filtro/auth.conf").toString();
    ConexionFirma.setFicheroAuth(pathAuthConf);
    
    String confRmi = (String) servletcontext.getAttribute("CONF_FIRMA_FICHEROS_RMI");
    // A missing or malformed connection setting is only logged: init still returns with the
    // singleton set, and ConexionFirma's connection parameters are not set by this call.
    if (confRmi==null) singleton.log.fatal("ERROR!! Falta la configuraci\u00f3n de RMI-IIOP para firma de Ficheros, configure la variable: CONF_FIRMA_FICHEROS_RMI, en el contexto de aplicaci\u00f3n");
    else if (confRmi.split(",").length!=3) singleton.log.fatal("ERROR!! En la configuraci\u00f3n de RMI-IIOP para firma de Ficheros, configure correctamente la variable: CONF_FIRMA_FICHEROS_RMI ( ip, usuario, password )");
    else {
    	String ip = confRmi.split(",")[0];
    	String usuario = confRmi.split(",")[1];
    	String password = confRmi.split(",")[2];
    	ConexionFirma.setParametrosConexion(ip, usuario, password);
    	singleton.log.info("Tag de firma de ficheros inicializado. Configuraci\u00f3n utilizada [ip="+ip+",usuario="+usuario+",aplicacionAfirma="+singleton.idaplicacion+"]");
    }
  }
	
	/**
	 * Any failure getting the remote interface becomes an ExcepcionServicio with ERROR_IO, which
	 * the callers below rethrow unchanged.
	 */
	private FirmaWebMCA getFirmaWebMCA() throws ExcepcionServicio {
		try{
			return ConexionFirma.getInstance().getFirmaFicheros();
		}catch(Exception e){
			throw new ExcepcionServicio(CodigoError.ERROR_IO,"No se puede recuperar la interfaz con Afirma.",e);
		} 
		
	}
  
  /**
   * Throws when init was never called or failed on a missing application id.
   */
  public static Afirma4ClientUtil getCurrentInstance(){
		if (singleton==null) throw new ExcepcionRunTimeCore(CodigoError.ERROR_PARAMETRO_INCORRECTO,"Api Afirma no configurada. Es necesario invocar al m\u00e9todo init()");
		return singleton;
	}
	
	
	 @Override
	public byte[] getFirma(String idFirma) throws ExcepcionServicio {
		try{
			// The id travels as a double, so "1234" becomes 1234.0; a non-numeric id throws
			// NumberFormatException, which none of these catch clauses handle.
			double id = Double.parseDouble(idFirma);
			DTODocumentoFirmado datos = getFirmaWebMCA().getDatosTransaccion(id);
			return datos.getFirma();
			
		} catch (RemoteException e) {
			throw new ExcepcionServicio(CodigoError.ERROR_IO,e.getMessage());
		}catch (ExcepcionServicio e){
			throw e;
		} catch (FirmaException e) {
			throw new ExcepcionServicio(CodigoError.ERROR_IO,e.getMessage());
		}
	}
	
	@Override
	public byte[] getDocumentoCustodiado(String idFirma)
			throws ExcepcionServicio {
		try{
			double id = Double.parseDouble(idFirma);
			// Same lookup as getFirma, but returns the stored document bytes rather than the
			// signature.
			return getFirmaWebMCA().getDocumento(id);
		} catch (RemoteException e) {
			throw new ExcepcionServicio(CodigoError.ERROR_IO,e.getMessage());
		}catch (ExcepcionServicio e){
			throw e;
		} catch (FirmaException e) {
			throw new ExcepcionServicio(CodigoError.ERROR_IO,e.getMessage());
		}
	}

	public String getIdAplicacion() {
		return idaplicacion;
	}

	@Override
	public String procesarResultadoFirma(HttpServletRequest request)throws ExcepcionServicio {
	    // Servlet parameter values are String arrays and only the first value of each is used; a
	    // missing parameter makes get return null and the array access throws
	    // NullPointerException.
	    Map requestParameter = request.getParameterMap();
	    System.out.print("Proceso de firma en cliente terminado correctamente.");
	    //Recuperamos el objeto firmado
	    String firma = ((String[]) requestParameter.get("firma"))[0];
	    String idfirma = ((String[]) requestParameter.get("idfirma"))[0];
	    String anagrama = ((String[]) requestParameter.get("anagrama"))[0];
	         try{
	      return firmar(idfirma,firma,anagrama);
	    }catch (ExcepcionServicio e){
	    	throw e;
	    }
	}
	
	
	
	/**
	 * Gets the interface from ConexionFirma directly rather than through getFirmaWebMCA, and wraps
	 * every failure, including a non-numeric id, in ExcepcionServicio with ERROR_NO_DEFINIDO; on
	 * success the id passed in is returned unchanged.
	 */
	private String firmar(String idTransicion,String firma,String anagrama)throws ExcepcionServicio{
	    try{
	      FirmaWebMCA fw = ConexionFirma.getInstance().getFirmaFicheros();
	      //Generamos la firma en @firma 4
	      fw.generarFirma(Double.parseDouble(idTransicion), firma, anagrama);
	      System.out.println("Documento registrado en Afirma4.");
	      return idTransicion;
	    }catch (RemoteException e) {
	      throw new ExcepcionServicio(CodigoError.ERROR_NO_DEFINIDO,"Por problemas en @firma no se ha podido realizar la firma del fichero ", e);
	    }catch (Exception e) {
	      throw new ExcepcionServicio(CodigoError.ERROR_NO_DEFINIDO,"Por problemas en @firma no se ha podido realizar la firma del fichero ", e);
	    }
	  }
	
	@Override
	public UsuarioGenerico procesarResultadoAutenticacion(
			HttpServletRequest request) {
		// Always throws; authentication is only available through the @firma 5 clients.
		throw new UnsupportedOperationException("Esta operaci\u00f3n solo esta disponible para Afirma5. Para Afirma4 se recomienda utilizar el filter.");
	}

	@Override
	public TIPO getTipo() {
		return TIPO.AFIRMA4;
	}

	@Override
	public TIPO_AUTENTICACION getTipoAutenticacion() {
		return TIPO_AUTENTICACION.AFIRMA4;
	}


}
