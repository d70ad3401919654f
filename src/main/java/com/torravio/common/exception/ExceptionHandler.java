package com.torravio.common.exception;

import com.torravio.dto.management.Response;

/**
 * Convierte una excepcion en la respuesta del pedido.
 */
public class ExceptionHandler {

	private static final String GENERIC_CODE = "GEN-999";

	private final Exception exception;

	/**
	 * @param language idioma del pedido; los mensajes se dan en el de la excepcion
	 */
	public ExceptionHandler(Exception exception, String language) {
		this.exception = exception;
	}

	public Response manage() {
		// Any TorravioException, commitable ones too, keeps its code and formatted message; other
		// exceptions give GEN-999 with toString(), class name and message.
		if (exception instanceof TorravioException)
			return new Response(((TorravioException) exception).getCode(), exception.getMessage());
		return new Response(GENERIC_CODE, exception.toString());
	}
}
