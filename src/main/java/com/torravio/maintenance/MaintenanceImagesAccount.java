package com.torravio.maintenance;

import com.torravio.dto.management.Detail;
import com.torravio.processor.RequestTypes;
import com.torravio.processor.images.InsertImageProcessorAccount;
import com.torravio.processor.maintenance.MaintenanceCommand;

public class MaintenanceImagesAccount extends MaintenanceCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public Detail executeNormal(Detail pDetail) throws Exception {
		String originalDetailType=pDetail.getType();
		
		pDetail.setType(RequestTypes.INSERT_IMAGE.getType());
		// The flag is set before processing and stays on the returned detail. The type is swapped
		// only for the processor call.
		pDetail.findFieldByNameCreate("IS_ACCOUNT_IMAGE").setValue("1");
		pDetail=new InsertImageProcessorAccount().process(pDetail);
		pDetail.setType(originalDetailType);
		
		return pDetail;
	}

	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		//Aqui no se hace nada por que no se va a revertir la imagenes que se han insertado
		return pDetail;
	}
	
}
