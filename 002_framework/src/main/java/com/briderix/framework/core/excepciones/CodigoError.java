package com.briderix.framework.core.excepciones;

/**
 * Error codes carried by the framework's exceptions. getCodigo is the HTTP status that the
 * servlets send for each code.
 */
public enum CodigoError {
	/**
	 * Several codes share one status, so a status alone does not tell which code was raised.
	 */
	ERROR_NO_DEFINIDO(500),
	ERROR_FK_VIOLATE(409),
	ERROR_NO_EXISTE(404),
	ERROR_DATOS_NO_ENCONTRADOS(404),
	ERROR_CONSULTA_VACIA(400),
	ERROR_SQL(500),
	ERROR_IO(500),
	ERROR_PARAMETRO_INCORRECTO(400),
	SIP_BAD_REQUEST(400),
	SIP_FORBIDDEN(403),
	SIP_NOT_FOUND(404),
	/**
	 * Gone (410) is kept apart from SIP_NOT_FOUND (404).
	 */
	SIP_NOT_EXISTS(410),
	SIP_UNSOPPORTED_MEDIA(415);

	private final int codigo;

	private CodigoError(int codigo) {
		this.codigo = codigo;
	}

	public int getCodigo() {
		return codigo;
	}
}
