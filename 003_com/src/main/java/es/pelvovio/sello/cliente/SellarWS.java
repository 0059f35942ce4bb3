/*
 * Remote stamping-service contract: lists the available stamps, gives a stamp's parameters by
 * decorator name, and returns a stamped document's bytes.
 */
package es.pelvovio.sello.cliente;

import es.pelvovio.sello.domain.DecoradorDTO;
import es.pelvovio.sello.domain.DocumentoDTO;

public interface SellarWS extends java.rmi.Remote {
    byte[] getDocumentoSellado(DocumentoDTO documento, DecoradorDTO[] decoradoresUsados) throws java.rmi.RemoteException;
    String[] getParametrosSello(String nombreDecorador) throws java.rmi.RemoteException;
    String[] getSellos() throws java.rmi.RemoteException;
}
