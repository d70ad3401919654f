/*
 * Runs commands the way startup does, and stores or counts test data in the in-memory database,
 * each call in its own session and transaction.
 */
package com.torravio;

import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;
import com.torravio.dto.management.Detail;
import com.torravio.processor.AbstractCommand;
import com.torravio.processor.CommandRunner;

import java.util.concurrent.Callable;

/**
 * Ejecucion de comandos como lo hace el arranque, y datos de prueba en la base H2 en memoria.
 */
final class TestSupport {

	private TestSupport() {
	}

	static Detail run(AbstractCommand command, String xml) throws Exception {
		return CommandRunner.run(command, Detail.valueOf(xml));
	}

	/**
	 * Opens a session and makes it Helper's current one. It commits only if work returns and
	 * always closes the session, on failure too.
	 */
	static <T> T inSession(Callable<T> work) throws Exception {
		Helper.setSession(HbSession.getInstance().openSession());
		try {
			Helper.beginTransaction();
			T result = work.call();
			Helper.commitTransaction();
			return result;
		} finally {
			Helper.closeSession();
		}
	}

	/**
	 * All beans go in one transaction, so they are committed together.
	 */
	static void save(Object... beans) throws Exception {
		inSession(() -> {
			for (Object bean : beans)
				Helper.saveOrUpdate(bean);
			return null;
		});
	}

	/**
	 * hql must return a single count, which Hibernate returns as a Long.
	 */
	static long count(String hql) throws Exception {
		return inSession(() -> (Long) Helper.getSession().createQuery(hql).uniqueResult());
	}
}
