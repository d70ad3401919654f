/*
 * Builds a one-row summary of the form transactions in the TFORMATOXML table of a request. execute
 * stores that table in a field, then fillTable runs getSolicitude's query and replaces the table's
 * records. The query selects subsystem and transaction keys of Tforms rows whose fhasta equals the
 * default expiry timestamp, adds any criteria taken from the table, and orders by subsystem then
 * transaction. The single result record holds both key lists joined by commas plus the row count.
 */
package com.torravio.reports.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.query.QueryCommand;
import com.torravio.query.GetFieldsTable;
import com.torravio.query.QueryHelper;

import java.util.List;

public class GetNumbersTransactions extends QueryCommand {

	private static final long serialVersionUID = 1L;

	private Table                tableformularios;
	
	/**
	 * Only the two key columns are selected, so each result row is an Object[] with subsystem at
	 * index 0 and transaction at index 1.
	 */
	private final String consulta=" select tf.pk.csubsistema,tf.pk.ctransaccion  "
	+ "from com.torravio.hb.persistence.gene.front.Tforms tf "
	+ "where tf.pk.fhasta = :pfhasta ";
	
	private static final String ORDEN= " order by tf.pk.csubsistema,tf.pk.ctransaccion ";
	
	public GetNumbersTransactions(){
		super();
	}


    public Detail execute(Detail pDetail) throws Exception {
    	tableformularios = pDetail.findTableByName("TFORMATOXML");
		fillTable();
		return pDetail;    
	}


    
    /**
     * Relies on tableformularios having been set by execute, because the criteria are read from
     * it.
     */
    public List getSolicitude() throws Exception{
    	UtilHB utilHB = new UtilHB();
    	GetFieldsTable criteriosTforms=new GetFieldsTable(tableformularios);
    	// "tf" is the alias used in consulta.
    	criteriosTforms.completeCriteria("tf");


    	utilHB.setSentence(new StringBuilder(consulta)
    	.append(criteriosTforms.getWhereAdicional())
    	.append(ORDEN)
    	.toString());
		utilHB.setTimestamp("pfhasta", ApplicationDates.getDefaultExpiryTimestamp());
        QueryHelper.addRestriction(utilHB, criteriosTforms.getLCriteria());
        utilHB.setReadonly(true);
		return utilHB.getList(false);
       
    }
    
    private void fillTable() throws Exception {
    	String csubsistema="";
    	String ctransaccion="";
    	List listforms=getSolicitude();
        // Existing records are cleared so the table ends with exactly one summary record.
        tableformularios.clearRecords();
        int count=0;
        for (int i=0;i<listforms.size();i++) {
        	Object[] row=(Object[])listforms.get(i);
            // Adds a comma before every value except the first. For rows (01,100) and (02,200)
            // this gives "01,02", "100,200" and NUMERO 2. With no rows, both strings are empty and
            // NUMERO is 0, but a record is still added.
            if(count !=0){
            	csubsistema+=",";
            	ctransaccion+=",";
            }
        	csubsistema+= row[0];
        	ctransaccion+= row[1];
        	count++;
        }
        Record rec = new Record();
        rec.findFieldByNameCreate("CSUBSISTEMA").setValue(csubsistema);
        rec.findFieldByNameCreate("CTRANSACCION").setValue(ctransaccion);
        rec.findFieldByNameCreate("NUMERO").setValue(count);
        tableformularios.addRecord(rec);
    }
}
