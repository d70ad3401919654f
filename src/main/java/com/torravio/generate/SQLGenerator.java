package com.torravio.generate;

import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.properties.PropertiesHandler;
import com.torravio.dto.management.Criterion;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Table;
import com.torravio.query.QueryHelper;

import java.io.File;
import java.io.PrintWriter;
import java.sql.Clob;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.lang.StringUtils;
import org.hibernate.SQLQuery;

/**
 * Genera la salida de un reporte: por cada tabla del Detail consulta en la tabla de ese nombre los campos de su primer
 * registro (todos si no tiene), restringidos por sus criterios, y escribe una linea por fila en TABLA_USUARIO.txt de
 * la carpeta de reportes batch (rutaReportes + carpetaBatch de reports.properties).
 */
public class SQLGenerator {

	public void generateReportOut(Detail detail) throws Exception {
		Configuration config = PropertiesHandler.getConfig("reports");
		// The two values are joined as given, so the path separator must be in them.
		File folder = new File(config.getString("rutaReportes") + config.getString("carpetaBatch"));
		folder.mkdirs();
		for (Table table : detail.getTables()) {
			List<String> columns = new ArrayList<String>();
			// Columns come only from the first record; with no records, all columns are selected.
			if (table.getRecordCount() > 0) {
				for (Field field : table.getRecords().get(0).getFields())
					columns.add(QueryHelper.checkName(field.getName()));
			}
			// where 1=1 lets every criterion be appended with " and ".
			StringBuilder sql = new StringBuilder("select ").append(columns.isEmpty() ? "*" : StringUtils.join(columns, ","))
					.append(" from ").append(QueryHelper.checkName(table.getName())).append(" where 1=1");
			List<Criterion> criteria = new ArrayList<Criterion>();
			for (Criterion criterion : table.getCriteria()) {
				// Blank criteria are skipped and bind no parameter.
				if (StringUtils.isNotBlank(criterion.getStringValue())) {
					// LIKE: % and _ in the value are wildcards; without them the whole text must
					// match.
					sql.append(" and ").append(QueryHelper.checkName(criterion.getName())).append(" like :").append(criterion.getName());
					criteria.add(criterion);
				}
			}
			SQLQuery query = Helper.createSQLQuery(sql.toString());
			for (Criterion criterion : criteria)
				query.setString(criterion.getName(), criterion.getStringValue());
			// All rows are loaded before the file is written.
			List<?> rows = query.list();
			// The file is replaced on each run.
			try (PrintWriter out = new PrintWriter(new File(folder, table.getName() + "_" + detail.getUser() + ".txt"), "UTF-8")) {
				for (Object row : rows) {
					// A single selected column comes back as a plain value, not an array.
					Object[] values = row instanceof Object[] ? (Object[]) row : new Object[] { row };
					for (int i = 0; i < values.length; i++)
						if (values[i] instanceof Clob)
							values[i] = BeanManager.readClob((Clob) values[i]);
					// Tab-separated; null values print as empty.
					out.println(StringUtils.join(values, '\t'));
				}
			}
		}
	}
}
