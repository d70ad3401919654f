/*
 * Composite identifier embedded in Tforms: subsystem code, transaction code and validity end
 * timestamp, compared field by field with null-tolerant equality, so a key rebuilt from the same
 * three values finds the same form.
 */
package com.torravio.hb.persistence.gene.front;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Objects;

import javax.persistence.Embeddable;

/**
 * Clave de Tforms: subsistema, transaccion y vigencia.
 */
@Embeddable
public class TformsKey implements Serializable {

	private static final long serialVersionUID = 1L;

	private String csubsistema;

	private String ctransaccion;

	/**
	 * No getter exists for this field, yet it still takes part in equals and hashCode, so two keys
	 * differing only here are distinct.
	 */
	private Timestamp fhasta;

	protected TformsKey() {
	}

	public TformsKey(String csubsistema, String ctransaccion, Timestamp fhasta) {
		this.csubsistema = csubsistema;
		this.ctransaccion = ctransaccion;
		this.fhasta = fhasta;
	}

	public String getCsubsistema() {
		return csubsistema;
	}

	public String getCtransaccion() {
		return ctransaccion;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TformsKey))
			return false;
		TformsKey other = (TformsKey) o;
		return Objects.equals(csubsistema, other.csubsistema) && Objects.equals(ctransaccion, other.ctransaccion)
				&& Objects.equals(fhasta, other.fhasta);
	}

	@Override
	public int hashCode() {
		return Objects.hash(csubsistema, ctransaccion, fhasta);
	}
}
