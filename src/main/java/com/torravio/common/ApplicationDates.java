package com.torravio.common;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * Fechas de la aplicacion: la vigencia (fhasta) de los registros actuales.
 */
public final class ApplicationDates {

	/**
	 * Expiry (fhasta) of current records: the same day as DEFAULT_EXPIRY_DATE, at midnight.
	 */
	public static final Timestamp DEFAULT_EXPIRY_TIMESTAMP = Timestamp.valueOf("2999-12-31 00:00:00");

	public static final Date DEFAULT_EXPIRY_DATE = Date.valueOf("2999-12-31");

	private ApplicationDates() {
	}

	public static Timestamp getDefaultExpiryTimestamp() {
		return DEFAULT_EXPIRY_TIMESTAMP;
	}
}
