/*
 * Composite identifier embedded in Tclassdependency, pairing a class name with the name of a class
 * that depends on it. Value equality over both fields lets lookups such as Helper.getBean match a
 * key built fresh from the same two strings.
 */
package com.torravio.hb.persistence.core;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Embeddable;

/**
 * Clave de Tclassdependency: la clase y la clase que depende de ella.
 */
@Embeddable
public class TclassdependencyKey implements Serializable {

	private static final long serialVersionUID = 1L;

	private String comando;

	private String comando_dependiente;

	protected TclassdependencyKey() {
	}

	public TclassdependencyKey(String comando, String comando_dependiente) {
		this.comando = comando;
		this.comando_dependiente = comando_dependiente;
	}

	public String getComando() {
		return comando;
	}

	public String getComando_dependiente() {
		return comando_dependiente;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TclassdependencyKey))
			return false;
		TclassdependencyKey other = (TclassdependencyKey) o;
		// Null-tolerant comparison: two keys match when both names are equal, including when both
		// are null.
		return Objects.equals(comando, other.comando) && Objects.equals(comando_dependiente, other.comando_dependiente);
	}

	@Override
	public int hashCode() {
		// Hashes exactly the two fields equals compares, so equal keys always give equal hash
		// codes.
		return Objects.hash(comando, comando_dependiente);
	}
}
