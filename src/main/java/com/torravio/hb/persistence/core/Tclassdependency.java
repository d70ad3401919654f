/*
 * Maps one TCLASEDEPENDENCIAS row through Hibernate: the embedded key holds a class name and the
 * name of a class that depends on it. The non-key column abstractcommand is the only value that
 * can change after construction, through its setter.
 */
package com.torravio.hb.persistence.core;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Clase que depende de un comando (TCLASEDEPENDENCIAS).
 */
@Entity
@Table(name = "TCLASEDEPENDENCIAS")
@org.hibernate.annotations.Table(appliesTo = "TCLASEDEPENDENCIAS", comment = "DEPENDENCIAS DE CLASES")
public class Tclassdependency implements Serializable {

	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TclassdependencyKey pk;

	/**
	 * Left null by the public constructor; call the setter before saving, or the row is stored
	 * without a command name.
	 */
	private String abstractcommand;

	/**
	 * No-argument constructor the persistence provider uses when it builds instances from loaded
	 * rows.
	 */
	protected Tclassdependency() {
	}

	public Tclassdependency(TclassdependencyKey pk) {
		this.pk = pk;
	}

	public TclassdependencyKey getPk() {
		return pk;
	}

	public String getAbstractcommand() {
		return abstractcommand;
	}

	public void setAbstractcommand(String abstractcommand) {
		this.abstractcommand = abstractcommand;
	}
}
