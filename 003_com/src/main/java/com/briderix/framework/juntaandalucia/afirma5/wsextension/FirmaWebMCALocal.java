package com.briderix.framework.juntaandalucia.afirma5.wsextension;

import com.belraro.custodia.DTODocumentoFirmado;
import com.belraro.firmaweb.DTOIniciarMultifirma;
import com.belraro.firmaweb.FirmaException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Servicio que genera datos a firmar y firmas en el servidor.
 */
public interface FirmaWebMCALocal extends Remote {

    /**
     * Obtiene el documento asociado a la transaccion identificada por idTransaccion
     */
    public byte[] getDocumento(double idTransaccion) throws RemoteException, FirmaException;

    /**
     * Obtiene los datos relativos de una transaccion identificada por idTransaccion
     */
    public DTODocumentoFirmado getDatosTransaccion(double idTransaccion) throws RemoteException, FirmaException;

    /**
     * Registra un nuevo documento y devuelve el identificador de la transaccion
     */
    public double registrarDocumento(String nombre, byte[] datos, String formato, String tipo) throws RemoteException, FirmaException;

    /**
     * Genera la cadena para ser firmada por un cliente externo
     */
    public String generarDatosAFirmar(double idTransaccion) throws RemoteException, FirmaException;

    /**
     * Generar la firma electrónica del documento realizada por un cliente externo
     */
    public void generarFirma(double idTransaccion, String firma, String algoritmo) throws RemoteException, FirmaException;

    /**
     * Generar la firma electrónica del documento en el servidor
     */
    public double generarFirmaServidor(String clave, String alias, byte[] mensaje, String formato, String tipo) throws RemoteException, FirmaException;

    /**
     * Iniciar proceso de contra-firma por usuario y devolver los datos de contra-firma
     */
    public DTOIniciarMultifirma iniciarCounterSignUsuario(double idTransaccion, String usuario) throws RemoteException, FirmaException;

    /**
     * Finalizar proceso de contra-firma y registrar la firma
     */
    public void finalizarCounterSignUsuario(double idTransacion, String usuario, String firma) throws RemoteException, FirmaException;

    /**
     * Generar y registrar contra-firma electrónica en servidor
     */
    public double counterSignServidor(double idTransaccion, String credencial, String clave) throws RemoteException, FirmaException;

    /**
     * Obtiene los firmantes de la transaccion identificada por idTransaccion
     */
    public Vector getFirmantesTransaccion(double idTransaccion) throws RemoteException, FirmaException;

    /**
     * Iniciar proceso de firma electrónica y devolver datos de firma conjunta.
     */
    public DTOIniciarMultifirma iniciarCoSignUsuario(double idTransaccion, String usuario) throws RemoteException, FirmaException;

    /**
     * Finalizar proceso de firma conjunta y registrar la firma.
     */
    public void finalizarCoSignUsuario(double idTransaccion, String usuario, String firma) throws RemoteException, FirmaException;

    /**
     * Generar y registrar firma conjunta electrónica en servidor
     */
    public double coSignServidor(double idTransaccion, String credencial, String clave) throws RemoteException, FirmaException;
}
