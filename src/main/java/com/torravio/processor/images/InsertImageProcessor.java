package com.torravio.processor.images;

import com.torravio.common.Helper;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.images.Timages;

/**
 * Guarda en TIMAGENES los registros de las tablas TIMAGENES del Detail: numero de imagen (CIMAGEN) e IMAGEN.
 */
public class InsertImageProcessor {

	public Detail process(Detail detail) throws Exception {
		for (Table table : detail.getTables()) {
			// Only tables named exactly TIMAGENES, case-sensitive, are stored. Every such table in
			// the Detail is processed.
			if ("TIMAGENES".equals(table.getName())) {
				for (Record record : table.getRecords())
					Helper.saveOrUpdate(createImage(record));
			}
		}
		return detail;
	}

	protected Timages createImage(Record record) {
		// CIMAGEN must parse as an integer. A missing or non-numeric value throws
		// NumberFormatException, which stops the loop.
		return new Timages(Integer.valueOf(record.findFieldByNameCreate("CIMAGEN").getStringValue()),
				(String) record.findFieldByNameCreate("IMAGEN").getValue());
	}
}
