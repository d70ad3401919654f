package com.torravio.dto.management;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Registro de una tabla del Detail.
 */
public class Record implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set; Table.addRecord numbers it by position if still null.
	 */
	private Integer number;
	private final List<Field> fields = new ArrayList<Field>();

	public Record() {
	}

	public Record(Integer number) {
		this.number = number;
	}

	public Integer getNumber() {
		return number;
	}

	void setNumber(Integer number) {
		this.number = number;
	}

	public List<Field> getFields() {
		return fields;
	}

	public void addField(Field field) {
		fields.add(field);
	}

	/**
	 * @return el campo de ese nombre, null si no existe
	 */
	public Field findFieldByName(String name) {
		return find(fields, name);
	}

	/**
	 * @return el campo de ese nombre, creado y agregado si no existe
	 */
	public Field findFieldByNameCreate(String name) {
		return findCreate(fields, name);
	}

	/**
	 * First match by equals on the field name; a field with a null name in the list throws
	 * NullPointerException.
	 */
	static Field find(List<Field> fields, String name) {
		for (Field field : fields) {
			if (field.getName().equals(name))
				return field;
		}
		return null;
	}

	/**
	 * A created field has a null value and goes at the end.
	 */
	static Field findCreate(List<Field> fields, String name) {
		Field field = find(fields, name);
		if (field == null) {
			field = new Field(name);
			fields.add(field);
		}
		return field;
	}
}
