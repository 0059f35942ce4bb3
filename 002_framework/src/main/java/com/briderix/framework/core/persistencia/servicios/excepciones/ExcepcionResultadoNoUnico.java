package com.briderix.framework.core.persistencia.servicios.excepciones;

/**
 * A query expected to give one row matched more than one.
 */
public class ExcepcionResultadoNoUnico extends ExcepcionDatosNoEncontrados {
	private static final long serialVersionUID = 1L;

	/**
	 * Extends the not-found exception, so its handlers catch this too and the code is
	 * ERROR_DATOS_NO_ENCONTRADOS (404).
	 */
	public ExcepcionResultadoNoUnico(String mensaje, Throwable e) {
		super(mensaje, e);
	}
}
