package com.torravio.query;

import com.torravio.dto.management.Detail;
import com.torravio.processor.query.QueryCommand;

/**
 * Esta clase acepta cualquier Detail pero lo regresa sin cambios
 * 
 */
public class VoidQuery extends QueryCommand {

    private static final long serialVersionUID = 1L;

    /**
     * Returns the same Detail instance unchanged, for use as a no-op query command.
     */
    public Detail execute(Detail detail) throws Exception {
        return detail;
    }

}
