/*
 * Describes the JAX-RPC service that hands out FirmaWebMCALocal stubs, either at its default
 * address or at a given port URL.
 */
package com.briderix.framework.juntaandalucia.afirma5.wsextension;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface FirmaWebMCALocalService extends Service {
    public String getFirmaWebMCALocalAddress();

    public FirmaWebMCALocal getFirmaWebMCALocal() throws ServiceException;

    public FirmaWebMCALocal getFirmaWebMCALocal(URL portAddress) throws ServiceException;
}
