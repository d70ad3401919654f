package com.torravio.common.properties;

import com.torravio.common.cache.HelperCleaner;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * Parametros de la aplicacion: cada nombre es un archivo nombre.properties del classpath, leido una vez y guardado en
 * cache hasta que se limpia.
 */
public class PropertiesHandler implements HelperCleaner {

	private static final Map<String, Configuration> CONFIGURATIONS = new ConcurrentHashMap<String, Configuration>();

	protected PropertiesHandler(String name) {
		// Loads the file now, so a missing file fails construction.
		getConfig(name);
	}

	public static Configuration getConfig(String name) {
		// Loads at most once per name, even with concurrent callers.
		return CONFIGURATIONS.computeIfAbsent(name, PropertiesHandler::load);
	}

	private static Configuration load(String name) {
		try {
			// Failure is rethrown unchecked and nothing is cached, so the next call tries again.
			return new PropertiesConfiguration(name + ".properties");
		} catch (ConfigurationException e) {
			throw new IllegalStateException("No se pudo leer " + name + ".properties", e);
		}
	}

	/** Quita de la cache los parametros de ese nombre: se leen de nuevo al pedirlos. */
	public void clean(String name) {
		CONFIGURATIONS.remove(name);
	}
}
