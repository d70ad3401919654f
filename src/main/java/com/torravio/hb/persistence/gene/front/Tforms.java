/*
 * Maps a TFORMATOXML row that holds the XML of a front-end form as a large object, keyed by
 * subsystem, transaction and validity end.
 */
package com.torravio.hb.persistence.gene.front;

import java.io.Serializable;
import java.sql.Clob;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * Formulario del front end: su XML webPage (TFORMATOXML).
 */
@Entity
@Table(name = "TFORMATOXML")
@org.hibernate.annotations.Table(appliesTo = "TFORMATOXML", comment = "FORMULARIOS XML")
public class Tforms implements Serializable {

	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TformsKey pk;

	/**
	 * Marked as a large object, so the XML maps to a CLOB column and is held as a java.sql.Clob
	 * handle rather than a String.
	 */
	@Lob
	private Clob formatoxml;

	protected Tforms() {
	}

	public Tforms(TformsKey pk, Clob formatoxml) {
		this.pk = pk;
		this.formatoxml = formatoxml;
	}

	public TformsKey getPk() {
		return pk;
	}

	public Clob getFormatoxml() {
		return formatoxml;
	}
}
