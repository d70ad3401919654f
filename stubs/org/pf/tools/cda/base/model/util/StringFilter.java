package org.pf.tools.cda.base.model.util;

import java.util.regex.Pattern;

/**
 * Stand-in de CDA (Class Dependency Analyzer), que ningun registro sirve: filtro de nombres con * como comodin.
 */
public class StringFilter {

	private final Pattern pattern;

	public StringFilter(String pattern) {
		this.pattern = Pattern.compile(("\\Q" + pattern + "\\E").replace("*", "\\E.*\\Q"));
	}

	public boolean matches(String text) {
		return pattern.matcher(text).matches();
	}
}
