/*
 * Composite identifier embedded in Transaction, with five parts: language, subsystem, transaction,
 * transaction version and validity end. Equality and hashing use all five, so one transaction
 * needs a separate row for each language, version and end timestamp.
 */
package com.torravio.hb.persistence.trans;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Objects;

import javax.persistence.Embeddable;

/**
 * Clave de Transaction: idioma, subsistema, transaccion, version y vigencia.
 */
@Embeddable
public class TransactionKey implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cidioma;

	private String csubsistema;

	private String ctransaccion;

	/**
	 * The version is kept as text, for example "01", so leading zeros matter: "1" and "01" form
	 * different keys.
	 */
	private String versiontransaccion;

	/**
	 * The test data fills this with ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP.
	 */
	private Timestamp fhasta;

	protected TransactionKey() {
	}

	public TransactionKey(String cidioma, String csubsistema, String ctransaccion, String versiontransaccion,
			Timestamp fhasta) {
		this.cidioma = cidioma;
		this.csubsistema = csubsistema;
		this.ctransaccion = ctransaccion;
		this.versiontransaccion = versiontransaccion;
		this.fhasta = fhasta;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TransactionKey))
			return false;
		TransactionKey other = (TransactionKey) o;
		return Objects.equals(cidioma, other.cidioma) && Objects.equals(csubsistema, other.csubsistema)
				&& Objects.equals(ctransaccion, other.ctransaccion)
				&& Objects.equals(versiontransaccion, other.versiontransaccion) && Objects.equals(fhasta, other.fhasta);
	}

	@Override
	public int hashCode() {
		return Objects.hash(cidioma, csubsistema, ctransaccion, versiontransaccion, fhasta);
	}
}
