package com.torravio.common.exception;

/**
 * Error de negocio tras el cual la transaccion puede confirmarse.
 */
public class TorravioCommitableException extends TorravioException {

	private static final long serialVersionUID = 1L;

	/**
	 * Same code and message handling as TorravioException; callers tell it apart by type.
	 */
	public TorravioCommitableException(String code, String message, Object[] params) {
		super(code, message, params);
	}
}
