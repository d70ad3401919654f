package com.torravio.processor;

import com.torravio.dto.management.Detail;

import java.io.Serializable;

/**
 * Comando del servidor: recibe un Detail y lo devuelve procesado.
 */
public abstract class AbstractCommand implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Returns the Detail to send back, which may be the same instance or a new one.
	 */
	public abstract Detail executeCommand(Detail detail) throws Exception;

}
