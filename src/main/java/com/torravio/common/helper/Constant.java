package com.torravio.common.helper;

/**
 * Constantes de la aplicacion.
 */
public final class Constant {

	/**
	 * Compare with equals, not ==, as with any Integer.
	 */
	public static final Integer BD_ONE_INTEGER = Integer.valueOf(1);

	private Constant() {
	}
}
