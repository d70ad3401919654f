/*
 * Lists report files from the configured batch report folder into the TCONSULTAREPORTEPARAMETROS
 * table of the Detail, one record per file. execute clears that table and passes it, with the
 * Detail's user, to processFiles. processFiles reads the name and status filters from the table's
 * criteria and keeps the files that pass isValidFile and the status check. For each kept file it
 * writes the name, size in KB, status and folder path into fields PARAMETRO1 to PARAMETRO4.
 */
package com.torravio.processor.report;

import com.torravio.common.properties.PropertiesHandler;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.query.QueryCommand;

import java.io.File;
import java.math.BigDecimal;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.lang.StringUtils;

public class ConsultarReportes  extends QueryCommand {
    private static final long serialVersionUID = 1L;
    private static final String GENERADO = "GENERADO";
    private static final String EN_PROCESO = "EN PROCESO";

    @Override
    public Detail execute(Detail detail) throws Exception {
        Table table = detail.findTableByName("TCONSULTAREPORTEPARAMETROS");
        // Without the table there is nothing to fill, so the Detail goes back untouched.
        if(table == null)return detail;
        table.clearRecords();
        processFiles(detail.getUser(),table);
        return detail;
    }
    public void processFiles(String user,Table table) {
        Configuration confi = PropertiesHandler.getConfig("reports");
        String folderPath = confi.getString("rutaReportes")+confi.getString("carpetaBatch");
        // The joined path of rutaReportes and carpetaBatch has its last character dropped before
        // use, e.g. "/rep/batch/" becomes "/rep/batch".
        File folder = new File(folderPath.substring(0, folderPath.length()-1));
        String nameFilter =table.findCriterionByName("PARAMETRO1").getStringValue();
        String statusFilter =table.findCriterionByName("PARAMETRO3").getStringValue();
        if (!folder.isDirectory()) return;
        for (final File file : folder.listFiles()) {
            if(isValidFile(file,user,nameFilter)) {
                String name = file.getName();
                // Size in kilobytes to two decimals, rounded half up: 1536 bytes gives 1.50 and
                // 100 bytes gives 0.10.
                BigDecimal size = new BigDecimal(file.length()).divide(new BigDecimal(1024),2,BigDecimal.ROUND_HALF_UP);
                // An empty file is reported as EN PROCESO, still being generated; a file with any
                // content is reported as GENERADO.
                String status = (file.length() != 0 )?GENERADO:EN_PROCESO;
                // A blank status filter lets every file through; otherwise the computed status
                // must equal the filter exactly, e.g. GENERADO.
                if(!StringUtils.isNotBlank(statusFilter) || status.equals(statusFilter)) {
                    // Each record is numbered by the current record count, so numbers follow the
                    // order in which files are listed.
                    Record record = new Record(table.getRecordCount());
                    Field fName = new Field("PARAMETRO1");
                    fName.setValue(name);
                    record.addField(fName);
                    Field fSize = new Field("PARAMETRO2");
                    fSize.setValue(size);
                    record.addField(fSize);
                    Field fStatus = new Field("PARAMETRO3");
                    fStatus.setValue(status);
                    record.addField(fStatus);
                    Field fPath = new Field("PARAMETRO4");
                    fPath.setValue(folder.getPath());
                    record.addField(fPath);
                    table.addRecord(record);
                }
            }
        }
    }
    /**
     * Accepts regular files whose upper-cased name contains the user and the name filter and ends
     * in PDF, XLS or TXT. The % signs are stripped from the filter, so "%VENTAS%" just requires
     * VENTAS somewhere in the name.
     */
    private   boolean  isValidFile(File file,String user, String nameFilter){
        String name = file.getName().toUpperCase();
        nameFilter =nameFilter.replaceAll("%", "");
        return file.isFile() && name.contains(user) &&
                 (name.endsWith("PDF")|| name.endsWith("XLS")||
                 name.endsWith("TXT")) && name.contains(nameFilter);
    }
}
