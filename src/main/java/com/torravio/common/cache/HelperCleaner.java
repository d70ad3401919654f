package com.torravio.common.cache;

/**
 * Cache que puede limpiarse desde CacheCleaner.
 */
public interface HelperCleaner {

	/**
	 * param names what to drop; PropertiesHandler takes it as the properties name.
	 */
	void clean(String param);

}
