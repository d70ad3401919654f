/*
 * Finds which forms of a subsystem attach a given form and lists them, paged, in
 * FORM_DEPENDENCIES. execute reads the required CSUBSISTEMA and CTRANSACCION fields and loads the
 * current forms of that subsystem. processForm parses each form's XML so that verifyAttachedForms
 * can record the form in dependantTransactionsMap when one of its attached webPage entries names
 * the requested form. fillDependenciesTable then filters that map by the table's criteria,
 * publishes all matches in the TRANSACTION_CRITERIA field and writes the requested page as
 * records.
 */
package com.torravio.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.XMLParser;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.gene.front.Tforms;
import com.torravio.processor.query.QueryCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

/**
 * Permite obtener las dependencias de un formulario especifico 
 *
 */
public class RetrieveFormDependencies extends QueryCommand {

    private static final String SUBSYSTEM_FIELDNAME = "CSUBSISTEMA";
    private static final String TRANSACTION_FIELDNAME = "CTRANSACCION";
    
    private static final String DEPENDENCIES_TABLE_NAME = "FORM_DEPENDENCIES";
    private static final String TRANSACTION_CRITERIA_FIELDNAME = "TRANSACTION_CRITERIA";
            
    /**
     * Set by execute and read during the XML scan, so they must hold the requested form before any
     * form is processed.
     */
    private String formSubsystem = "";
    private String formTransaction = "";
    
    /**
     * Keys are the subsystem-transaction of each attaching form, and values are its title. The map
     * is never cleared, so entries from earlier execute calls on the same instance remain;
     * fillDependenciesTable removes the entries that fail the criteria.
     */
    private final Map<String, String> dependantTransactionsMap = new HashMap<String, String>();

    @Override
    public Detail execute(Detail detail) throws Exception {

        formSubsystem = getFieldValue(detail, SUBSYSTEM_FIELDNAME);
        formTransaction = getFieldValue(detail, TRANSACTION_FIELDNAME);
        
        // Only forms of the requested form's own subsystem are searched.
        List<Tforms> ltf = getSubsystemForms(formSubsystem);
        for (Tforms tf : ltf) {
            processForm(tf);
        }
        
        // Llenando los datos en la tabla
        fillDependenciesTable(detail);

        return detail;
    }

    private List<Tforms> getSubsystemForms(String subsystem) {
        // Only current rows are read, those whose fhasta is the default expiry timestamp.
        String jpql = "from Tforms o where o.pk.csubsistema=:csubsistema"
                + "  and o.pk.fhasta=:fhasta";
        UtilHB util = new UtilHB(jpql);
        util.setString("csubsistema", subsystem);
        util.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        return util.getList(false);
    }

    private void processForm(Tforms tf) {
        try {
            String form = BeanManager.readClob(tf.getFormatoxml());
            XMLParser xmlParser = new XMLParser(form);

            verifyAttachedForms(xmlParser);

        } catch (Exception e) {
            TorravioLogger.getLogger().error(
                    "Problemas al leer el CLOB del formulario " + tf.getPk().getCsubsistema() + "-"
                            + tf.getPk().getCtransaccion(), e);
        }
    }

    private void verifyAttachedForms(XMLParser webpage) throws Exception {
        NodeIterator ni = webpage.findNodeIterator("webPage/properties/attached/webPage");
        // The loop ends on the first match or when the iterator runs out. At that point nextNode
        // yields null, getAttributes throws, and the catch stops the loop with both attached
        // values still empty. Those empty values never match, because getFieldValue rejects a
        // blank subsystem or transaction.
        for (boolean hasMoreNodes = true; hasMoreNodes;) {
            String attachedSubsystem = "";
            String attachedTransaction = "";
            String title = "";
            try {
                NamedNodeMap nnm = ni.nextNode().getAttributes();

                for (int i = 0; i < nnm.getLength(); i++) {
                    Node nodeAttribute = nnm.item(i);
                    String attributeName = nodeAttribute.getNodeName();

                    if (attributeName.compareTo("subsystem") == 0) {
                        attachedSubsystem = nodeAttribute.getNodeValue();
                    }
                    if (attributeName.compareTo("transaction") == 0) {
                        attachedTransaction = nodeAttribute.getNodeValue();
                    }
                }
            } catch (Exception e) {
                // Sin mas nodos adjuntos
                hasMoreNodes = false;
            }

            // Agrega las dependencias al mapa de transacciones
            if (formSubsystem.equals(attachedSubsystem) && formTransaction.equals(attachedTransaction)) {
                try {
                    // The title is read from the scanned form's own properties, not from the
                    // attached node.
                    title = webpage.getValue("/webPage/properties/title[1]");
                } catch (Exception e) {
                    title = "FORMULARIO SIN TITULO <"+ attachedSubsystem +"-"+ attachedTransaction +"-01>";
                    TorravioLogger.getLogger().warn("Titulo del WebPage no encontrado", e);
                }
                
                // The key comes from the sub and tra attributes of the scanned form: 01 and 2005
                // give 01-2005.
                String subsystem=webpage.getValue("/webPage/properties/@sub");
                String transaction=webpage.getValue("/webPage/properties/@tra");
                dependantTransactionsMap.put(subsystem.concat("-").concat(transaction), title);

                // One match is enough to record this form, so the scan stops.
                hasMoreNodes = false;
            }
        }
    }
    
