package org.pf.tools.cda.base.model;

import java.util.Set;

/**
 * Stand-in de CDA (Class Dependency Analyzer), que ningun registro sirve: una clase leida del classpath, su super
 * clase y las clases que referencia en su constant pool.
 */
public class ClassInformation {

	private final String className;
	private final String superClassName;
	private final Set<String> referencedClasses;
	private final Workset workset;

	public ClassInformation(String className, String superClassName, Set<String> referencedClasses, Workset workset) {
		this.className = className;
		this.superClassName = superClassName;
		this.referencedClasses = referencedClasses;
		this.workset = workset;
	}

	public String getClassName() {
		return className;
	}

	/** @return la super clase, analizada si esta en el workset; null para java.lang.Object */
	public ClassInformation getSuperClass() {
		if (superClassName == null)
			return null;
		ClassInformation superClass = workset == null ? null : workset.getClassInfo(superClassName);
		return superClass != null ? superClass : new ClassInformation(superClassName, null, null, null);
	}

	public boolean references(String otherClassName) {
		return referencedClasses != null && referencedClasses.contains(otherClassName);
	}

	public Workset getWorkset() {
		return workset;
	}
}
