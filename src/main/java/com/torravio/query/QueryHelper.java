package com.torravio.query;

import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.util.Pair;

import java.util.List;

/**
 * Utilitarios de consultas.
 */
public final class QueryHelper {

	private QueryHelper() {
	}

	/** Asigna a la consulta los valores de los criterios (parametro, valor). */
	public static void addRestriction(UtilHB utilHB, List<Pair<String, String>> criteria) {
		// Every pair is bound as a string, whatever the column type.
		for (Pair<String, String> criterion : criteria)
			utilHB.setString(criterion.getFirst(), criterion.getSecond());
	}

	/** @return el nombre de campo, columna o tabla que va en el texto de una consulta, si es un identificador simple */
	public static String checkName(String name) {
		// Allows a letter or underscore, then letters, digits or underscores, e.g. "CCUENTA" or
		// "_X1". A dot, space or quote is rejected, and a null name throws NullPointerException.
		if (!name.matches("[A-Za-z_]\\w*"))
			throw new TorravioException("QRY001", "NOMBRE [{0}] NO VALIDO PARA LA CONSULTA", new Object[] { name });
		return name;
	}
}
