/*
 * Holds one Hibernate session factory for the whole process, built eagerly when the class loads,
 * from the configuration Hibernate finds on the classpath; openSession hands out a new session on
 * each call.
 */
package com.torravio.common.conectivity;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * Fabrica de sesiones unica, armada con hibernate.cfg.xml y hibernate.properties.
 */
public final class HbSession {

	private static final HbSession INSTANCE = new HbSession();

	private final SessionFactory sessionFactory = new Configuration().configure().buildSessionFactory();

	private HbSession() {
	}

	public static HbSession getInstance() {
		return INSTANCE;
	}

	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	public Session openSession() {
		return sessionFactory.openSession();
	}
}
