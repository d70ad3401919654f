package com.torravio.common.helper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Formatos de fecha de la aplicacion.
 */
public final class FormatDates {

	private static final FormatDates INSTANCE = new FormatDates();

	private FormatDates() {
	}

	public static FormatDates getInstance() {
		return INSTANCE;
	}

	/** @return formato de un tiempo transcurrido en milisegundos: minutos, segundos y milisegundos */
	public DateFormat getTimeCountFormat() {
		// New per call because SimpleDateFormat is not thread-safe; hours are not shown.
		return new SimpleDateFormat("mm:ss.SSS");
	}
}
