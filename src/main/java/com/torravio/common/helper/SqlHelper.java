package com.torravio.common.helper;

import com.torravio.common.Helper;
import com.torravio.hb.persistence.fin.Tbalancegroupid;

/**
 * Consultas comunes a la base.
 */
public final class SqlHelper {

	private static final SqlHelper INSTANCE = new SqlHelper();

	private SqlHelper() {
	}

	public static SqlHelper getInstance() {
		return INSTANCE;
	}

	/** @return el grupo de balance de ese codigo, null si no existe */
	public Tbalancegroupid getBalancegroup(String group) {
		// The group code is the identifier; needs the thread session set in Helper.
		return (Tbalancegroupid) Helper.getBean(Tbalancegroupid.class, group);
	}
}
