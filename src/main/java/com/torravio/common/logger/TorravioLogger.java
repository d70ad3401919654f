/*
 * Single shared logger on top of SLF4J. Every method turns its message into text with
 * String.valueOf, so a null message logs as the word null.
 */
package com.torravio.common.logger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bitacora de Torravio sobre slf4j.
 */
public final class TorravioLogger {

	private static final TorravioLogger INSTANCE = new TorravioLogger();

	/**
	 * All calls share this one logger name, so its level is configured once for the whole
	 * application.
	 */
	private final Logger log = LoggerFactory.getLogger("com.torravio");

	private TorravioLogger() {
	}

	public static TorravioLogger getLogger() {
		return INSTANCE;
	}

	public void debug(Object message) {
		log.debug(String.valueOf(message));
	}

	public void debug(Object message, Throwable t) {
		log.debug(String.valueOf(message), t);
	}

	public void info(Object message) {
		log.info(String.valueOf(message));
	}

	public void warn(Object message, Throwable t) {
		log.warn(String.valueOf(message), t);
	}

	public void error(Object message) {
		log.error(String.valueOf(message));
	}

	public void error(Object message, Throwable t) {
		log.error(String.valueOf(message), t);
	}
}
