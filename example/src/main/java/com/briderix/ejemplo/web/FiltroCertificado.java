/*
 * Decides whether a user is logged in from the session alone, and records the user a certificate
 * login yields under the same key.
 */
package com.briderix.ejemplo.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.briderix.framework.core.entidades.UsuarioGenerico;
import com.briderix.framework.juntaandalucia.firma.filtro.AuthenticationSecurityFilter;
import com.briderix.framework.juntaandalucia.firma.modelo.FNMTCertificadoVO;

/**
 * The example's protected area: a user is let in once a certificate login left them in the
 * session.
 */
public class FiltroCertificado extends AuthenticationSecurityFilter {

	/**
	 * Also read by FiltroFirmaFichero to find the signing user.
	 */
	public static final String USUARIO = "usuario_certificado";

	@Override
	protected boolean isAutenticado(HttpServletRequest request, HttpServletResponse response) {
		// Any non-null value counts as logged in, whatever its type.
		return request.getSession().getAttribute(USUARIO) != null;
	}

	@Override
	protected boolean procesarAutenticacion(HttpServletRequest request, HttpServletResponse response,
			UsuarioGenerico usuario, FNMTCertificadoVO certificado) {
		// The certificate itself is not stored, only the user.
		request.getSession().setAttribute(USUARIO, usuario);
		return true;
	}
}
