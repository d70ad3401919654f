/*
 * Composite identifier embedded in Tcommandmanagement: a subsystem code plus a transaction code,
 * with no validity timestamp, so each pair identifies at most one command row.
 */
package com.torravio.hb.persistence.trans;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Embeddable;

/**
 * Clave de Tcommandmanagement: subsistema y transaccion.
 */
@Embeddable
public class TcommandmanagementKey implements Serializable {

	private static final long serialVersionUID = 1L;

	private String csubsistema;

	private String ctransaccion;

	protected TcommandmanagementKey() {
	}

	public TcommandmanagementKey(String csubsistema, String ctransaccion) {
		this.csubsistema = csubsistema;
		this.ctransaccion = ctransaccion;
	}

	public String getCsubsistema() {
		return csubsistema;
	}

	public String getCtransaccion() {
		return ctransaccion;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TcommandmanagementKey))
			return false;
		TcommandmanagementKey other = (TcommandmanagementKey) o;
		// Both codes must match, nulls included; an object of another key class never matches,
		// even with the same values.
		return Objects.equals(csubsistema, other.csubsistema) && Objects.equals(ctransaccion, other.ctransaccion);
	}

	@Override
	public int hashCode() {
		// Consistent with equals: it hashes exactly the two codes that equals compares.
		return Objects.hash(csubsistema, ctransaccion);
	}
}
