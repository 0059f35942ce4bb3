package com.briderix.framework.tools.repositorio;

import java.io.InputStream;

import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionServicio;

/**
 * A store of documents read by path.
 */
public interface ManagerFileRepository {

	/**
	 * @throws com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionDatosNoEncontrados
	 *             if there is no document at that path
	 * @throws ExcepcionServicio
	 *             if it cannot be read
	 */
	InputStream readDocument(String uri) throws ExcepcionServicio;
}
