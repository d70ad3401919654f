/*
 * Inserts the images carried by a maintenance request. It first drops TIMAGENES records that have
 * no IMAGEN value, and removes any such table left with no records. It then hands the detail to
 * InsertImageProcessor under the insert-image request type, and puts the original type back on the
 * returned detail. Reverse mode returns the detail untouched, so inserted images stay.
 */
package com.torravio.maintenance;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.RequestTypes;
import com.torravio.processor.images.InsertImageProcessor;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class MaintenanceImages extends MaintenanceCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public Detail executeNormal(Detail pDetail) throws Exception {
		String originalDetailType = pDetail.getType();
		clearEmptyImages(pDetail);

		// The type is switched so the processor treats the detail as an image insertion; restoring
		// it afterwards lets later steps see the original request type.
		pDetail.setType(RequestTypes.INSERT_IMAGE.getType());
		pDetail = new InsertImageProcessor().process(pDetail);
		pDetail.setType(originalDetailType);

		return pDetail;
	}

	private void clearEmptyImages(Detail pDetail) {
		Set<String> aliasToRemove = new HashSet<String>();
		for (Table table : pDetail.getTables()) {
			if ("TIMAGENES".equals(table.getName())) {
				for (Iterator<Record> records = table.getRecords()
						.iterator(); records.hasNext();) {
					Record record = records.next();
					Field imageField = record.findFieldByName("IMAGEN");
					if (imageField == null || imageField.getValue() == null) {
						table.removeRecordByNumber(record.getNumber());
						// After a removal a fresh iterator over the current records restarts the
						// scan instead of continuing the old one; records already kept are checked
						// again and still pass.
						records = table.getRecords().iterator();
					}
				}
				if (table.getRecordCount() == 0) {
					aliasToRemove.add(table.getAlias());
				}
			}
		}

		// Aliases are collected first and tables removed here, so the table list is not changed
		// while it is being iterated.
		for (String alias : aliasToRemove) {
			pDetail.removeTable(alias);
		}
	}

	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		// Aqui no se hace nada por que no se va a revertir la imagenes que se
		// han insertado
		return pDetail;
	}

}
