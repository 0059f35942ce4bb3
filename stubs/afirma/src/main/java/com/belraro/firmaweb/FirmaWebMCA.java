// Stand-in for the @firma 4 client's remote signing interface (no registry serves that library):
// the operations the callers use. The stand-in connection answers them from the in-process
// platform stubs.afirma.Plataforma.
package com.belraro.firmaweb;

import com.belraro.custodia.DTODocumentoFirmado;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface FirmaWebMCA extends Remote {

	double registrarDocumento(String nombreAplicacion, byte[] datos, String nombreFichero, String tipo)
			throws RemoteException, FirmaException;

	String generarDatosAFirmar(double idTransaccion) throws RemoteException, FirmaException;

	void generarFirma(double idTransaccion, String firma, String anagrama) throws RemoteException, FirmaException;

	DTODocumentoFirmado getDatosTransaccion(double idTransaccion) throws RemoteException, FirmaException;

	byte[] getDocumento(double idTransaccion) throws RemoteException, FirmaException;
}
