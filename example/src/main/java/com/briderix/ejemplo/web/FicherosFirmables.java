/*
 * Reads the example's signable files from the web app's resources, one at a time or all of them.
 */
package com.briderix.ejemplo.web;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;

import org.apache.commons.io.IOUtils;

import com.briderix.framework.core.entidades.FicheroVO;

/**
 * The files the example offers to sign, in WEB-INF/firmables.
 */
public class FicherosFirmables {

	public static final String[] NOMBRES = { "contrato.txt", "anexo.txt" };

	/** The file of that name, or null when the example has none. */
	public static FicheroVO fichero(ServletContext contexto, String nombre) {
		// A null name, or one containing a slash, is refused, so only files directly in the folder
		// can be read.
		InputStream entrada = nombre == null || nombre.contains("/") ? null
				: contexto.getResourceAsStream("/WEB-INF/firmables/" + nombre);
		if (entrada == null) {
			return null;
		}
		try {
			FicheroVO fichero = new FicheroVO();
			fichero.setNombreoriginal(nombre);
			fichero.setNombreactual(nombre);
			fichero.setBytes(IOUtils.toByteArray(entrada));
			return fichero;
		} catch (IOException e) {
			// A read error gives null, the same answer as a missing file.
			return null;
		} finally {
			// The stream is closed on every path.
			IOUtils.closeQuietly(entrada);
		}
	}

	public static List<FicheroVO> todos(ServletContext contexto) {
		List<FicheroVO> ficheros = new ArrayList<FicheroVO>();
		for (String nombre : NOMBRES) {
			// A missing file adds a null entry, which keeps positions aligned with NOMBRES.
			ficheros.add(fichero(contexto, nombre));
		}
		return ficheros;
	}
}
