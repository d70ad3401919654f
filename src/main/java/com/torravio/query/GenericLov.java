/*
 * Runs a list-of-values query, SQL or HQL, and fills the Detail table named by setTable with one
 * page of rows. execute checks that the table exists, that a query was set and that the table's
 * first record names the wanted fields, then uses HQL when set and SQL otherwise. Both paths bind
 * every table criterion as a prefix match, bind FHASTA to the default expiry date, page by the
 * table's page number and requested record count, and clear the table just before rows are added.
 * The SQL path is wrapped between two Oracle session changes of the optimizer mode.
 */
package com.torravio.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.dtoutils.ScrollToPage;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.management.Criterion;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.query.QueryCommand;

import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;

public class GenericLov extends QueryCommand 
{
	private static final long serialVersionUID = 1L;
	private SQLQuery querySql;
	private String sql = "",hql="";
	/**
	 * size counts the rows added by executeSqlQuery, and selectFields grows on each
	 * prepareSqlQuery. Neither is reset, so both start empty only on a new instance.
	 */
	private Integer size=0;
	private UtilHB queryHql;
	private String requestedTable = "";
	private String[] requestedFields;
	private String selectFields="";
	private Table table;
	public Detail execute(Detail requestDetail) throws Exception 
	{
		table = requestDetail.findTableByName(this.requestedTable);
		if (table == null) {
			throw new TorravioException("FIT033","TABLA ESPECIFICADA [{0}] NO ENCONTRADA EN EL DETAIL", new Object[]{this.requestedTable});
		}
		if ((this.sql.compareTo("")==0) && (this.hql.compareTo("")==0)) {
		       //Query no enviado
			throw new TorravioException("LOV002", "QUERY NO ENVIADO", new Object[0]);
		} 
		// Record 0 is a template: its field names are the columns to select and also the names
		// given to the fields of each result row.
		if (table.findRecordByNumber(0).getFields() == null || table.findRecordByNumber(0).getFields().isEmpty()) {
		       //NO EXISTEN REGISTROS SOLICITADOS
		       throw new TorravioException("LOV003","NO EXISTEN REGISTROS SOLICITADOS PARA LA TABLA {0} ",new Object[]{table.getAlias()});
		} else {
			this.requestedFields = new String[table.findRecordByNumber(0).getFields().size()];
		}
		// When both queries are set, HQL is used and the SQL text is ignored.
		if (this.hql.compareTo("")!=0)
		{
			this.prepareHqlQuery();//Inicia la consulta preprando todo lo necesario antes de la ejecucion real
            this.executeHqlQuery();//Ejecuta y obtiene resultado
		}else
		{
			/*** MODO DE OPTIMIZACION A PRIMERAS FILAS ***/
			this.optimizeSqlQuery(true);	    
			this.prepareSqlQuery();
            this.executeSqlQuery();
			/*** MODO DE OPTIMIZACION A TODAS LAS FILAS ***/
	 		this.optimizeSqlQuery(false);
		}
		return requestDetail;
	}  
	private void prepareSqlQuery()throws Exception 
	{
		Criterion criteria;
		String criteriaField, criteriaValue;
		
		for (int i = 0; i < this.table.findRecordByNumber(0).getFields().size(); i++) 
		{
	        // Each requested field name goes through QueryHelper.checkName before it is joined
	        // into the select list.
	        this.requestedFields[i] = QueryHelper.checkName(this.table.findRecordByNumber(0).getFields().get(i).getName());
			this.selectFields = (this.selectFields + "," + this.requestedFields[i]);
		}
		// The given SQL becomes a subquery: fields A and B over "select ..." give SELECT A,B FROM
		// (select ...) x, so only the requested columns come back, in template order.
		this.sql = ("SELECT " + this.selectFields.substring(1) + " FROM (" + this.sql + ") x");
		this.querySql = Helper.createSQLQuery(this.sql);
		
		for (int i = 0; i < this.table.getCriteria().size(); i++) 
		{
	       	criteria = this.table.getCriteria().get(i);
	        criteriaField = criteria.getName();
	        criteriaValue = criteria.getValue() != null ? criteria.getValue().toString() : "";
	        try {
	         		// Each criterion is bound as a prefix, so 01 matches anything starting with 01
	         		// and a null value binds just %, matching all. A criterion the query does not
	         		// name is only logged.
	         		this.querySql.setString(criteriaField, criteriaValue + '%');
			} catch (Exception e) 
			{
				TorravioLogger.getLogger().error("LOV001 : PARAMETRO [" + criteriaField + "], NO EXISTE EN EL SQL ENVIADO", e);
			}
		}
		
		try {
	          // FHASTA is optional; if the query has no such parameter, the failure is logged and
	          // execution goes on.
	          this.querySql.setDate("FHASTA", ApplicationDates.DEFAULT_EXPIRY_DATE);
		 } catch (Exception e)
		 {
	         TorravioLogger.getLogger().error("LOV001 : PARAMETRO [FHASTA], NO EXISTE EN EL SQL ENVIADO", e);
		 } 
		this.querySql.setReadOnly(true);
		if (this.table.getPageNumber().intValue() > 1)
		{
	          // Rows to skip before the page: page 3 with 10 requested records starts at row 20,
	          // while page 1 starts at row 0.
	          this.querySql.setFirstResult((this.table.getPageNumber().intValue() - 1) * this.table.getRequestedRecords().intValue());
		}
		this.querySql.setMaxResults(this.table.getRequestedRecords().intValue());
		this.table.clearRecords();
	}
	
