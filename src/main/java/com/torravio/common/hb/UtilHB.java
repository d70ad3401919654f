/*
 * Wraps one HQL query created on the thread's bound session. The caller sets the sentence, binds
 * named parameters, optionally sets page and page size, then reads a list or a scroll.
 */
package com.torravio.common.hb;

import com.torravio.common.Helper;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.hibernate.ScrollableResults;
import org.hibernate.query.Query;

/**
 * Consulta HQL sobre la sesion del hilo, con paginacion: una pagina lee un registro mas de los pedidos, que indica si
 * hay otra pagina.
 */
public class UtilHB {

	/**
	 * Null until setSentence runs; every setter and reader uses it, so the sentence must be set
	 * first.
	 */
	private Query<?> query;
	private Integer page = 1;
	/**
	 * Null means no paging: the whole result is returned.
	 */
	private Integer recordperpage;

	public UtilHB() {
	}

	public UtilHB(String hql) {
		setSentence(hql);
	}

	public void setSentence(String hql) {
		query = Helper.getSession().createQuery(hql);
	}

	public void setString(String name, String value) {
		query.setParameter(name, value);
	}

	public void setDate(String name, Date value) {
		query.setParameter(name, value);
	}

	public void setInteger(String name, Integer value) {
		query.setParameter(name, value);
	}

	public void setLong(String name, Long value) {
		query.setParameter(name, value);
	}

	public void setBigDecimal(String name, BigDecimal value) {
		query.setParameter(name, value);
	}

	public void setTimestamp(String name, Timestamp value) {
		query.setParameter(name, value);
	}

	public void setReadonly(boolean readonly) {
		query.setReadOnly(readonly);
	}

	public void setPage(Integer page) {
		this.page = page;
	}

	public void setRecordperpage(Integer recordperpage) {
		this.recordperpage = recordperpage;
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getList(boolean cacheable) {
		query.setCacheable(cacheable);
		return (List<T>) paged().list();
	}

	public ScrollableResults getScroll() {
		return paged().scroll();
	}

	private Query<?> paged() {
		if (recordperpage != null) {
			// Example: page 3 with 10 per page skips 20 rows and fetches up to 11. The eleventh
			// row only signals that another page exists.
			query.setFirstResult((page - 1) * recordperpage);
			query.setMaxResults(recordperpage + 1);
		}
		return query;
	}
}
