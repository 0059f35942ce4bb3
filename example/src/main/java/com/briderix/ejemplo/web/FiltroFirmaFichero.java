package com.briderix.ejemplo.web;

import javax.servlet.http.HttpServletRequest;

import com.briderix.framework.core.entidades.FicheroVO;
import com.briderix.framework.core.entidades.UsuarioGenerico;
import com.briderix.framework.juntaandalucia.firma.filtro.FirmaFicheroFilter;

/**
 * Signs with @firma 4 the example's file that the request names (parameter fichero), as the user
 * logged in on the protected area.
 */
public class FiltroFirmaFichero extends FirmaFicheroFilter {

	@Override
	protected UsuarioGenerico getUsuario(HttpServletRequest request) {
		// Null when nobody has logged in on the protected area.
		return (UsuarioGenerico) request.getSession().getAttribute(FiltroCertificado.USUARIO);
	}

	@Override
	protected FicheroVO getFicheroAfirmar(HttpServletRequest request) {
		// A missing or unknown fichero parameter gives null.
		return FicherosFirmables.fichero(request.getSession().getServletContext(), request.getParameter("fichero"));
	}
}
