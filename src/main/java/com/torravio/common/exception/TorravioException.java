package com.torravio.common.exception;

import java.text.MessageFormat;

/**
 * Error de negocio: codigo y mensaje con sus parametros.
 */
public class TorravioException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String code;

	public TorravioException(String code, String message, Object[] params) {
		// MessageFormat: {0} takes params[0]; a literal single quote must be written as two.
		super(MessageFormat.format(message, params));
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
