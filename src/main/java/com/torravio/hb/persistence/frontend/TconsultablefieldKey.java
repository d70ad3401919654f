/*
 * Composite identifier embedded in Tconsultablefield, with null-tolerant equality and hashing over
 * language, field number and validity end timestamp, so a key rebuilt from the same three values
 * finds the same row.
 */
package com.torravio.hb.persistence.frontend;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Objects;

import javax.persistence.Embeddable;

/**
 * Clave de Tconsultablefield: idioma, campo consultable y vigencia.
 */
@Embeddable
public class TconsultablefieldKey implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cidioma;

	/**
	 * Integer wrapper, so it may be null and is compared by value in equals, not by reference.
	 */
	private Integer ccampoconsultable;

	/**
	 * Part of the identity: the same language and field with a different end timestamp is a
	 * different row, so several validity periods can coexist.
	 */
	private Timestamp fhasta;

	protected TconsultablefieldKey() {
	}

	public TconsultablefieldKey(String cidioma, Integer ccampoconsultable, Timestamp fhasta) {
		this.cidioma = cidioma;
		this.ccampoconsultable = ccampoconsultable;
		this.fhasta = fhasta;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TconsultablefieldKey))
			return false;
		TconsultablefieldKey other = (TconsultablefieldKey) o;
		// Timestamp.equals also compares nanoseconds, so end timestamps that differ only in
		// fractional seconds make different keys.
		return Objects.equals(cidioma, other.cidioma) && Objects.equals(ccampoconsultable, other.ccampoconsultable)
				&& Objects.equals(fhasta, other.fhasta);
	}

	@Override
	public int hashCode() {
		return Objects.hash(cidioma, ccampoconsultable, fhasta);
	}
}
