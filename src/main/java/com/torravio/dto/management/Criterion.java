package com.torravio.dto.management;

/**
 * Criterio de busqueda de una tabla del Detail: un campo con el valor buscado.
 */
public class Criterion extends Field {

	private static final long serialVersionUID = 1L;

	private String origenDB;

	/**
	 * Value starts null; alias is the alias of the owning table.
	 */
	public Criterion(String alias, String name, Integer length) {
		super(alias, name, null);
		setLength(length);
	}

	public String getOrigenDB() {
		return origenDB;
	}

	public void setOrigenDB(String origenDB) {
		this.origenDB = origenDB;
	}
}
