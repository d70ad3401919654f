package com.torravio.stubs;

import org.hibernate.resource.jdbc.spi.StatementInspector;

/**
 * Stand-in de Oracle sobre H2: convierte "ALTER SESSION SET x = y", que H2 no conoce, en "SET @x = 'y'" (una variable
 * de la sesion de H2). Las demas sentencias pasan sin cambios.
 */
public class AlterSessionInspector implements StatementInspector {

	private static final long serialVersionUID = 1L;

	@Override
	public String inspect(String sql) {
		return sql.replaceFirst("(?is)^\\s*ALTER\\s+SESSION\\s+SET\\s+(\\w+)\\s*=\\s*(\\w+)\\s*$", "SET @$1 = '$2'");
	}
}
