/*
 * Enum of request kinds, each carrying a short code that getType returns.
 */
package com.torravio.processor;

/**
 * Tipos de pedido.
 */
public enum RequestTypes {

	INSERT_IMAGE("IIM");

	private final String type;

	RequestTypes(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
