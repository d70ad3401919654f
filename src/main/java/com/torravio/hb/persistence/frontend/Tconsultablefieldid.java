/*
 * Maps a TCAMPOSCONSULTABLESID row that describes a queryable field by an integer id: its base
 * table and column, a primarykey value, a length and a data type. All values are set only through
 * the full constructor. Getters expose the id, column, length and type.
 */
package com.torravio.hb.persistence.frontend;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Campo consultable de una tabla (TCAMPOSCONSULTABLESID).
 */
@Entity
@Table(name = "TCAMPOSCONSULTABLESID")
@org.hibernate.annotations.Table(appliesTo = "TCAMPOSCONSULTABLESID", comment = "CAMPOS CONSULTABLES")
public class Tconsultablefieldid implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private Integer pk;

	private String tablabase;

	private String campobase;

	/**
	 * Stored as plain text; nothing here interprets its contents.
	 */
	private String primarykey;

	/**
	 * Integer wrapper, so a missing length reads back as null rather than zero.
	 */
	private Integer longitud;

	private String tipodato;

	protected Tconsultablefieldid() {
	}

	public Tconsultablefieldid(Integer pk, String tablabase, String campobase, String primarykey, Integer longitud,
			String tipodato) {
		this.pk = pk;
		this.tablabase = tablabase;
		this.campobase = campobase;
		this.primarykey = primarykey;
		this.longitud = longitud;
		this.tipodato = tipodato;
	}

	public Integer getPk() {
		return pk;
	}

	public String getCampobase() {
		return campobase;
	}

	public Integer getLongitud() {
		return longitud;
	}

	public String getTipodato() {
		return tipodato;
	}
}
