package com.torravio.dto.management;

import java.io.Serializable;

/**
 * Criterio de busqueda de una tabla del Detail.
 */
public class Criterion implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String alias;
	private final String name;
	private final Integer length;
	private Object value;
	private String origenDB;

	public Criterion(String alias, String name, Integer length) {
		this.alias = alias;
		this.name = name;
		this.length = length;
	}

	public String getAlias() {
		return alias;
	}

	public String getName() {
		return name;
	}

	public Integer getLength() {
		return length;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * @return el valor como texto, "" si no tiene valor
	 */
	public String getStringValue() {
		return value == null ? "" : value.toString();
	}

	public String getOrigenDB() {
		return origenDB;
	}

	public void setOrigenDB(String origenDB) {
		this.origenDB = origenDB;
	}
}
