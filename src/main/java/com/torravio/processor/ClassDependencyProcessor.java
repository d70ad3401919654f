/*
 * Answers a query for the transactions affected by a class. It can start
 * ClassDependencyFillerThread to rebuild the dependency rows, and it reports in _KEEP_QUERYING
 * whether rows exist yet. Once they do, it fills FORM_DEPENDENCIES with one page of subsystem and
 * transaction pairs. The pairs come from active Tcommandmanagement rows whose command is either
 * the abstract command recorded for a dependant or, when the class has no dependants, the class
 * itself. They are filtered by the table's CSUBSISTEMA and CTRANSACCION criteria, and the full set
 * is also written to TRANSACTION_CRITERIA.
 */
package com.torravio.processor;

import com.torravio.common.ApplicationDates;
import com.torravio.common.FileHelper;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.core.Tclassdependency;
import com.torravio.hb.persistence.trans.Tcommandmanagement;
import com.torravio.hb.persistence.trans.Transaction;
import com.torravio.hb.persistence.trans.TransactionKey;
import com.torravio.processor.query.QueryCommand;
import com.torravio.util.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Consulta el árbol de dependencias de la clase especificada.
 */
public class ClassDependencyProcessor extends QueryCommand {
    private static final String TRANSACTION_CRITERIA_FIELDNAME = "TRANSACTION_CRITERIA";

    public static void main(String[] args) throws Exception {
	ClassDependencyProcessor cdp = new ClassDependencyProcessor();
	cdp.execute(Detail.valueOf(FileHelper.readFile("/media/DATA/torravio/debug/cda/in.xml")));
    }

    public Detail execute(Detail detail) throws Exception {
	String className = detail.findFieldByNameCreate("_CLASSNAME").getStringValue();
	if (StringUtils.isBlank(className)) {
	    return detail;
	}

	// A blank flag ends the call; "1" starts a rebuild, and any other value only reads what is
	// stored, which lets a caller poll after the first request.
	String fireThread = detail.findFieldByNameCreate("_FIRE_THREAD").getStringValue();
	if (StringUtils.isBlank(fireThread)) {
	    return detail;
	}

	if ("1".equals(fireThread))
	    new Thread(new ClassDependencyFillerThread(className)).start();

	Table classTable = detail.findTableByName("TCLASEDEPENDENCIAS");
	if (classTable == null)
	    return detail;

	// The thread runs asynchronously, so right after it is started the rows may not exist yet; 1
	// tells the caller to query again.
	boolean keepQuerying = this.getDependencyList(className).isEmpty();

	detail.findFieldByNameCreate("_KEEP_QUERYING").setValue(keepQuerying ? "1" : "0");
	if (keepQuerying)
	    return detail;

	Table formsTable = detail.findTableByName("FORM_DEPENDENCIES");

	if (formsTable == null) {
	    return detail;
	}

	formsTable.clearRecords();

	String criSubs = formsTable.findCriterionByName("CSUBSISTEMA").getStringValue();
	String criTrans = formsTable.findCriterionByName("CTRANSACCION").getStringValue();

	// Blank criteria become % so the like filters match every code.
	criSubs = StringUtils.isBlank(criSubs) ? "%" : criSubs;
	criTrans = StringUtils.isBlank(criTrans) ? "%" : criTrans;

	List<Tclassdependency> ltcd = this.getDependencyList(className);

	// The set merges pairs reached through several dependants; its iteration order is the
	// HashSet's, not sorted.
	Set<Pair<String, String>> transactionSet = new HashSet<Pair<String, String>>();

	for (Tclassdependency tcd : ltcd) {

	    String abstractCommand = tcd.getAbstractcommand();

	    if (StringUtils.isNotBlank(abstractCommand)) {
		transactionSet.addAll(this.retrieveCommandsManagement(abstractCommand, criSubs, criTrans));
	    }

	    if (ClassDependencyFillerThread.NO_DEPENDENCIES.equals(tcd.getPk().getComando_dependiente())) {
		transactionSet.addAll(this.retrieveCommandsManagement(tcd.getPk().getComando(), criSubs, criTrans));
	    }
	}

	List<String> lTransactions = new ArrayList<String>();
	for (Pair<String, String> pair : transactionSet) {
	    // Each entry is the subsystem code followed directly by the transaction code, and the
	    // entries are joined with commas.
	    lTransactions.add(pair.getFirst().concat(pair.getSecond()));
	}

	detail.findFieldByNameCreate(TRANSACTION_CRITERIA_FIELDNAME).setValue(
		StringUtils.join(lTransactions, ","));

	int recordCount = 0;
	// With 10 requested records on page 3, beginingRecord is 20, so the first 20 pairs are skipped
	// before records are added.
	int beginingRecord = formsTable.getRequestedRecords() * (formsTable.getPageNumber() - 1);
	for (Pair<String, String> pair : transactionSet) {

	    // recordCount counts every pair visited, skipped ones included.
	    if ((recordCount++) < (beginingRecord))
		continue;

	    Record record = new Record(formsTable.getRecordCount());

	    Field fSubsystem = new Field(formsTable.getAlias(), "CSUBSISTEMA", pair.getFirst());
	    record.addField(fSubsystem);

	    Field fTransaction = new Field(formsTable.getAlias(), "CTRANSACCION", pair.getSecond());
	    record.addField(fTransaction);

	    // The description is read in the request language with "01" and the default expiry
	    // timestamp in the key; a missing transaction yields SIN DESCRIPCION.
	    TransactionKey tKey = new TransactionKey(detail.getLanguage(), pair.getFirst(), pair.getSecond(), "01",
		    ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
	    Transaction t = (Transaction) Helper.getBean(Transaction.class, tKey);

	    Field fDescription = new Field(formsTable.getAlias(), "DESCRIPCION", t != null ? t.getDescripcion()
		    : "SIN DESCRIPCION");
	    record.addField(fDescription);

	    formsTable.addRecord(record);

	    // Stops once the page is full.
	    if (formsTable.getRecordCount() == formsTable.getRequestedRecords().intValue())
		break;
	}

	// With 25 pairs and pages of 10, page 1 stops after visiting 10 and reports 1; page 3 visits
	// all 25 and reports 0.
	formsTable.setHasMorePages(transactionSet.size() > recordCount ? "1" : "0");

	return detail;
    }

    /**
     * Only rows with activado '1' count, and like lets % criteria match all subsystems or
     * transactions.
     */
    private Set<Pair<String, String>> retrieveCommandsManagement(String comando, String criSubs, String criTrans) {
	Set<Pair<String, String>> transactionSet = new HashSet<Pair<String, String>>();
	UtilHB util = new UtilHB(
		"from Tcommandmanagement o where o.comando = :comando and o.activado = '1' "
			+ " and o.pk.csubsistema like :csubsistema "
			+ " and o.pk.ctransaccion like :ctransaccion");

	util.setString("comando", comando);
	util.setString("csubsistema", criSubs);
	util.setString("ctransaccion", criTrans);

	List<Tcommandmanagement> ltcm = util.getList(false);

	for (Tcommandmanagement tcm : ltcm) {
	    transactionSet.add(new Pair<String, String>(tcm.getPk().getCsubsistema(), tcm.getPk().getCtransaccion()));
	}

	return transactionSet;
    }

    /**
     * An empty result means the filler has stored nothing for the class, either because it has not
     * finished or because the class was not found.
     */
    private List<Tclassdependency> getDependencyList(String className) {
	UtilHB util = new UtilHB("from Tclassdependency o where o.pk.comando=:comando");
	util.setString("comando", className);

	return util.getList(false);
    }
}
