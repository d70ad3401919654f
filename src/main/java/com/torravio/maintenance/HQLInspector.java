package com.torravio.maintenance;

import com.torravio.common.BeanManager;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.AbstractCommand;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;

public class HQLInspector extends AbstractCommand {

	/**
	 * @see com.torravio.processor.AbstractCommand#executeCommand(com.torravio.dto.management.Detail)
	 */
	@Override
	public Detail executeCommand(Detail pDetail) throws Exception {

		// The field is created when absent, so the HQL text can be empty here.
		String hqlString = pDetail.findFieldByNameCreate("INGRESOHQL").getStringValue();

		Table thql = pDetail.findTableByName("THQLINSPECCION");
		Table thqlval = pDetail.findTableByName("THQLVALORES");

		// Both tables are created on the first call with 10 requested records, page one and the
		// special flag. Later calls reuse the tables the client sends back.
		if (thql == null) {
			thql = createTable("THQLINSPECCION", "thql");
			pDetail.addTable(thql);
		}

		if (thqlval == null) {
			thqlval = createTable("THQLVALORES", "thqlval");
			pDetail.addTable(thqlval);
		}

		// Result rows are rebuilt on every run. The value table keeps its parameter rows, and only
		// clearEmptyRecords is applied to it.
		thql.clearRecords();
		thqlval.clearEmptyRecords();

		try {

			// The flag is reset before running so a previous failure is not reported again. Any
			// exception sets it to "1" and stores the full stack trace in ERRORHQL.
			pDetail.findFieldByNameCreate("CONTROLRESPUESTAERROR").setValue("0");

			List<Object> objectsInHQL = this.getHqlVerification(hqlString, thql, thqlval);

			for (Object tupleObject : objectsInHQL) {
				Record resultObject = new Record();
				// Each result is stored as its toString text. A null result still produces a
				// record, with a null value.
				resultObject.findFieldByNameCreate("RESPUESTA").setValue(tupleObject == null ? null : tupleObject.toString());
				thql.addRecord(resultObject);
			}
		} catch (Exception e) {

			pDetail.findFieldByNameCreate("CONTROLRESPUESTAERROR").setValue("1");

			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw, true);
			e.printStackTrace(pw);

			pDetail.findFieldByNameCreate("ERRORHQL").setValue(sw.getBuffer().toString());

		}

		return pDetail;
	}

	/**
	 * Crea una tabla con valores predefinidos
	 * 
	 * @param tableName
	 *            NOmbre de la tabla a crearse
	 * @param alias
	 *            Alias de la tabla a crearse
	 * @return Tabla creada
	 */
	private Table createTable(String tableName, String alias) {
		Table table = new Table(tableName, alias);
		table.setRequestedRecords(10);
		table.setPageNumber(Constant.BD_ONE_INTEGER);
		table.setSpecial(true);

		return table;
	}

	/**
	 * Ejecuta la sentencia HQL y devuelve los objetos obtenidos
	 * 
	 * @param hqlString
	 *            Setencia HQL a ejecutarse
	 * @param thql
	 *            Tabla maestra para paginacion
	 * @param thqlval
	 *            Tabla con los campos dinamicos
	 * @return Lista de objetos obtenidos luego de la ejecucion
	 */
	@SuppressWarnings("unchecked")
	private List<Object> getHqlVerification(String hqlString, Table thql, Table thqlval) {

		UtilHB utilhb = new UtilHB();

		utilhb.setSentence(hqlString);

		fillHQLQueryWithValues(thqlval, utilhb);

		utilhb.setPage(thql.getPageNumber());
		// The per-page value sent to UtilHB is one less than the requested records. For example,
		// 10 requested gives 9.
		utilhb.setRecordperpage(thql.getRequestedRecords().intValue() - 1);

		return utilhb.getList(false);
	}

	/**
	 * Para una sentencia HQL, agregar las variables dinamicas ingresadas en la pantalla.
	 * 
	 * @param thqlval
	 *            Tabla que contiene los valores dinamicos
	 * @param utilhb
	 *            Wrapper para HQL
	 */
	private void fillHQLQueryWithValues(Table thqlval, UtilHB utilhb) {

		String hqlVariableName;
		Field hqlDataType, hqlDataValue;

		for (Record hqlValues : thqlval.getRecords()) {

			hqlVariableName = hqlValues.findFieldByNameCreate("HQLNOMBRE").getStringValue();
			hqlDataType = hqlValues.findFieldByNameCreate("HQLTIPODATO");
			hqlDataValue = hqlValues.findFieldByNameCreate("HQLVALOR");

			// HQLTIPODATO must match exactly, case included. Any other type name, even an empty
			// one, binds the value as a String.
			if (hqlDataType.getStringValue().equals("Date")) {
				utilhb.setDate(hqlVariableName, (Date) BeanManager.convertObject(hqlDataValue.getStringValue(), java.util.Date.class));
			} else if (hqlDataType.getStringValue().equals("Integer")) {
				utilhb.setInteger(hqlVariableName, (Integer) BeanManager.convertObject(hqlDataValue.getStringValue(), Integer.class));
			} else if (hqlDataType.getStringValue().equals("Long")) {
				utilhb.setLong(hqlVariableName, (Long) BeanManager.convertObject(hqlDataValue.getStringValue(), Long.class));
			} else if (hqlDataType.getStringValue().equals("BigDecimal")) {
				utilhb.setBigDecimal(hqlVariableName, (BigDecimal) BeanManager.convertObject(hqlDataValue.getStringValue(), BigDecimal.class));
			} else if (hqlDataType.getStringValue().equals("Timestamp")) {
				utilhb.setTimestamp(hqlVariableName, (Timestamp) BeanManager.convertObject(hqlDataValue.getStringValue(), Timestamp.class));
			} else {
				// Por defecto se asume un String
				utilhb.setString(hqlVariableName, (String) BeanManager.convertObject(hqlDataValue.getStringValue(), String.class));
			}

		}

	}
}
