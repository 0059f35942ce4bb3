/*
 * Maps a document path onto a file under a fixed root folder and opens it for reading. A missing
 * path is reported as not found, and an open failure is reported as an I/O service error.
 */
package com.briderix.framework.tools.repositorio;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.briderix.framework.core.excepciones.CodigoError;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionDatosNoEncontrados;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionServicio;

/**
 * Repository of the files under a root folder.
 */
public class ManagerFileRepositoryFicheros implements ManagerFileRepository {

	private final File raiz;

	public ManagerFileRepositoryFicheros(String raiz) {
		this.raiz = new File(raiz);
	}

	public InputStream readDocument(String uri) throws ExcepcionServicio {
		// The uri is resolved against the root; "a/b.pdf" becomes raiz/a/b.pdf.
		File fichero = new File(raiz, uri);
		// A directory, like a missing path, counts as not found.
		if (!fichero.isFile()) {
			throw new ExcepcionDatosNoEncontrados(uri);
		}
		try {
			// The caller must close the returned stream.
			return new FileInputStream(fichero);
		} catch (IOException e) {
			// FileInputStream reports an unreadable file as an IOException, which maps to ERROR_IO
			// and so to HTTP 500.
			throw new ExcepcionServicio(CodigoError.ERROR_IO, uri, e);
		}
	}
}
