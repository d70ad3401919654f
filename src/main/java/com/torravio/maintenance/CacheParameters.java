/*
 * Gives access to the "cache" properties, either as a static Configuration or through a single
 * lazily created instance built on the same name.
 */
package com.torravio.maintenance;

import com.torravio.common.properties.PropertiesHandler;

import org.apache.commons.configuration.Configuration;

public final class CacheParameters extends PropertiesHandler {

	public static Configuration getConfig() {
		return getConfig("cache");
	}
	
	private static CacheParameters instance = null;

	private CacheParameters() {
		super("cache");
	}

	@Deprecated
	public static synchronized CacheParameters getInstance() {
		if (instance == null)
			instance = new CacheParameters();
		return instance;
	}

}