    private void fillDependenciesTable(Detail detail) {
        Table table = detail.findTableByName(DEPENDENCIES_TABLE_NAME);
        // The table is created when the Detail lacks it, and it is always emptied before being
        // refilled.
        if (table == null) {
            table = new Table(DEPENDENCIES_TABLE_NAME, DEPENDENCIES_TABLE_NAME);
            detail.addTable(table);
        }
        
        // Haciendo limpieza de los datos de la tabla
        table.clearRecords();
        
        // Aplicando filtros sobre los resultados
        String criSubs = table.findCriterionByName(SUBSYSTEM_FIELDNAME).getStringValue();
        String criTrans = table.findCriterionByName(TRANSACTION_FIELDNAME).getStringValue();
        // A blank criterion becomes %, which like treats as any text.
        criSubs = StringUtils.isBlank(criSubs) ? "%" : criSubs;
        criTrans = StringUtils.isBlank(criTrans) ? "%" : criTrans;
        for (Iterator<String> it = dependantTransactionsMap.keySet().iterator(); it.hasNext();) {
            String[] key = it.next().split("-");
            // Entries that fail either criterion are removed from the map itself, through the
            // iterator so the iteration stays valid.
            if (!like(key[0], criSubs) || !like(key[1], criTrans)) {
                it.remove();
            }
        }
        
        // Seteando criterios de busqueda para las transacciones dependientes
        List<String> lTransactions = new ArrayList<String>();
        for(Map.Entry<String, String> entry : dependantTransactionsMap.entrySet()) {
            String[] key = entry.getKey().split("-");
            String subsystem = key[0];
            String transaction = key[1];
            lTransactions.add(subsystem.concat(transaction));
        }
        // Lists every match before paging, with subsystem and transaction joined without a
        // separator: 01-2005 and 01-3000 give 012005,013000.
        detail.findFieldByNameCreate(TRANSACTION_CRITERIA_FIELDNAME).setValue(StringUtils.join(lTransactions, ","));
        
        int recordCount = 0;
        // Entries to skip: 10 requested records on page 3 skip 20. HashMap iteration order is
        // unspecified, so pages follow that order rather than any sort.
        int beginingRecord = table.getRequestedRecords()
                * (table.getPageNumber() - 1);
        
        for(Map.Entry<String, String> entry : dependantTransactionsMap.entrySet()) { 
            // recordCount counts every entry visited, whether skipped or added.
            if (recordCount++ < beginingRecord) {
                continue;
            }
            
            String[] key = entry.getKey().split("-");
            String subsystem = key[0];
            String transaction = key[1];
            String description = entry.getValue();

            Record record = new Record(table.getRecordCount());
            record.addField(new Field(table.getAlias(), SUBSYSTEM_FIELDNAME, subsystem));
            record.addField(new Field(table.getAlias(), TRANSACTION_FIELDNAME, transaction));
            record.addField(new Field(table.getAlias(), "DESCRIPCION", description));
            
            table.addRecord(record);
            // Stops as soon as the page is full.
            if(table.getRecordCount() == table.getRequestedRecords())break;
        }
        
        // With 25 matches and 10 per page, page 2 ends with recordCount at 20, so the flag is "1".
        // Page 3 visits all 25 entries and sets "0".
        table.setHasMorePages(dependantTransactionsMap.size() > recordCount ? "1" : "0");
    }

    /** Compara como el like de SQL: % es cualquier texto y _ cualquier caracter */
    private static boolean like(String value, String pattern) {
        // Pattern.quote wraps the pattern in \Q...\E. Each % or _ closes the literal block,
        // inserts .* or . and reopens it, so 01% becomes \Q01\E.*\Q\E, which matches 0105. The
        // whole value must match.
        return value.matches(Pattern.quote(pattern).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q"));
    }

    /**
     * Both control fields are required: a missing, null or blank one throws FDA-001.
     */
    private static String getFieldValue(Detail detail, String fieldName) {
        Field field = detail.findFieldByName(fieldName);
        if (field == null || field.getValue() == null
                || StringUtils.isBlank(field.getStringValue())) {
            throw new TorravioException("FDA-001", "CAMPO DE CONTROL {0} NO ENCONTRADO", new Object[]{fieldName});
        } else {
            return field.getStringValue();
        }
    }

}
