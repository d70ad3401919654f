/*
 * Base for server tasks that run without a Detail: subclasses implement execute and shutdown and
 * share a static logger. A private volatile running flag, written through setRunning, is visible
 * across threads.
 */
package com.torravio.server;

import com.torravio.common.logger.TorravioLogger;

/**
 * Tarea del servidor, sin Detail.
 */
public abstract class Service {

	protected static final TorravioLogger LOGGER = TorravioLogger.getLogger();

	private volatile boolean running = true;

	public abstract void execute() throws Exception;

	public abstract void shutdown();

	public void setRunning(boolean running) {
		this.running = running;
	}
}
