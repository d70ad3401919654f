/*
 * Turns the criteria of one Detail table into an HQL where-fragment plus its named parameters.
 * completeCriteria finds the mapped entity whose table name matches, then appends one like clause
 * per filled criterion. getWhereAdicional returns the text, and getLCriteria returns the
 * (parameter, value) pairs that QueryHelper.addRestriction binds. Both accumulate, so a second
 * call to completeCriteria appends a second set of clauses.
 */
package com.torravio.query;

import com.torravio.common.conectivity.HbSession;
import com.torravio.dto.management.Criterion;
import com.torravio.dto.management.Table;
import com.torravio.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.persister.entity.AbstractEntityPersister;
import org.hibernate.persister.entity.EntityPersister;

/**
 * Convierte los criterios de una tabla del Detail en restricciones HQL sobre la entidad mapeada a esa tabla.
 */
public class GetFieldsTable {

	private final Table table;
	private final StringBuilder whereAdicional = new StringBuilder();
	private final List<Pair<String, String>> lCriteria = new ArrayList<Pair<String, String>>();

	public GetFieldsTable(Table table) {
		this.table = table;
	}

	/**
	 * Agrega " and alias.propiedad like :parametro" por cada criterio con valor; las columnas de la clave van bajo pk.
	 */
	public void completeCriteria(String alias) {
		List<String> keyColumns = keyColumns();
		for (Criterion criterion : table.getCriteria()) {
			// A blank value adds no clause, so an empty criterion means no filter on that column.
			if (StringUtils.isBlank(criterion.getStringValue()))
				continue;
			// checkName rejects anything but a simple identifier before the name is spliced into
			// the query text. Lower-casing gives the form that is compared with the key columns
			// and used as both property and parameter name.
			String column = QueryHelper.checkName(criterion.getName()).toLowerCase();
			// The contains check is exact, so the pk. prefix applies only when an identifier
			// column name equals the lower-cased name. For example, CCUENTA becomes pk.ccuenta
			// when ccuenta is a key column, and plain ccuenta otherwise.
			String property = (keyColumns.contains(column) ? "pk." : "") + column;
			// With alias t and criterion CCUENTA valued 001%, this appends " and t.ccuenta like
			// :ccuenta". The value is bound as given, so any wildcards come from the caller.
			whereAdicional.append(" and ").append(alias).append('.').append(property).append(" like :").append(column);
			lCriteria.add(new Pair<String, String>(column, criterion.getStringValue()));
		}
	}

	private List<String> keyColumns() {
		// Scans the session factory's entity persisters for the first one whose table name matches
		// this table's, ignoring case, and returns that entity's identifier column names.
		for (EntityPersister persister : ((SessionFactoryImplementor) HbSession.getInstance().getSessionFactory())
				.getMetamodel().entityPersisters().values()) {
			AbstractEntityPersister entity = (AbstractEntityPersister) persister;
			if (entity.getTableName().equalsIgnoreCase(table.getName()))
				return Arrays.asList(entity.getIdentifierColumnNames());
		}
		// No mapped entity for this table: no column counts as a key, so every criterion becomes a
		// plain property.
		return new ArrayList<String>();
	}

	public String getWhereAdicional() {
		return whereAdicional.toString();
	}

	public List<Pair<String, String>> getLCriteria() {
		return lCriteria;
	}
}
