/*
 * Exercises query and maintenance commands end to end: each test builds a request Detail from an
 * XML string and runs one command through TestSupport.run, which calls CommandRunner.run as
 * startup does. It then checks the returned Detail's fields, tables, paging attributes or response
 * code. Rows are stored first with TestSupport.save in the shared in-memory database. Dependency
 * rows use per-test prefixes (insp., lov., clean.), so each like-query sees only its own test's
 * rows, while the cleaner test removes every dependency whichever tests ran before.
 */
package com.torravio;

import static com.torravio.TestSupport.count;
import static com.torravio.TestSupport.run;
import static com.torravio.TestSupport.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torravio.common.ApplicationDates;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.core.Tclassdependency;
import com.torravio.hb.persistence.core.TclassdependencyKey;
import com.torravio.hb.persistence.frontend.Tconsultablefield;
import com.torravio.hb.persistence.frontend.TconsultablefieldKey;
import com.torravio.hb.persistence.frontend.Tconsultablefieldid;
import com.torravio.maintenance.DisableFinancial;
import com.torravio.maintenance.EnableFinancial;
import com.torravio.maintenance.HQLInspector;
import com.torravio.maintenance.VoidMaintenace;
import com.torravio.processor.CommandRunner;
import com.torravio.query.GenericLov;
import com.torravio.query.GetTableMetaData;
import com.torravio.query.VoidQuery;
import com.torravio.server.task.ClassDependencyCleaner;

import org.junit.Test;

public class CommandsTest {

	/**
	 * Request shared by the void and financial tests: a scalar field, a map field, a table
	 * FINANCIERO carrying paging, a criterion length and a hinted field, and a table EXCHANGE
	 * whose alias x differs from its name.
	 */
	private static final String TABLES = "<detail type='MAN' user='U' language='ES'><field name='X' value='1'/>"
			+ "<field name='M'><entry key='1D' value='1'/></field><table name='FINANCIERO' alias='f' hasMorePages='1'>"
			+ "<criterion name='C' value='a' length='4'/><record><field name='A' value='v' hint='H'/>"
			+ "<field name='B'/></record></table><table name='EXCHANGE' alias='x'/></detail>";

	@Test
	public void voidCommandsReturnTheDetailUnchanged() throws Exception {
		// The reference is the parsed request serialized once, so the comparison is against
		// Detail's own output, not against the single-quoted source text.
		String xml = Detail.valueOf(TABLES).toXml();
		assertEquals(xml, run(new VoidQuery(), TABLES).toXml());
		assertEquals(xml, run(new VoidMaintenace(), TABLES).toXml());
		// Guards that the round trip keeps the less common attributes; the serialized form uses
		// double quotes, hence the escaped search strings.
		for (String kept : new String[] { "hasMorePages=\"1\"", "<entry key=\"1D\" value=\"1\"/>", "length=\"4\"", "hint=\"H\"" })
			assertTrue(kept, xml.contains(kept));
	}

	@Test
	public void financialHeadersMarkFinancieroAndRenameExchange() throws Exception {
		// Enable is expected to flag FINANCIERO and reset EXCHANGE's alias from x to its own name;
		// disable starts from a flagged table and is expected to clear the flag and give the alias
		// EXCHANGE_.
		Detail enabled = run(new EnableFinancial(), TABLES);
		assertTrue(enabled.findTableByName("FINANCIERO").isFinancial());
		assertEquals("EXCHANGE", enabled.findTableByName("EXCHANGE").getAlias());
		Detail disabled = run(new DisableFinancial(), TABLES.replace("name='FINANCIERO'", "name='FINANCIERO' financial='true'"));
		assertFalse(disabled.findTableByName("FINANCIERO").isFinancial());
		assertEquals("EXCHANGE_", disabled.findTableByName("EXCHANGE").getAlias());
	}

