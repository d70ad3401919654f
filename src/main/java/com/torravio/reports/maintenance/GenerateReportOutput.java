/*
 * Runs report output generation for a maintenance request by passing the request detail to
 * SQLGenerator, and returns that same detail in both directions.
 */
package com.torravio.reports.maintenance;

import com.torravio.dto.management.Detail;
import com.torravio.generate.SQLGenerator;
import com.torravio.processor.maintenance.MaintenanceCommand;

public class GenerateReportOutput extends MaintenanceCommand {

    private static final long serialVersionUID = 1L;

    public Detail executeNormal(Detail pDetail) throws Exception {
        new SQLGenerator().generateReportOut(pDetail);

        return pDetail;
    }

    /**
     * The reverse path does no work and returns the detail unchanged.
     */
    public Detail executeReverse(Detail pDetail) throws Exception {
        return pDetail;
    }
}
