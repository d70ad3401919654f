package com.torravio.query;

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
		for (Pair<String, String> criterion : criteria)
			utilHB.setString(criterion.getFirst(), criterion.getSecond());
	}
}