	/**
	 * Replaces querySql with an Oracle ALTER SESSION statement and runs it. Because it overwrites
	 * querySql, the FIRST_ROWS call must come before prepareSqlQuery and the ALL_ROWS call after
	 * executeSqlQuery, as execute does.
	 */
	private void optimizeSqlQuery(boolean optimize) throws Exception 
	{
          this.querySql = Helper.createSQLQuery(optimize?"ALTER SESSION SET optimizer_mode = FIRST_ROWS ":"ALTER SESSION SET optimizer_mode = ALL_ROWS ");
          this.querySql.executeUpdate();
	}
	/**
	 * Ejecuta el query y lo recorre para setear los campos requeridos en la tabla special
	 */
	@SuppressWarnings("unchecked")
	private void executeSqlQuery() 
	{
		Field field;
		Record record;
		
		List<Object> list = this.querySql.list();
		for (Object row : list) 
		{
			// A single-column query returns bare values rather than arrays, so those values are
			// wrapped to be indexed the same way.
			Object[] objects = row instanceof Object[] ? (Object[]) row : new Object[] { row };
			record = new Record();
				for (int i = 0; i < objects.length-(table.getPageNumber().intValue()>1?1:0); i++)
				{
						field = new Field(this.requestedFields[i], objects[i] == null ? null : (objects[i]).toString());
						record.addField(field);
				}
			this.table.addRecord(record);
			this.size+=1;
		}
       	// Fewer rows than requested marks the last page: asking for 10 and getting 7 sets "0",
       	// while getting exactly 10 sets "1".
       	if ((this.table.getRequestedRecords() != null)&& (this.table.getRequestedRecords().intValue() > this.size)) {
             this.table.setHasMorePages("0");
        } else {
            this.table.setHasMorePages("1");
        }
	}	
	/**
	 * Prepara el query
	 */
	private void prepareHqlQuery()throws Exception
	{
		Criterion criteria;
		String criteriaField, criteriaValue;
		
		for (int i = 0; i < this.table.findRecordByNumber(0).getFields().size(); i++) {
	                    // Unlike the SQL path, field names are used as given and no select list is
	                    // built; the HQL itself decides the columns.
	                    this.requestedFields[i] = this.table.findRecordByNumber(0).getFields().get(i).getName();
	    }
	    this.queryHql=new UtilHB(this.hql);
        for (int i = 0; i < this.table.getCriteria().size(); i++) 
        {
             criteria = this.table.getCriteria().get(i);
		     criteriaField = criteria.getName();
		     criteriaValue = criteria.getValue() != null ? criteria.getValue().toString() : "";
		     try {
		                    this.queryHql.setString(criteriaField, criteriaValue + '%');
		     } catch (Exception e) 
		     {
		    	 TorravioLogger.getLogger().error("LOV001 : PARAMETRO [" + criteriaField + "], NO EXISTE EN EL HQL ENVIADO", e);
		      }
	    }
	     try {
	              this.queryHql.setDate("FHASTA", ApplicationDates.DEFAULT_EXPIRY_DATE);
	     } catch (Exception e)
	     {
	          TorravioLogger.getLogger().error("LOV001 : PARAMETRO [FHASTA], NO EXISTE EN EL HQL ENVIADO", e);
	     }
	     this.queryHql.setReadonly(true);
	     if (this.table.getPageNumber().intValue() > 1) {
	             // UtilHB takes the page number itself rather than a row offset; page 1 needs no
	             // call.
	             this.queryHql.setPage(this.table.getPageNumber());
	     }
	     this.queryHql.setRecordperpage(this.table.getRequestedRecords());
	     this.table.clearRecords();
	}
	/**
	 * Ejecuta el HQL
	 */
	private void executeHqlQuery() throws Exception
	{
		ScrollableResults rs = this.queryHql.getScroll();
		// A null scroll leaves the table empty, as cleared in prepareHqlQuery.
		if (rs != null)
		{
			// The scroll, table and field names are handed to ScrollToPage; the object itself is
			// not kept.
			new ScrollToPage(rs,this.table,this.requestedFields);
		}
		
	}

       
     /**
      * Plain SQL text, used only when no HQL is set; execute needs at least one of the two to be
      * non-empty.
      */
     public void setQuery(String querySql) 
     {
          this.sql = querySql;
     }
     
     public void setTable(String tableName) 
     {
          this.requestedTable = tableName;
     }
     public void setHql(String queryHql) 
     {
          this.hql = queryHql;
     }
}
