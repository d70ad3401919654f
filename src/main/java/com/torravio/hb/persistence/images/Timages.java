package com.torravio.hb.persistence.images;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * Imagen de un pedido, y la cuenta a la que pertenece si es de una cuenta (TIMAGENES).
 */
@Entity
@Table(name = "TIMAGENES")
@org.hibernate.annotations.Table(appliesTo = "TIMAGENES", comment = "IMAGENES")
public class Timages implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private Integer cimagen;

	@Lob
	private String imagen;

	/**
	 * Null for images not tied to an account. InsertImageProcessorAccount sets it from the CCUENTA
	 * field.
	 */
	private String ccuenta;

	protected Timages() {
	}

	/**
	 * Leaves ccuenta null.
	 */
	public Timages(Integer cimagen, String imagen) {
		this.cimagen = cimagen;
		this.imagen = imagen;
	}

	public String getImagen() {
		return imagen;
	}

	public String getCcuenta() {
		return ccuenta;
	}

	public void setCcuenta(String ccuenta) {
		this.ccuenta = ccuenta;
	}
}
