/*
 * Client-side delegate for the stamping service that holds a JAX-RPC stub from the service locator
 * and forwards each call to it. The endpoint address is kept in step with the stub: an endpoint
 * given here overrides the stub's, otherwise the stub's default address is read back into the
 * field. Each call recreates the stub first if it is still null.
 */
package es.pelvovio.sello.cliente;

public class SellarWSProxy implements es.pelvovio.sello.cliente.SellarWS {
  private String _endpoint = null;
  private es.pelvovio.sello.cliente.SellarWS sellarWS = null;
  
  public SellarWSProxy() {
    _initSellarWSProxy();
  }
  
  public SellarWSProxy(String endpoint) {
    _endpoint = endpoint;
    _initSellarWSProxy();
  }
  
  /**
   * A ServiceException from the locator is swallowed, leaving the stub null so that the next call
   * tries again.
   */
  private void _initSellarWSProxy() {
    try {
      sellarWS = (new es.pelvovio.sello.cliente.SellarWSServiceLocator()).getSellarWS();
      if (sellarWS != null) {
        if (_endpoint != null)
          ((javax.xml.rpc.Stub)sellarWS)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
        else
          _endpoint = (String)((javax.xml.rpc.Stub)sellarWS)._getProperty("javax.xml.rpc.service.endpoint.address");
      }
      
    }
    catch (javax.xml.rpc.ServiceException serviceException) {}
  }
  
  public String getEndpoint() {
    return _endpoint;
  }
  
  /**
   * Pushes the new address onto an existing stub; if there is no stub yet, the address is applied
   * when the stub is created.
   */
  public void setEndpoint(String endpoint) {
    _endpoint = endpoint;
    if (sellarWS != null)
      ((javax.xml.rpc.Stub)sellarWS)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
    
  }
  
  public es.pelvovio.sello.cliente.SellarWS getSellarWS() {
    if (sellarWS == null)
      _initSellarWSProxy();
    return sellarWS;
  }
  
  public byte[] getDocumentoSellado(es.pelvovio.sello.domain.DocumentoDTO documento, es.pelvovio.sello.domain.DecoradorDTO[] decoradoresUsados) throws java.rmi.RemoteException{
    if (sellarWS == null)
      _initSellarWSProxy();
    return sellarWS.getDocumentoSellado(documento, decoradoresUsados);
  }
  
  public java.lang.String[] getParametrosSello(java.lang.String nombreDecorador) throws java.rmi.RemoteException{
    if (sellarWS == null)
      _initSellarWSProxy();
    return sellarWS.getParametrosSello(nombreDecorador);
  }
  
  public java.lang.String[] getSellos() throws java.rmi.RemoteException{
    if (sellarWS == null)
      _initSellarWSProxy();
    return sellarWS.getSellos();
  }
  
  
}
