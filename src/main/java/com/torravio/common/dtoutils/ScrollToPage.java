package com.torravio.common.dtoutils;

import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;

import org.hibernate.ScrollableResults;

/**
 * Llena una tabla con una pagina de resultados: hasta los registros pedidos, un campo por nombre y columna, e indica si
 * hay mas paginas.
 */
public class ScrollToPage {

	public ScrollToPage(ScrollableResults rs, Table table, String[] fields) {
		try {
			// Counts the records the table already holds toward requestedRecords.
			while (table.getRecordCount() < table.getRequestedRecords() && rs.next()) {
				Object[] row = rs.get();
				Record record = new Record();
				for (int i = 0; i < fields.length; i++)
					record.addField(new Field(fields[i], row[i]));
				table.addRecord(record);
			}
			// One more row means another page: with 10 requested and UtilHB reading 11, an 11th
			// row gives "1".
			table.setHasMorePages(rs.next() ? "1" : "0");
		} finally {
			rs.close();
		}
	}
}
