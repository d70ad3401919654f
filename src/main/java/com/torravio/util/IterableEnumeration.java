/*
 * Copies the remaining elements of an Enumeration into a list so a for-each loop can walk them.
 * The copy consumes the enumeration.
 */
package com.torravio.util;

import java.util.Collections;
import java.util.Enumeration;

/**
 * Recorre una Enumeration con for-each.
 */
public final class IterableEnumeration {

	private IterableEnumeration() {
	}

	public static <T> Iterable<T> get(Enumeration<T> enumeration) {
		return Collections.list(enumeration);
	}
}
