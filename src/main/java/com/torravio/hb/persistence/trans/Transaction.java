/*
 * Maps a TTRANSACCIONES row: the description of a transaction in one language, for one version and
 * validity period, as given by its composite key.
 */
package com.torravio.hb.persistence.trans;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Descripcion de una transaccion por idioma (TTRANSACCIONES).
 */
@Entity
@Table(name = "TTRANSACCIONES")
@org.hibernate.annotations.Table(appliesTo = "TTRANSACCIONES", comment = "TRANSACCIONES")
public class Transaction implements Serializable {

	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TransactionKey pk;

	/**
	 * Human-readable text, such as "CUENTAS" in the tests; it is set only at construction.
	 */
	private String descripcion;

	protected Transaction() {
	}

	public Transaction(TransactionKey pk, String descripcion) {
		this.pk = pk;
		this.descripcion = descripcion;
	}

	public String getDescripcion() {
		return descripcion;
	}
}
