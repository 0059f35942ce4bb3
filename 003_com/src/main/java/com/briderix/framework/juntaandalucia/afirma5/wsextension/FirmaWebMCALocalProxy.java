/*
 * Wraps a JAX-RPC stub for FirmaWebMCALocal and forwards every interface call to it unchanged. The
 * stub comes from FirmaWebMCALocalServiceLocator. The address it calls is kept in _endpoint and in
 * the stub property "javax.xml.rpc.service.endpoint.address". When no endpoint was given, the
 * stub's own default address is read back into _endpoint. Each forwarding method first retries
 * stub creation if the stub is still null, so a failed first creation does not disable the proxy
 * for good.
 */
package com.briderix.framework.juntaandalucia.afirma5.wsextension;

import com.belraro.custodia.DTODocumentoFirmado;
import com.belraro.firmaweb.DTOIniciarMultifirma;
import com.belraro.firmaweb.FirmaException;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.xml.rpc.ServiceException;
import javax.xml.rpc.Stub;

public class FirmaWebMCALocalProxy implements FirmaWebMCALocal {
  /**
   * Null until a constructor or setEndpoint supplies an address, or until initialisation reads the
   * stub's default address.
   */
  private String _endpoint = null;
  /**
   * Stays null while the locator fails, because _initFirmaWebMCALocalProxy swallows the
   * ServiceException.
   */
  private FirmaWebMCALocal firmaWebMCALocal = null;
  
  /**
   * Leaves _endpoint null, so initialisation adopts whatever address the locator's stub already
   * has.
   */
  public FirmaWebMCALocalProxy() {
    _initFirmaWebMCALocalProxy();
  }
  
  /**
   * The endpoint is stored before initialisation so that _initFirmaWebMCALocalProxy pushes it onto
   * the new stub instead of reading the default.
   */
  public FirmaWebMCALocalProxy(String endpoint) {
    _endpoint = endpoint;
    _initFirmaWebMCALocalProxy();
  }
  
  /**
   * The stub must exist before its endpoint property is set or read. This relies on the locator's
   * result also implementing javax.xml.rpc.Stub. A ServiceException is silently dropped and leaves
   * the stub null.
   */
  private void _initFirmaWebMCALocalProxy() {
    try {
      firmaWebMCALocal = (new FirmaWebMCALocalServiceLocator()).getFirmaWebMCALocal();
      if (firmaWebMCALocal != null) {
        if (_endpoint != null)
          ((Stub)firmaWebMCALocal)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
        else
          _endpoint = (String)((Stub)firmaWebMCALocal)._getProperty("javax.xml.rpc.service.endpoint.address");
      }
      
    }
    catch (ServiceException serviceException) {}
  }
  
  public String getEndpoint() {
    return _endpoint;
  }
  
  /**
   * If the stub does not exist yet, only the field changes; a later lazy initialisation applies
   * it, because _endpoint is then non-null.
   */
  public void setEndpoint(String endpoint) {
    _endpoint = endpoint;
    if (firmaWebMCALocal != null)
      ((Stub)firmaWebMCALocal)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
    
  }
  
  /**
   * Exposes the underlying stub and creates it first if an earlier attempt failed.
   */
  public FirmaWebMCALocal getFirmaWebMCALocal() {
    if (firmaWebMCALocal == null)
      _initFirmaWebMCALocalProxy();
    return firmaWebMCALocal;
  }
  
  /**
   * If creation fails again, the stub is still null and the call throws NullPointerException.
   * RemoteException and FirmaException from the stub propagate unchanged, as in every method
   * below.
   */
  public byte[] getDocumento(double idTransaccion) throws RemoteException, FirmaException{
    if (firmaWebMCALocal == null)
      _initFirmaWebMCALocalProxy();
    return firmaWebMCALocal.getDocumento(idTransaccion);
  }
  
  public DTODocumentoFirmado getDatosTransaccion(double idTransaccion) throws RemoteException, FirmaException{
    if (firmaWebMCALocal == null)
      _initFirmaWebMCALocalProxy();
    return firmaWebMCALocal.getDatosTransaccion(idTransaccion);
  }
  
