/*
 * Gives security and validation commands their own abstract execute method; executeCommand passes
 * the Detail to it unchanged and returns its result.
 */
package com.torravio.security;

import com.torravio.dto.management.Detail;
import com.torravio.processor.AbstractCommand;

/**
 * Comando de seguridad y validacion.
 */
public abstract class SecurityCommand extends AbstractCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public Detail executeCommand(Detail detail) throws Exception {
		return execute(detail);
	}

	public abstract Detail execute(Detail detail) throws Exception;

}
