/*
 * Deletes every registered Tclassdependency row on a session opened for this run. The rows are
 * removed one by one inside a single transaction. Any exception is logged and the transaction is
 * rolled back. The session is closed in the finally block, and then the task is marked as no
 * longer running.
 */
package com.torravio.server.task;

import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;
import com.torravio.common.hb.UtilHB;
import com.torravio.hb.persistence.core.Tclassdependency;
import com.torravio.server.Service;

import java.util.List;

/**
 * Borra la informacion de dependencias de clases registrada.
 *
 */
public class ClassDependencyCleaner extends Service {

	@Override
	public void execute() throws Exception {
		Helper.setSession(HbSession.getInstance().openSession());
		try {
			String hqlCommands = "from Tclassdependency o";
			UtilHB utilHb = new UtilHB(hqlCommands);
			List<Tclassdependency> ltcd = utilHb.getList(false);
			// A transaction is begun only when there are rows, so for an empty list the
			// isTransactionActive check skips the commit.
			if (!ltcd.isEmpty()) {
				Helper.beginTransaction();
			}

			LOGGER.info("Eliminando informacion de dependencias de clases en TorraVio...");
			for (Tclassdependency tcd : ltcd) {
				Helper.delete(tcd);
			}
			if (Helper.isTransactionActive())
				Helper.commitTransaction();
		} catch (Exception e) {
			LOGGER.error("Error al procesar la tarea", e);
			if (Helper.isTransactionActive())
				Helper.rollbackTransaction();
		} finally {
			Helper.closeSession();
		}
		// This is reached after either commit or rollback, because exceptions are caught above.
		this.setRunning(false);
	}

	/**
	 * Stopping has no effect.
	 */
	@Override
	public void shutdown() {
	}

}
