/*
 * Maintenance command that changes nothing: both modes only log an info message saying the
 * maintenance message is skipped, then return the detail as received.
 */
package com.torravio.maintenance;

import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.management.Detail;
import com.torravio.processor.maintenance.MaintenanceCommand;

public class VoidMaintenace extends MaintenanceCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public Detail executeNormal(Detail pDetail) throws Exception {
		TorravioLogger.getLogger().info("Omitiendo mensaje de mantenimiento en modo normal...");
		return pDetail;
	}

	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		TorravioLogger.getLogger().info("Omitiendo mensaje de mantenimiento en modo reverso...");
		return pDetail;
	}
	
}
