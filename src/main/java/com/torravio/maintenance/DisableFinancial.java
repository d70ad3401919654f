/*
 * Makes the FINANCIERO table of a request non-financial and sets the alias of the EXCHANGE table
 * to EXCHANGE_, in both normal and reverse mode; tables with other names pass through unchanged.
 */
package com.torravio.maintenance;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Table;
import com.torravio.processor.maintenance.MaintenanceCommand;

/**
 * Cabecera para transacciones que no sean financieras
 */
public class DisableFinancial extends MaintenanceCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public Detail executeNormal(Detail pDetail) throws Exception {
		for (Table table : pDetail.getTables()) {
			// compareTo equal to 0 is an exact, case-sensitive name match; the isFinancial test
			// only skips setting a flag that is already false.
			if (table.getName().compareTo("FINANCIERO") == 0 && table.isFinancial())
				table.setFinancial(false);
			if (table.getName().compareTo("EXCHANGE") == 0)
				table.setAlias("EXCHANGE_");
		}
		return pDetail;
	}

	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		// Reverse mode applies the same changes rather than undoing them, so running either mode
		// any number of times leaves the same result.
		for (Table table : pDetail.getTables()) {
			if (table.getName().compareTo("FINANCIERO") == 0 && table.isFinancial())
				table.setFinancial(false);
			if (table.getName().compareTo("EXCHANGE") == 0)
				table.setAlias("EXCHANGE_");
		}
		return pDetail;
	}

}
