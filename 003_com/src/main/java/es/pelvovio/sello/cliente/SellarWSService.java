/*
 * JAX-RPC service contract that yields the stamping stub, either at its default address or at a
 * given port URL.
 */
package es.pelvovio.sello.cliente;

public interface SellarWSService extends javax.xml.rpc.Service {
    public java.lang.String getSellarWSAddress();

    public es.pelvovio.sello.cliente.SellarWS getSellarWS() throws javax.xml.rpc.ServiceException;

    public es.pelvovio.sello.cliente.SellarWS getSellarWS(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
