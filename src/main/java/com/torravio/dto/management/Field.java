package com.torravio.dto.management;

import java.io.Serializable;

/**
 * Campo de un Detail o de un registro: nombre y valor, con los datos de presentacion que se le asignen.
 */
public class Field implements Serializable {

	private static final long serialVersionUID = 1L;

	private String alias;
	private final String name;
	/**
	 * Any object: text from XML, a row value from ScrollToPage, or a balance Map that Detail
	 * writes as entry children.
	 */
	private Object value;
	private Integer length;
	private String datatype;
	private String hint;

	/**
	 * Value, alias and presentation data start null.
	 */
	public Field(String name) {
		this.name = name;
	}

	public Field(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public Field(String alias, String name, Object value) {
		this(name, value);
		this.alias = alias;
	}

	public String getAlias() {
		return alias;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * @return el valor como texto, "" si no tiene valor
	 */
	public String getStringValue() {
		return value == null ? "" : value.toString();
	}

	public Integer getLength() {
		return length;
	}

	public void setLength(Integer length) {
		this.length = length;
	}

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}
}
