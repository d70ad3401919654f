package com.torravio.common;

import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Conversion de valores.
 */
public final class BeanManager {

	private BeanManager() {
	}

	/**
	 * Convierte un texto al tipo dado; una fecha (java.util.Date) da un java.sql.Date (aaaa-mm-dd).
	 */
	public static Object convertObject(String value, Class<?> type) {
		// Dates need yyyy-[m]m-[d]d and timestamps yyyy-[m]m-[d]d hh:mm:ss[.f...]; bad text
		// throws. Any other type gets the text back unchanged.
		if (type == java.util.Date.class)
			return java.sql.Date.valueOf(value);
		if (type == Timestamp.class)
			return Timestamp.valueOf(value);
		if (type == Integer.class)
			return Integer.valueOf(value);
		if (type == Long.class)
			return Long.valueOf(value);
		if (type == BigDecimal.class)
			return new BigDecimal(value);
		return value;
	}

	public static String readClob(Clob clob) throws SQLException {
		// Clob positions start at 1, so this reads from the first character.
		return clob.getSubString(1, (int) clob.length());
	}
}
