/*
 * Maps a TCAMPOSCONSULTABLES row: the description of a queryable field in one language, identified
 * by language, field number and validity end. Neither the key nor the description can change after
 * construction.
 */
package com.torravio.hb.persistence.frontend;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Descripcion de un campo consultable por idioma (TCAMPOSCONSULTABLES).
 */
@Entity
@Table(name = "TCAMPOSCONSULTABLES")
@org.hibernate.annotations.Table(appliesTo = "TCAMPOSCONSULTABLES", comment = "DESCRIPCION DE CAMPOS CONSULTABLES")
public class Tconsultablefield implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No getter exposes this key from outside the entity.
	 */
	@EmbeddedId
	private TconsultablefieldKey pk;

	private String descripcion;

	protected Tconsultablefield() {
	}

	public Tconsultablefield(TconsultablefieldKey pk, String descripcion) {
		this.pk = pk;
		this.descripcion = descripcion;
	}

	public String getDescripcion() {
		return descripcion;
	}
}
