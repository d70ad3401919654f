package org.pf.tools.cda.base.model.workset;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.pf.tools.cda.base.model.util.StringFilter;

/**
 * Stand-in de CDA (Class Dependency Analyzer), que ningun registro sirve: un classpath de directorios y jars separados
 * por el separador de rutas; un * en el nombre de un archivo es un comodin.
 */
public class ClasspathPartDefinition {

	private final String classPath;

	public ClasspathPartDefinition(String classPath) {
		this.classPath = classPath;
	}

	/** @return los directorios y jars existentes del classpath, con los comodines resueltos */
	public List<File> getFiles() {
		List<File> files = new ArrayList<File>();
		for (String element : classPath.split(File.pathSeparator)) {
			File file = new File(element);
			if (file.getName().contains("*")) {
				StringFilter filter = new StringFilter(file.getName());
				File[] candidates = file.getAbsoluteFile().getParentFile().listFiles();
				for (File candidate : candidates == null ? new File[0] : candidates) {
					if (filter.matches(candidate.getName()))
						files.add(candidate);
				}
			} else if (file.exists()) {
				files.add(file);
			}
		}
		return files;
	}
}
