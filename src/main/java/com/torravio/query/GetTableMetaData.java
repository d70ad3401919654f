/*
 * Describes a table for the front end in one of two ways. When the Detail carries a non-blank LOV
 * field, it lists the schema's tables whose names start with T, with their comments, by running a
 * GenericLov over Oracle's all_tab_comments for the connected user. Otherwise it reads the table
 * name from __TABLE_NAME__, loads that table's consultable fields, and builds a special read-only
 * table with one template record and one criterion per field, replacing all tables in the Detail.
 * A blank name, a table already present or no consultable fields return the Detail unchanged.
 */
package com.torravio.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Criterion;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.frontend.Tconsultablefield;
import com.torravio.hb.persistence.frontend.TconsultablefieldKey;
import com.torravio.hb.persistence.frontend.Tconsultablefieldid;
import com.torravio.processor.query.QueryCommand;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.StringUtils;

/**
 * Recupera meta-data de una tabla o vista
 * 
 */
public class GetTableMetaData extends QueryCommand {

    private static final String TABLE_NAME = "__TABLE_NAME__";

    private static final String FHASTA = "FHASTA";

    private static final String FDESDE = "FDESDE";

    private static final String LOV = "LOV";

    /**
     * Fields come primary keys first, then by name; execute later moves FDESDE and FHASTA ahead of
     * all of them.
     */
    private static final String HQL_CONSULTABLE_FIELDS = "from Tconsultablefieldid o"
            + " where o.tablabase=:tableName" + " order by o.primarykey desc, o.campobase asc";

    /**
     * The #owner# token is replaced with the connected user. TABLE_NAME and COMMENTS are named
     * parameters that GenericLov binds, as prefixes, from criteria of the same names.
     */
    private static final String SQL_GET_TABLE_COMMENT = "select table_name, comments from all_tab_comments"
            + " where owner='#owner#' and table_type='TABLE' and table_name like 'T%'"
            + " and table_name like :TABLE_NAME and comments like :COMMENTS" + " order by table_name asc";

    /**
     * Si el Detail trae el campo de control <b>LOV</b>, consulta las tablas del esquema mediante GenericLov. Si no, toma
     * el nombre de tabla del campo <b>__TABLE_NAME__</b> y, si esa tabla no viene en el Detail, crea una nueva tabla
     * especial con sus campos y criterios consultables.
     */
    public Detail execute(Detail detail) throws Exception {

        // prueba si encuentra el parametro de busqueda LOV general, si ha sido enviado continua la ejecucion con esta clase
        String lov = getDetailField(detail, LOV);
        if (StringUtils.isNotBlank(lov)) {
            // The connection is opened only to learn the database user name, and it is closed in
            // the finally block even when GenericLov fails.
            Connection connection = null;
            try {
                connection = Helper.getConnection();
                DatabaseMetaData databaseMetaData = connection.getMetaData();
                String user = databaseMetaData.getUserName();

                String sql = SQL_GET_TABLE_COMMENT.replaceAll("#owner#", user);

                GenericLov gl = new GenericLov();
                gl.setQuery(sql);
                // The LOV field's value names the Detail table that GenericLov fills.
                gl.setTable(lov);

                return gl.execute(detail);
            } finally {
                if (connection != null) {
                    connection.close();
                }
            }
        }

        String tableName = getDetailField(detail, TABLE_NAME);
        if (StringUtils.isBlank(tableName)) {
            return detail;
        }

        // A table already in the Detail counts as described, so nothing is rebuilt.
        if (detail.findTableByName(tableName) != null)
            return detail;

        UtilHB util = new UtilHB(HQL_CONSULTABLE_FIELDS);
        util.setString("tableName", tableName);

        List<Tconsultablefieldid> ltcfid = util.getList(false);
        if (ltcfid.isEmpty()) {
            return detail;
        }

        // Ponendo a campo de control en la primera posicion
        Tconsultablefieldid fhasta = (Tconsultablefieldid) CollectionUtils.find(ltcfid, new Predicate() {
            public boolean evaluate(Object o) {
                Tconsultablefieldid t = (Tconsultablefieldid) o;
                return FHASTA.equals(t.getCampobase());
            }
        });
        // Moving FHASTA to the front and then FDESDE to the front leaves FDESDE, FHASTA, then the
        // rest: A, FHASTA, B, FDESDE becomes FDESDE, FHASTA, A, B.
        if (fhasta != null) {
            ltcfid.remove(fhasta);
            ltcfid.add(0, fhasta);
        }

        // Ponendo a fecha desde en la primera posicion
        Tconsultablefieldid fdesde = (Tconsultablefieldid) CollectionUtils.find(ltcfid, new Predicate() {
            public boolean evaluate(Object o) {
                Tconsultablefieldid t = (Tconsultablefieldid) o;
                return FDESDE.equals(t.getCampobase());
            }
        });
        if (fdesde != null) {
            ltcfid.remove(fdesde);
            ltcfid.add(0, fdesde);
        }

        // Clear all previous tables
        detail.removeTables();
        // The table's alias equals its name, and it is marked special and read-only.
        Table table = new Table(tableName, tableName);
        table.setSpecial(true);
        table.setReadonly(true);
        // Record 0 holds one empty field per consultable column, the same template shape that
        // GenericLov reads.
        Record record = new Record(0);
        for (Tconsultablefieldid tcfid : ltcfid) {
            // Creando criterio
            Criterion criterion = new Criterion(tableName, tcfid.getCampobase(), tcfid.getLongitud());

            // Creando campo
            Field field = new Field(tableName, tcfid.getCampobase(), null);
            field.setLength(tcfid.getLongitud());
            field.setDatatype(tcfid.getTipodato());

            // The description is looked up by the Detail's language, the field's key and the
            // default expiry timestamp. When none is found, the field gets no hint and the
            // criterion no origin text.
            TconsultablefieldKey tcfKey = new TconsultablefieldKey(detail.getLanguage(), tcfid.getPk(),
                    ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
            Tconsultablefield tcf = (Tconsultablefield) Helper.getBean(Tconsultablefield.class, tcfKey);
            if (tcf != null) {
                // Seteo de descripciones
                field.setHint(tcf.getDescripcion());
                criterion.setOrigenDB(tcf.getDescripcion());
            }

            record.addField(field);
            table.addCriterion(criterion);
        }
        table.addRecord(record);
        detail.addTable(table);
        return detail;
    }

    /**
     * Returns "" for a missing field, a null value or blank text, so callers only need an isBlank
     * check.
     */
    private static String getDetailField(Detail detail, String fieldName) {
        Field field = detail.findFieldByName(fieldName);
        if (field == null || field.getValue() == null || StringUtils.isBlank(field.getStringValue())) {
            return "";
        } else {
            return field.getStringValue();
        }
    }

}
