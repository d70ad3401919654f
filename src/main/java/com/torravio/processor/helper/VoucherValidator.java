/*
 * Checks that a transaction's debits and credits balance, using per-group totals kept in a Map in
 * the detail's "ACCOUNTINGVALIDATOR" field. For each group, validate finds its opposed group and
 * requires both totals to be equal. When the "financial" configuration enables
 * validate.branch.account, it then requires equal totals for each branch, read from the
 * "ACCOUNTINGVALIDATORBRANCH" field. A mismatch raises FIN015 for group totals or FIN086 for
 * branch totals. The no-argument variants take the detail from RequestData.
 */
package com.torravio.processor.helper;

import com.torravio.common.RequestData;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.helper.SqlHelper;
import com.torravio.common.properties.PropertiesHandler;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.hb.persistence.fin.Tbalancegroupid;
import com.torravio.security.SecurityCommand;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.configuration.Configuration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase usada para validar que la transaccion entre Debitos y creditos se cumpla
 *
 */
public class VoucherValidator extends SecurityCommand {
	
	private final static Logger log = LoggerFactory.getLogger(VoucherValidator.class);

	public void validate() throws Exception {
		validate(RequestData.getDetail());
	}
	
	public Detail execute(Detail detail) throws Exception {
		return this.validate(detail);
	}
	
	/**
	 * Returns the detail unchanged when the control field holds no Map. Every key is visited, so
	 * each pair is checked once from each side.
	 */
	public Detail validate(Detail pDetail) throws Exception {
		Map<String, BigDecimal> mGroups = getMgroups(pDetail);
		if (mGroups == null) {
			return pDetail;
		}
		String group;
		String oposed;
		Tbalancegroupid tbalancegroup = null;
		for (Iterator<String> itr = mGroups.keySet().iterator(); itr.hasNext();) {
			oposed = null;
			group = itr.next();
			if (group.compareTo("D") == 0 || group.compareTo("C") == 0) {
				oposed = group.compareTo("D") == 0 ? "C" : "D";
			} else {
				// A key containing neither "D" nor "C" takes its opposed group from the balance
				// group lookup.
				if ((!group.contains("D") && (!group.contains("C")))) {
					tbalancegroup = SqlHelper.getInstance().getBalancegroup(group);
					oposed = tbalancegroup.getCgrupobalance_contrario();
				}
				// The fallback swaps the second character, so "1D" pairs with "1C" and "AC" with
				// "AD". Keys reaching this line need at least two characters.
				if (oposed == null) {
					String dc = group.substring(1, 2);
					oposed = group.substring(0, 1) + ("D".equals(dc) ? "C" : "D");
				}
			}
			validateAccountingEquation(group, oposed, mGroups);
			validateAccountingEquationBranch(group, oposed, pDetail);
		}
		return pDetail;
	}

	public void cleanMap() throws Exception {
		cleanMap(RequestData.getDetail());
	}

	public void cleanMap(Detail pDetail) throws Exception {
		Map<String, BigDecimal> mGroups = getMgroups(pDetail);
		if (mGroups == null) {
			return;
		}
		// Empties the map in place, so the field keeps the same map object.
		mGroups.clear();
	}


	private Map<String, BigDecimal> getMgroups(Detail pDetail) throws Exception {
		Field control = pDetail.findFieldByNameCreate("ACCOUNTINGVALIDATOR");
		Map<String, BigDecimal> mGroups = null;
		try {
			mGroups = (Map<String, BigDecimal>) control.getValue();
		} catch (ClassCastException e) {
			log.error("Errores al castearo ub objeto", e);
		}
		return mGroups;
	}
	
	private Map<String, Map<String, BigDecimal>> getMgroupsBranch(Detail pDetail) throws Exception {
		Field control = pDetail.findFieldByNameCreate("ACCOUNTINGVALIDATORBRANCH");
		Map<String, Map<String, BigDecimal>> mGroupsBranch = null;
		try {
			mGroupsBranch = (Map<String, Map<String, BigDecimal>>) control.getValue();
		} catch (ClassCastException e) {
			log.error("Error al castear un objeto", e);
		}
		return mGroupsBranch;
	}
	
	/**
	 * A non-zero total with no opposed entry fails, while a zero total with no opposed entry
	 * passes. compareTo ignores scale, so 100.0 and 100.00 count as equal.
	 */
	public void validateAccountingEquation(String group, String oposed, Map<String, BigDecimal> mGroups) throws Exception {

	   	BigDecimal balancegroup       = mGroups.get(group);
	   	BigDecimal balancegroupoposed = mGroups.get(oposed);
	   	
		if (balancegroupoposed == null && balancegroup.compareTo(BigDecimal.ZERO) != 0) {
			throw new TorravioException("FIN015",
					"ECUACION CONTABLE NO SE CUMPLE EN LA TRANSACCION ==>{0}<==  ==>{1}<== ", new Object[] {
							balancegroup, balancegroupoposed});
		}
		if (balancegroupoposed != null && balancegroup.compareTo(balancegroupoposed) != 0) {
			throw new TorravioException("FIN015",
					"ECUACION CONTABLE NO SE CUMPLE EN LA TRANSACCION ==>{0}<==  ==>{1}<== ", new Object[] {
							balancegroup, balancegroupoposed});
		}
		
	}
	
	private void validateAccountingEquationBranch(String group, String oposed, Detail pDetail) throws Exception {
		Configuration conf = PropertiesHandler.getConfig("financial");
		boolean validateBranch;
		try {
			// A missing or unreadable key counts as false, which skips the branch check.
			validateBranch = conf.getBoolean("validate.branch.account");
		} catch (Exception e) {
			validateBranch = false;
		}
		if (validateBranch) {
			Map<String, Map<String, BigDecimal>> mGroupsBranch = getMgroupsBranch(pDetail);
			Map<String, BigDecimal> groupBranch                = mGroupsBranch.get(group);
			Map<String, BigDecimal> oposedBranch               = mGroupsBranch.get(oposed);
			BigDecimal groupBalanceBranch;
			BigDecimal oposedBalanceBranch;
			
			// Sin saldos por sucursal para el grupo no hay nada que validar
			if (groupBranch == null) {
				return;
			}
			Iterator<String> keybranchGroup=groupBranch.keySet().iterator();

			while(keybranchGroup.hasNext()) {
				String branch = keybranchGroup.next();
				groupBalanceBranch  = groupBranch == null ? BigDecimal.ZERO : groupBranch.get(branch);
				oposedBalanceBranch = oposedBranch == null ? null : oposedBranch.get(branch);
				// The same rule is applied per branch. For example, group "D" with 50 for branch
				// "01" and no "01" entry under "C" raises FIN086.
				if (oposedBalanceBranch == null && groupBalanceBranch.compareTo(BigDecimal.ZERO) != 0) {
					throw new TorravioException("FIN086", "ECUACION CONTABLE NO SE CUMPLE=>{0}: OFICINA-SUCURSAL({1}) V={2}<= =>{3}: OFICINA-SUCURSAL({4}) V={5}<=",
							new Object[] { group, branch, groupBalanceBranch, oposed, branch, oposedBalanceBranch });
				}
				if (oposedBalanceBranch != null && groupBalanceBranch.compareTo(oposedBalanceBranch) != 0) {
					throw new TorravioException("FIN086", "ECUACION CONTABLE NO SE CUMPLE=>{0}: OFICINA-SUCURSAL({1}) V={2}<= =>{3}: OFICINA-SUCURSAL({4}) V={5}<=",
							new Object[] { group, branch, groupBalanceBranch, oposed, branch, oposedBalanceBranch });
				}
			}
		}
	}

}