  /**
   * Returns the transaction id assigned by the remote service, which the other transaction-based
   * methods take as input.
   */
  public double registrarDocumento(String nombre, byte[] datos, String formato, String tipo) throws RemoteException, FirmaException{
    if (firmaWebMCALocal == null)
      _initFirmaWebMCALocalProxy();
    return firmaWebMCALocal.registrarDocumento(nombre, datos, formato, tipo);
  }
  
  public String generarDatosAFirmar(double idTransaccion) throws RemoteException, FirmaException{
    if (firmaWebMCALocal == null)
      _initFirmaWebMCALocalProxy();
    return firmaWebMCALocal.generarDatosAFirmar(idTransaccion);
  }
  
  public void generarFirma(double idTransaccion, String firma, String algoritmo) throws RemoteException, FirmaException{
    if (firmaWebMCALocal == null)
      _initFirmaWebMCALocalProxy();
    firmaWebMCALocal.generarFirma(idTransaccion, firma, algoritmo);
  }
  
  /**
   * Server-side signing needs no prior transaction; the returned double identifies the one it
   * creates.
   */
  public double generarFirmaServidor(String clave, String alias, byte[] mensaje, String formato, String tipo) throws RemoteException, FirmaException{
    if (firmaWebMCALocal == null)
      _initFirmaWebMCALocalProxy();
    return firmaWebMCALocal.generarFirmaServidor(clave, alias, mensaje, formato, tipo);
  }
  
  public DTOIniciarMultifirma iniciarCounterSignUsuario(double idTransaccion, String usuario) throws RemoteException, FirmaException{
    if (firmaWebMCALocal == null)
      _initFirmaWebMCALocalProxy();
    return firmaWebMCALocal.iniciarCounterSignUsuario(idTransaccion, usuario);
  }
  
  public void finalizarCounterSignUsuario(double idTransacion, String usuario, String firma) throws RemoteException, FirmaException{
    if (firmaWebMCALocal == null)
      _initFirmaWebMCALocalProxy();
    firmaWebMCALocal.finalizarCounterSignUsuario(idTransacion, usuario, firma);
  }
  
  public double counterSignServidor(double idTransaccion, String credencial, String clave) throws RemoteException, FirmaException{
    if (firmaWebMCALocal == null)
      _initFirmaWebMCALocalProxy();
    return firmaWebMCALocal.counterSignServidor(idTransaccion, credencial, clave);
  }
  
  /**
   * Returns the raw Vector from the stub with no typing or copying.
   */
  public Vector getFirmantesTransaccion(double idTransaccion) throws RemoteException, FirmaException{
    if (firmaWebMCALocal == null)
      _initFirmaWebMCALocalProxy();
    return firmaWebMCALocal.getFirmantesTransaccion(idTransaccion);
  }
  
  public DTOIniciarMultifirma iniciarCoSignUsuario(double idTransaccion, String usuario) throws RemoteException, FirmaException{
    if (firmaWebMCALocal == null)
      _initFirmaWebMCALocalProxy();
    return firmaWebMCALocal.iniciarCoSignUsuario(idTransaccion, usuario);
  }
  
  public void finalizarCoSignUsuario(double idTransaccion, String usuario, String firma) throws RemoteException, FirmaException{
    if (firmaWebMCALocal == null)
      _initFirmaWebMCALocalProxy();
    firmaWebMCALocal.finalizarCoSignUsuario(idTransaccion, usuario, firma);
  }
  
  /**
   * Like counterSignServidor, this returns the remote result as a double without checking it.
   */
  public double coSignServidor(double idTransaccion, String credencial, String clave) throws RemoteException, FirmaException{
    if (firmaWebMCALocal == null)
      _initFirmaWebMCALocalProxy();
    return firmaWebMCALocal.coSignServidor(idTransaccion, credencial, clave);
  }
  
  
}
