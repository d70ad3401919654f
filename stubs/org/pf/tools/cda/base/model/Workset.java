package org.pf.tools.cda.base.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.pf.tools.cda.base.model.util.StringFilter;
import org.pf.tools.cda.base.model.workset.ClasspathPartDefinition;

/**
 * Stand-in de CDA (Class Dependency Analyzer), que ningun registro sirve: el conjunto de clases a analizar, las del
 * classpath que pasan algun filtro de vista y ningun filtro de exclusion.
 */
public class Workset {

	private final List<ClasspathPartDefinition> classpathParts = new ArrayList<ClasspathPartDefinition>();
	private final List<StringFilter> viewFilters = new ArrayList<StringFilter>();
	private final List<StringFilter> ignoreFilters = new ArrayList<StringFilter>();
	private final Map<String, ClassInformation> classes = new LinkedHashMap<String, ClassInformation>();

	/**
	 * @param name nombre con que se identifica el workset
	 */
	public Workset(String name) {
	}

	public void addClasspathPartDefinition(ClasspathPartDefinition definition) {
		classpathParts.add(definition);
	}

	public List<ClasspathPartDefinition> getClasspathParts() {
		return classpathParts;
	}

	public void addViewFilter(StringFilter filter) {
		viewFilters.add(filter);
	}

	public void addIgnoreFilter(StringFilter filter) {
		ignoreFilters.add(filter);
	}

	public boolean isIncluded(String className) {
		for (StringFilter filter : ignoreFilters) {
			if (filter.matches(className))
				return false;
		}
		for (StringFilter filter : viewFilters) {
			if (filter.matches(className))
				return true;
		}
		return false;
	}

	public void addClassInfo(ClassInformation classInfo) {
		classes.put(classInfo.getClassName(), classInfo);
	}

	/** @return la clase analizada de ese nombre, null si no esta en el workset */
	public ClassInformation getClassInfo(String className) {
		return classes.get(className);
	}

	public Collection<ClassInformation> getClassInfos() {
		return classes.values();
	}
}