	@Test
	public void hqlInspectorListsRowsOrTheError() throws Exception {
		// Two rows under insp.A, with dependants insp.B and insp.C, so the inspector query has
		// exactly two answers.
		save(new Tclassdependency(new TclassdependencyKey("insp.A", "insp.B")),
				new Tclassdependency(new TclassdependencyKey("insp.A", "insp.C")));
		// INGRESOHQL carries the query text; each THQLVALORES record binds one named parameter by
		// name, type and value, here :c as the String insp.%.
		String xml = "<detail><field name='INGRESOHQL' value=\"#Q#\"/><table name='THQLVALORES'><record>"
				+ "<field name='HQLNOMBRE' value='c'/><field name='HQLTIPODATO' value='String'/>"
				+ "<field name='HQLVALOR' value='insp.%'/></record></table></detail>";
		Detail ok = run(new HQLInspector(), xml.replace("#Q#",
				"select o.pk.comando_dependiente from Tclassdependency o where o.pk.comando like :c order by 1"));
		// 0 means no error; with order by 1 the rows come as insp.B then insp.C, so record number
		// 1 is insp.C.
		assertEquals("0", ok.findFieldByName("CONTROLRESPUESTAERROR").getValue());
		Table rows = ok.findTableByName("THQLINSPECCION");
		assertEquals(2, rows.getRecordCount());
		assertEquals("insp.C", rows.findRecordByNumber(1).findFieldByName("RESPUESTA").getValue());
		// abstractcommand is never set on the saved rows, so both answers are expected as records
		// holding null values, not as missing records.
		Table nulls = run(new HQLInspector(), xml.replace("#Q#", "select o.abstractcommand from Tclassdependency o where o.pk.comando like :c"))
				.findTableByName("THQLINSPECCION");
		assertEquals(2, nulls.getRecordCount());
		assertNull(nulls.findRecordByNumber(0).findFieldByName("RESPUESTA").getValue());

		// An unknown entity is expected to set the error flag to 1 and put the failure message,
		// which names the entity, in ERRORHQL.
		Detail broken = run(new HQLInspector(), xml.replace("#Q#", "select o from NoEntity o where o.x like :c"));
		assertEquals("1", broken.findFieldByName("CONTROLRESPUESTAERROR").getValue());
		assertTrue(broken.findFieldByName("ERRORHQL").getStringValue().contains("NoEntity"));
	}

	@Test
	public void genericLovPagesHqlAndSqlByPrefix() throws Exception {
		// Five dependants under lov.A and one under lov.B; the criterion value lov.A has no
		// wildcard, so like matches only the lov.A rows.
		for (String dependant : new String[] { "1", "2", "3", "4", "5" })
			save(new Tclassdependency(new TclassdependencyKey("lov.A", "lov.A" + dependant)));
		save(new Tclassdependency(new TclassdependencyKey("lov.B", "lov.B1")));
		// Criterion com binds :com, and the record template names the output fields DEP and COM;
		// two records per page, page 2 requested.
		String xml = "<detail><table name='TLOV' requestedRecords='2' pageNumber='2'><criterion name='com' value='lov.A'/>"
				+ "<record><field name='DEP'/><field name='COM'/></record></table></detail>";

		GenericLov hql = new GenericLov();
		hql.setTable("TLOV");
		hql.setHql("select o.pk.comando_dependiente, o.pk.comando from Tclassdependency o where o.pk.comando like :com order by 1");
		Table hqlPage = run(hql, xml).findTableByName("TLOV");
		// Page 2 of size 2 skips lov.A1 and lov.A2 and gives lov.A3 and lov.A4; lov.A5 is still
		// left, so hasMorePages is 1.
		assertPage(hqlPage, "lov.A3", "lov.A4", "1");

		GenericLov sql = new GenericLov();
		sql.setTable("TLOV");
		// SQL variant: the column aliases DEP and COM match the record template names.
		sql.setQuery("select comando_dependiente DEP, comando COM from TCLASEDEPENDENCIAS where comando like :com order by 1");
		Table sqlPage = run(sql, xml.replace("pageNumber='2'", "pageNumber='3'")).findTableByName("TLOV");
		// Page 3 holds only lov.A5, the fifth of five rows, so there is one record and
		// hasMorePages is 0.
		assertPage(sqlPage, "lov.A5", null, "0");

		GenericLov noQuery = new GenericLov();
		noQuery.setTable("TLOV");
		// With a table but neither hql nor query set, the code is LOV002; with no table set at
		// all, it is FIT033.
		assertEquals("LOV002", run(noQuery, xml).getResponse().getCode());
		assertEquals("FIT033", run(new GenericLov(), xml).getResponse().getCode());

		GenericLov single = new GenericLov();
		single.setTable("TLOV");
		single.setQuery("select abstractcommand DEP from TCLASEDEPENDENCIAS where comando like :com");
		// Template cut to DEP alone for a one-column query; page 1 of size 2 returns two of the
		// five rows, each DEP null because abstractcommand is never set.
		Table nulls = run(single, xml.replace("pageNumber='2'", "pageNumber='1'").replace("<field name='COM'/>", "")).findTableByName("TLOV");
		assertEquals(2, nulls.getRecordCount());
		assertNull(nulls.findRecordByNumber(0).findFieldByName("DEP").getValue());
		GenericLov badName = new GenericLov();
		badName.setTable("TLOV");
		badName.setQuery("select comando DEP, comando COM from TCLASEDEPENDENCIAS");
		// A single template field named DEP,COM is expected to fail with QRY001.
		assertEquals("QRY001", run(badName, xml.replace("'DEP'/><field name='COM'", "'DEP,COM'")).getResponse().getCode());
	}

