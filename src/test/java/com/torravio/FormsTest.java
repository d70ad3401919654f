/*
 * Stores five form definitions once per class and checks two queries over them. One lists the
 * current forms that attach a given subsystem and transaction; the other counts current forms per
 * criterion. Each form is webPage XML with sub/tra properties, an optional title and an optional
 * attached webPage. F1-400 expires in 2000, F1-300 attaches nothing and F2-100 is empty. That
 * leaves F1-100 and F1-200 as the only current forms attaching F1-900.
 */
package com.torravio;

import static com.torravio.TestSupport.inSession;
import static com.torravio.TestSupport.run;
import static org.junit.Assert.assertEquals;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.gene.front.Tforms;
import com.torravio.hb.persistence.gene.front.TformsKey;
import com.torravio.query.RetrieveFormDependencies;
import com.torravio.reports.query.GetNumbersTransactions;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

public class FormsTest {

	/**
	 * Properties fragment that makes a form attach F1-900.
	 */
	private static final String ATTACHES_900 = "<attached><webPage subsystem='F1' transaction='900'/></attached>";

	@BeforeClass
	public static void forms() throws Exception {
		form("F1", "100", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, "<title>CUENTAS</title>" + ATTACHES_900);
		form("F1", "200", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, ATTACHES_900);
		form("F1", "300", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, "<title>OTRO</title>");
		form("F1", "400", Timestamp.valueOf("2000-01-01 00:00:00"), ATTACHES_900);
		form("F2", "100", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, "");
	}

	private static void form(String subsystem, String transaction, Timestamp fhasta, String properties) throws Exception {
		String xml = "<webPage><properties sub='" + subsystem + "' tra='" + transaction + "'>" + properties + "</properties></webPage>";
		// The CLOB is created from the open session's LobHelper, so the save runs inside inSession
		// rather than through save.
		inSession(() -> {
			Helper.saveOrUpdate(new Tforms(new TformsKey(subsystem, transaction, fhasta),
					Helper.getSession().getLobHelper().createClob(xml)));
			return null;
		});
	}

	@Test
	public void retrieveFormDependenciesListsTheCurrentFormsThatAttachIt() throws Exception {
		String xml = "<detail><field name='CSUBSISTEMA' value='F1'/><field name='CTRANSACCION' value='900'/></detail>";
		Detail detail = run(new RetrieveFormDependencies(), xml);
		// The joined criteria come in no asserted order, so they are sorted first; 300 attaches
		// nothing and 400 is expired, which leaves 100 and 200.
		assertEquals("F1100,F1200", sorted(detail.findFieldByName("TRANSACTION_CRITERIA").getStringValue()));
		Set<String> found = new TreeSet<String>();
		for (Record record : detail.findTableByName("FORM_DEPENDENCIES").getRecords())
			found.add(record.findFieldByName("CTRANSACCION").getValue() + " " + record.findFieldByName("DESCRIPCION").getValue());
		// Form 200 has no title, so its expected description is the fallback text carrying
		// F1-900-01; the TreeSet makes the check independent of record order.
		assertEquals("[100 CUENTAS, 200 FORMULARIO SIN TITULO <F1-900-01>]", found.toString());

		// requestedRecords 1 on page 1 of two matches gives one record with more pages left.
		Table page = run(new RetrieveFormDependencies(), xml.replace("</detail>",
				"<table name='FORM_DEPENDENCIES' requestedRecords='1' pageNumber='1'/></detail>")).findTableByName("FORM_DEPENDENCIES");
		assertEquals(1, page.getRecordCount());
		assertEquals("1", page.getHasMorePages());
		// A CTRANSACCION criterion of 2% narrows both the table and TRANSACTION_CRITERIA to F1200.
		Detail filtered = run(new RetrieveFormDependencies(), xml.replace("</detail>",
				"<table name='FORM_DEPENDENCIES'><criterion name='CTRANSACCION' value='2%'/></table></detail>"));
		assertEquals("F1200", filtered.findFieldByName("TRANSACTION_CRITERIA").getValue());
		assertEquals(1, filtered.findTableByName("FORM_DEPENDENCIES").getRecordCount());

		// Without CTRANSACCION the command answers FDA-001 with the message below.
		Detail missing = run(new RetrieveFormDependencies(), "<detail><field name='CSUBSISTEMA' value='F1'/></detail>");
		assertEquals("FDA-001", missing.getResponse().getCode());
		assertEquals("CAMPO DE CONTROL CTRANSACCION NO ENCONTRADO", missing.getResponse().getMessage());
	}

	private static String sorted(String commaJoined) {
		// Splits on commas, sorts through a TreeSet, which also drops duplicates, and joins again.
		return String.join(",", new TreeSet<String>(Arrays.asList(commaJoined.split(","))));
	}

	@Test
	public void getNumbersTransactionsCountsTheCurrentFormsOfTheCriterion() throws Exception {
		// One summary record: subsystems and transactions as comma lists, and NUMERO as an Integer
		// count; F1-400 is expired, so the count is three.
		Record subsystem = run(new GetNumbersTransactions(),
				"<detail><table name='TFORMATOXML'><criterion name='CSUBSISTEMA' value='F1'/></table></detail>")
				.findTableByName("TFORMATOXML").findRecordByNumber(0);
		assertEquals("F1,F1,F1", subsystem.findFieldByName("CSUBSISTEMA").getValue());
		assertEquals("100,200,300", subsystem.findFieldByName("CTRANSACCION").getValue());
		assertEquals(3, subsystem.findFieldByName("NUMERO").getValue());

		// A criterion without a value does not filter: F1 100, 200, 300 and F2 100 make four.
		Record all = run(new GetNumbersTransactions(), "<detail><table name='TFORMATOXML'><criterion name='CSUBSISTEMA'/></table></detail>")
				.findTableByName("TFORMATOXML").findRecordByNumber(0);
		assertEquals(4, all.findFieldByName("NUMERO").getValue());

		Record both = run(new GetNumbersTransactions(), "<detail><table name='TFORMATOXML'><criterion name='CSUBSISTEMA' value='F1'/>"
				+ "<criterion name='CTRANSACCION' value='2%'/></table></detail>").findTableByName("TFORMATOXML").findRecordByNumber(0);
		assertEquals("200", both.findFieldByName("CTRANSACCION").getValue());
		// A criterion name containing a space is expected to give QRY001.
		assertEquals("QRY001", run(new GetNumbersTransactions(), "<detail><table name='TFORMATOXML'><criterion name='CSUBSISTEMA X' value='F1'/>"
				+ "</table></detail>").getResponse().getCode());
	}
}
