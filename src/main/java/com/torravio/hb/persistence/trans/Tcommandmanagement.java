/*
 * Maps a TCOMANDOSTRANSACCION row that links a subsystem and transaction (the key) to the command
 * it runs and an activation flag. All three are set at construction, and only the key can be read
 * back.
 */
package com.torravio.hb.persistence.trans;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Comando que ejecuta una transaccion (TCOMANDOSTRANSACCION).
 */
@Entity
@Table(name = "TCOMANDOSTRANSACCION")
@org.hibernate.annotations.Table(appliesTo = "TCOMANDOSTRANSACCION", comment = "COMANDOS DE LAS TRANSACCIONES")
public class Tcommandmanagement implements Serializable {

	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TcommandmanagementKey pk;

	private String comando;

	/**
	 * Stored as text; the test data uses "1" for active rows and "0" for an inactive one.
	 */
	private String activado;

	protected Tcommandmanagement() {
	}

	public Tcommandmanagement(TcommandmanagementKey pk, String comando, String activado) {
		this.pk = pk;
		this.comando = comando;
		this.activado = activado;
	}

	public TcommandmanagementKey getPk() {
		return pk;
	}
}
