/*
 * Binds one Hibernate session to each thread and runs transaction, lookup, save, delete and
 * native-query calls against that bound session. A caller binds a session with setSession, works
 * through the static methods, then calls closeSession. Every method that goes through getSession
 * fails with a NullPointerException when no session is bound.
 */
package com.torravio.common;

import com.torravio.common.conectivity.HbSession;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;

import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.engine.jdbc.connections.spi.ConnectionProvider;
import org.hibernate.engine.spi.SessionFactoryImplementor;

/**
 * Sesion de Hibernate del hilo en curso y sus operaciones.
 */
public final class Helper {

	/**
	 * Per-thread slot, so concurrent requests each see only their own session.
	 */
	private static final ThreadLocal<Session> SESSION = new ThreadLocal<Session>();

	private Helper() {
	}

	public static void setSession(Session session) {
		SESSION.set(session);
	}

	public static Session getSession() {
		return SESSION.get();
	}

	public static void closeSession() {
		Session session = SESSION.get();
		// Unbinds before closing, so the thread drops its reference even if close throws; an
		// unbound or already closed session is only cleared.
		SESSION.remove();
		if (session != null && session.isOpen())
			session.close();
	}

	public static void beginTransaction() {
		getSession().beginTransaction();
	}

	public static void commitTransaction() {
		getSession().getTransaction().commit();
	}

	public static void rollbackTransaction() {
		if (isTransactionActive())
			getSession().getTransaction().rollback();
	}

	public static boolean isTransactionActive() {
		// False when no session is bound, so rollbackTransaction then does nothing instead of
		// failing.
		return getSession() != null && getSession().getTransaction().isActive();
	}

	/** @return la entidad de esa clave, null si no existe */
	public static Object getBean(Class<?> beanClass, Serializable key) {
		return getSession().get(beanClass, key);
	}

	public static void saveOrUpdate(Object bean) {
		getSession().saveOrUpdate(bean);
	}

	public static void delete(Object bean) {
		getSession().delete(bean);
	}

	public static SQLQuery createSQLQuery(String sql) {
		return getSession().createSQLQuery(sql);
	}

	/** @return una conexion propia a la base, que el llamador cierra */
	public static Connection getConnection() throws SQLException {
		// Taken from the session factory's connection provider, not from the thread's bound
		// session.
		return ((SessionFactoryImplementor) HbSession.getInstance().getSessionFactory()).getServiceRegistry()
				.getService(ConnectionProvider.class).getConnection();
	}
}
