/*
 * Holds one table of a request message: its records, search criteria and paging state, with
 * lookups by record number and criterion name.
 */
package com.torravio.dto.management;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tabla del Detail: registros, criterios y paginacion.
 */
public class Table implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private String alias;
	private boolean financial;
	private boolean readonly;
	private boolean special;
	/**
	 * Defaults apply when the XML omits the attributes: page 1 and 10 records per page. The
	 * more-pages flag is the string "0", with "1" meaning another page follows.
	 */
	private Integer pageNumber = 1;
	private Integer requestedRecords = 10;
	private String hasMorePages = "0";
	private final List<Record> records = new ArrayList<Record>();
	private final List<Criterion> criteria = new ArrayList<Criterion>();

	public Table(String name, String alias) {
		this.name = name;
		this.alias = alias;
	}

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public boolean isFinancial() {
		return financial;
	}

	public void setFinancial(boolean financial) {
		this.financial = financial;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public boolean isSpecial() {
		return special;
	}

	public void setSpecial(boolean special) {
		this.special = special;
	}

	public Integer getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(Integer pageNumber) {
		this.pageNumber = pageNumber;
	}

	public Integer getRequestedRecords() {
		return requestedRecords;
	}

	public void setRequestedRecords(Integer requestedRecords) {
		this.requestedRecords = requestedRecords;
	}

	public String getHasMorePages() {
		return hasMorePages;
	}

	public void setHasMorePages(String hasMorePages) {
		this.hasMorePages = hasMorePages;
	}

	public List<Record> getRecords() {
		return records;
	}

	public int getRecordCount() {
		return records.size();
	}

	/**
	 * Agrega el registro; si no tiene numero toma el de su posicion.
	 */
	public void addRecord(Record record) {
		// The number assigned is the count before adding; for example, a third record with no
		// number gets 2, its index when earlier records were numbered the same way.
		if (record.getNumber() == null)
			record.setNumber(records.size());
		records.add(record);
	}

	public Record findRecordByNumber(Integer number) {
		for (Record record : records) {
			if (record.getNumber().equals(number))
				return record;
		}
		return null;
	}

	public void removeRecordByNumber(Integer number) {
		records.remove(findRecordByNumber(number));
	}

	public void clearRecords() {
		records.clear();
	}

	/**
	 * Quita los registros cuyos campos no tienen valor.
	 */
	public void clearEmptyRecords() {
		// Removal goes through the iterator, so the list can shrink while it is being walked.
		for (Iterator<Record> it = records.iterator(); it.hasNext();) {
			// Starts true, so a record with no fields at all counts as empty and is also removed.
			boolean empty = true;
			for (Field field : it.next().getFields())
				empty &= field.getValue() == null;
			if (empty)
				it.remove();
		}
	}

	public List<Criterion> getCriteria() {
		return criteria;
	}

	public void addCriterion(Criterion criterion) {
		criteria.add(criterion);
	}

	/**
	 * @return el criterio de ese nombre, o uno vacio si la tabla no lo tiene
	 */
	public Criterion findCriterionByName(String name) {
		for (Criterion criterion : criteria) {
			if (criterion.getName().equals(name))
				return criterion;
		}
		// Not added to the criteria list: callers get a value-less criterion with the table's
		// alias, whose getStringValue yields "", and changes to it do not reach the table.
		return new Criterion(alias, name, null);
	}
}
