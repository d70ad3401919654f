package com.torravio.processor.images;

import com.torravio.dto.management.Record;
import com.torravio.hb.persistence.images.Timages;

/**
 * Guarda las imagenes de cuentas: cada una con su cuenta (CCUENTA).
 */
public class InsertImageProcessorAccount extends InsertImageProcessor {

	@Override
	protected Timages createImage(Record record) {
		Timages image = super.createImage(record);
		// Adds the account to the image built by the parent, so the number and image rules stay
		// the same.
		image.setCcuenta(record.findFieldByNameCreate("CCUENTA").getStringValue());
		return image;
	}
}
