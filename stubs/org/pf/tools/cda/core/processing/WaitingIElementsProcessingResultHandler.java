package org.pf.tools.cda.core.processing;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.Set;

import org.pf.tools.cda.base.model.ClassInformation;

/**
 * Stand-in de CDA (Class Dependency Analyzer), que ningun registro sirve: busca en el workset las clases que dependen
 * de una clase, esperando a lo sumo el tiempo dado.
 */
public class WaitingIElementsProcessingResultHandler {

	private final long timeout;

	public WaitingIElementsProcessingResultHandler(long timeout) {
		this.timeout = timeout;
	}

	/**
	 * @param searchId identifica la busqueda
	 * @param progressMonitor no se usa: la busqueda es sincronica
	 * @param recursive si tambien busca las dependientes de las dependientes
	 * @return las clases del workset que referencian a la clase dada
	 */
	public ClassInformation[] findDependantsOfClass(ClassInformation classInfo, String searchId,
			Object progressMonitor, boolean recursive) {
		long deadline = System.currentTimeMillis() + timeout;
		Set<ClassInformation> dependants = new LinkedHashSet<ClassInformation>();
		Deque<ClassInformation> pending = new ArrayDeque<ClassInformation>();
		pending.add(classInfo);
		while (!pending.isEmpty() && System.currentTimeMillis() < deadline) {
			String className = pending.poll().getClassName();
			for (ClassInformation candidate : classInfo.getWorkset().getClassInfos()) {
				if (candidate != classInfo && candidate.references(className) && dependants.add(candidate) && recursive)
					pending.add(candidate);
			}
		}
		return dependants.toArray(new ClassInformation[0]);
	}
}
