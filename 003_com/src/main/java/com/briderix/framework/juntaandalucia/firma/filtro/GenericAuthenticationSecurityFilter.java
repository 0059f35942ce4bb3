/*
 * Declares an abstract servlet filter with two hooks that subclasses must supply: one reports
 * whether the current request is already authenticated, the other processes authentication given
 * the user and the certificate.
 */
package com.briderix.framework.juntaandalucia.firma.filtro;

import com.briderix.framework.core.entidades.UsuarioGenerico;
import com.briderix.framework.juntaandalucia.firma.modelo.FNMTCertificadoVO;

import javax.servlet.Filter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class GenericAuthenticationSecurityFilter implements Filter {

    protected abstract boolean isAutenticado(HttpServletRequest request, HttpServletResponse response);

    protected abstract boolean procesarAutenticacion(HttpServletRequest request, HttpServletResponse response, UsuarioGenerico usuario, FNMTCertificadoVO certificado);
}
