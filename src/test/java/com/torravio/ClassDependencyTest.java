/*
 * Tests the class dependency filler and processor. The filler finds classes on the class path that
 * depend on a given class and stores one Tclassdependency row per dependant, or a NO_DEPENDENCIES
 * marker row when there are none. The processor reads those rows for a class, collects the active
 * transactions that run the dependant commands, and returns them one page at a time. Rows are
 * prepared with TestSupport.save and read back with inSession.
 */
package com.torravio;

import static com.torravio.TestSupport.inSession;
import static com.torravio.TestSupport.run;
import static com.torravio.TestSupport.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.core.Tclassdependency;
import com.torravio.hb.persistence.core.TclassdependencyKey;
import com.torravio.hb.persistence.trans.Tcommandmanagement;
import com.torravio.hb.persistence.trans.TcommandmanagementKey;
import com.torravio.hb.persistence.trans.Transaction;
import com.torravio.hb.persistence.trans.TransactionKey;
import com.torravio.processor.ClassDependencyFillerThread;
import com.torravio.processor.ClassDependencyProcessor;
import com.torravio.processor.images.InsertImageProcessorAccount;
import com.torravio.query.GenericLov;

import org.junit.Test;

public class ClassDependencyTest {

	@Test
	public void fillerRecordsTheDependantsOfAClassFromTheClassPath() throws Exception {
		String table = "com.torravio.dto.management.Table";
		// Called through run directly, so the work happens on the test thread and finishes before
		// the assertions.
		new ClassDependencyFillerThread(table).run();
		Tclassdependency lov = inSession(() -> (Tclassdependency) Helper.getBean(Tclassdependency.class,
				new TclassdependencyKey(table, GenericLov.class.getName())));
		// GenericLov depends on Table, and its row names GenericLov itself as the command.
		assertEquals(GenericLov.class.getName(), lov.getAbstractcommand());
		// InsertImageProcessorAccount also depends on Table and gets a row, but that row's
		// abstractcommand stays null; a missing row would throw here instead.
		assertNull(inSession(() -> ((Tclassdependency) Helper.getBean(Tclassdependency.class,
				new TclassdependencyKey(table, InsertImageProcessorAccount.class.getName()))).getAbstractcommand()));

		String nobodyUsesIt = getClass().getName();
		new ClassDependencyFillerThread(nobodyUsesIt).run();
		// A class that nothing depends on still gets one row, keyed with NO_DEPENDENCIES as the
		// dependant.
		assertTrue(inSession(() -> Helper.getBean(Tclassdependency.class,
				new TclassdependencyKey(nobodyUsesIt, ClassDependencyFillerThread.NO_DEPENDENCIES))) != null);
	}

	@Test
	public void processorListsTheTransactionsOfDependantCommandsByPage() throws Exception {
		TclassdependencyKey key = new TclassdependencyKey("dep.Clase", "dep.Comando");
		Tclassdependency dependency = new Tclassdependency(key);
		dependency.setAbstractcommand("dep.Comando");
		// Three transactions running dep.Comando are active (D1/100, D2/200, D3/300), while D4/400
		// has flag "0". Only D1/100 gets a Spanish description.
		save(dependency, new Tcommandmanagement(new TcommandmanagementKey("D1", "100"), "dep.Comando", "1"),
				new Tcommandmanagement(new TcommandmanagementKey("D2", "200"), "dep.Comando", "1"),
				new Tcommandmanagement(new TcommandmanagementKey("D3", "300"), "dep.Comando", "1"),
				new Tcommandmanagement(new TcommandmanagementKey("D4", "400"), "dep.Comando", "0"),
				new Transaction(new TransactionKey("ES", "D1", "100", "01", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP), "CUENTAS"));
		// Each run replaces the placeholder page number P; requestedRecords of 2 sets the page
		// size.
		String xml = "<detail language='ES'><field name='_CLASSNAME' value='dep.Clase'/><field name='_FIRE_THREAD' value='0'/>"
				+ "<table name='TCLASEDEPENDENCIAS'/><table name='FORM_DEPENDENCIES' requestedRecords='2' pageNumber='P'/></detail>";

		Detail first = run(new ClassDependencyProcessor(), xml.replace("'P'", "'1'"));
		// With _FIRE_THREAD set to 0, the processor answers _KEEP_QUERYING as 0.
		assertEquals("0", first.findFieldByName("_KEEP_QUERYING").getValue());
		// Three comma-separated entries, one per active transaction, so the inactive D4 is left
		// out.
		assertEquals(3, first.findFieldByName("TRANSACTION_CRITERIA").getStringValue().split(",").length);
		Table page = first.findTableByName("FORM_DEPENDENCIES");
		// Three records at two per page: page 1 holds two and flags more pages.
		assertEquals(2, page.getRecordCount());
		assertEquals("1", page.getHasMorePages());

		Detail second = run(new ClassDependencyProcessor(), xml.replace("'P'", "'2'"));
		Table last = second.findTableByName("FORM_DEPENDENCIES");
		// Page 2 holds the one remaining record and reports no further pages.
		assertEquals(1, last.getRecordCount());
		assertEquals("0", last.getHasMorePages());
		// The description CUENTAS, taken from TTRANSACCIONES, appears on one of the two pages.
		assertTrue((first.toXml() + second.toXml()).contains("value=\"CUENTAS\""));

		// dep.Solo has only the NO_DEPENDENCIES marker, so the transactions listed are those
		// running dep.Solo itself.
		save(new Tclassdependency(new TclassdependencyKey("dep.Solo", ClassDependencyFillerThread.NO_DEPENDENCIES)),
				new Tcommandmanagement(new TcommandmanagementKey("D5", "500"), "dep.Solo", "1"));
		Detail itself = run(new ClassDependencyProcessor(), xml.replace("'P'", "'1'").replace("dep.Clase", "dep.Solo"));
		// A single entry made of the subsystem and transaction codes joined without a separator:
		// D5 plus 500.
		assertEquals("D5500", itself.findFieldByName("TRANSACTION_CRITERIA").getValue());

		// With _FIRE_THREAD empty, no _KEEP_QUERYING field is set at all.
		Detail unfired = run(new ClassDependencyProcessor(), xml.replace("'P'", "'1'").replace("value='0'", "value=''"));
		assertNull(unfired.findFieldByName("_KEEP_QUERYING"));
	}
}
