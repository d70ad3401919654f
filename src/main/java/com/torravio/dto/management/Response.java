/*
 * Immutable result of a request: a code and a message fixed at construction, which Detail writes
 * as the response element.
 */
package com.torravio.dto.management;

import java.io.Serializable;

/**
 * Respuesta de un pedido: codigo y mensaje.
 */
public class Response implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String code;
	private final String message;

	public Response(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