	/**
	 * Checks a page of lov.A dependants: one record when second is null, else two, and the first
	 * record must carry exactly the two template fields.
	 */
	private static void assertPage(Table page, String first, String second, String hasMorePages) {
		assertEquals(second == null ? 1 : 2, page.getRecordCount());
		Record record = page.getRecords().get(0);
		assertEquals(2, record.getFields().size());
		assertEquals(first, record.findFieldByName("DEP").getValue().toString());
		assertEquals("lov.A", record.findFieldByName("COM").getValue().toString());
		if (second != null)
			assertEquals(second, page.getRecords().get(1).findFieldByName("DEP").getValue().toString());
		assertEquals(hasMorePages, page.getHasMorePages());
	}

	@Test
	public void tableMetaDataGivesConsultableFieldsOrTheTableList() throws Exception {
		// Four consultable fields of TMETA, each with a flag, length and datatype, plus an ES
		// label CUENTA for field 901 valid until the default expiry.
		save(new Tconsultablefieldid(901, "TMETA", "CCUENTA", "1", 12, "String"),
				new Tconsultablefieldid(902, "TMETA", "FHASTA", "1", 7, "Timestamp"),
				new Tconsultablefieldid(903, "TMETA", "FDESDE", "0", 7, "Timestamp"),
				new Tconsultablefieldid(904, "TMETA", "SALDO", "0", 16, "BigDecimal"),
				new Tconsultablefield(new TconsultablefieldKey("ES", 901, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP), "CUENTA"));
		// The request names TMETA in __TABLE_NAME__ and also carries an unrelated table OTRA,
		// which the result is expected to drop.
		Detail detail = run(new GetTableMetaData(),
				"<detail language='ES'><field name='__TABLE_NAME__' value='TMETA'/><table name='OTRA'/></detail>");
		assertEquals(1, detail.getTables().size());
		Table table = detail.findTableByName("TMETA");
		assertTrue(table.isSpecial() && table.isReadonly());
		Record record = table.findRecordByNumber(0);
		// Expected order of both the record fields and the criteria, which differs from the order
		// the ids were saved in.
		String[] order = { "FDESDE", "FHASTA", "CCUENTA", "SALDO" };
		for (int i = 0; i < order.length; i++) {
			assertEquals(order[i], record.getFields().get(i).getName());
			assertEquals(order[i], table.getCriteria().get(i).getName());
		}
		assertEquals("CUENTA", record.findFieldByName("CCUENTA").getHint());
		assertEquals(Integer.valueOf(12), record.findFieldByName("CCUENTA").getLength());
		assertEquals("BigDecimal", record.findFieldByName("SALDO").getDatatype());

		// Without __TABLE_NAME__ but with a LOV field naming table TT, the command is expected to
		// list tables; the criteria TFORM and FORM are only leading parts of the one expected row.
		Table tables = run(new GetTableMetaData(), "<detail><field name='LOV' value='TT'/><table name='TT'>"
				+ "<criterion name='TABLE_NAME' value='TFORM'/><criterion name='COMMENTS' value='FORM'/>"
				+ "<record><field name='TABLE_NAME'/><field name='COMMENTS'/></record></table></detail>").findTableByName("TT");
		assertEquals(1, tables.getRecordCount());
		assertEquals("TFORMATOXML", tables.findRecordByNumber(0).findFieldByName("TABLE_NAME").getValue());
		assertEquals("FORMULARIOS XML", tables.findRecordByNumber(0).findFieldByName("COMMENTS").getValue());
	}

	@Test
	public void classDependencyCleanerDeletesEveryDependency() throws Exception {
		save(new Tclassdependency(new TclassdependencyKey("clean.A", "clean.B")));
		// Runs the task by class name through CommandRunner.main, as startup does; afterwards no
		// class dependency row may remain, including rows saved by other tests.
		CommandRunner.main(new String[] { ClassDependencyCleaner.class.getName() });
		assertEquals(0, count("select count(*) from Tclassdependency"));
	}
}
