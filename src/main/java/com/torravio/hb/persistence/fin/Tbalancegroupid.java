/*
 * Maps a TGRUPOSBALANCE row keyed by one group code that carries the code of its opposite group.
 * Both values are fixed at construction, and only the opposite code can be read back.
 */
package com.torravio.hb.persistence.fin;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Grupo de balance y su grupo contrario (TGRUPOSBALANCE).
 */
@Entity
@Table(name = "TGRUPOSBALANCE")
@org.hibernate.annotations.Table(appliesTo = "TGRUPOSBALANCE", comment = "GRUPOS DE BALANCE")
public class Tbalancegroupid implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String cgrupobalance;

	/**
	 * Opposite group code; there is no setter, so a different value needs a new instance.
	 */
	private String cgrupobalance_contrario;

	protected Tbalancegroupid() {
	}

	public Tbalancegroupid(String cgrupobalance, String cgrupobalance_contrario) {
		this.cgrupobalance = cgrupobalance;
		this.cgrupobalance_contrario = cgrupobalance_contrario;
	}

	public String getCgrupobalance_contrario() {
		return cgrupobalance_contrario;
	}
}
