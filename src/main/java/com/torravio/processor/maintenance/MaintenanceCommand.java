/*
 * Splits a maintenance command into two paths: executeCommand reads the Detail's reverse flag and
 * hands the Detail to executeReverse or executeNormal, then returns that method's result.
 */
package com.torravio.processor.maintenance;

import com.torravio.dto.management.Detail;
import com.torravio.processor.AbstractCommand;

/**
 * Comando de mantenimiento: modo normal o reverso segun el Detail.
 */
public abstract class MaintenanceCommand extends AbstractCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public Detail executeCommand(Detail detail) throws Exception {
		// Only the exact string "1" selects reverse; null, empty or any other value runs the
		// normal path.
		if ("1".equals(detail.getReverse()))
			return executeReverse(detail);
		return executeNormal(detail);
	}

	public abstract Detail executeNormal(Detail detail) throws Exception;

	public abstract Detail executeReverse(Detail detail) throws Exception;

}
