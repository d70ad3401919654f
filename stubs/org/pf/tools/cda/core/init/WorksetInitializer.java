package org.pf.tools.cda.core.init;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.base.model.Workset;
import org.pf.tools.cda.base.model.workset.ClasspathPartDefinition;

/**
 * Stand-in de CDA (Class Dependency Analyzer), que ningun registro sirve: lee los archivos .class de los directorios
 * y jars del workset, los que sus filtros incluyen, con las clases que referencia cada uno.
 */
public class WorksetInitializer {

	/** Tipo de una clase dentro de un descriptor o una firma: Lpaquete/Clase; */
	private static final Pattern TYPE_IN_DESCRIPTOR = Pattern.compile("L([\\w/$]+)[;<]");

	private final Workset workset;

	public WorksetInitializer(Workset workset) {
		this.workset = workset;
	}

	/**
	 * Lee todas las clases antes de volver.
	 * 
	 * @param progressMonitor no se usa: la lectura es sincronica
	 */
	public void initializeWorksetAndWait(Object progressMonitor) throws IOException {
		for (ClasspathPartDefinition part : workset.getClasspathParts()) {
			for (File file : part.getFiles()) {
				if (file.isDirectory())
					readDirectory(file.toPath());
				else
					readJar(file);
			}
		}
	}

	private void readDirectory(Path root) throws IOException {
		List<Path> classFiles;
		try (Stream<Path> paths = Files.walk(root)) {
			classFiles = paths.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
		}
		for (Path path : classFiles) {
			if (isIncluded(root.relativize(path).toString().replace(File.separatorChar, '/'))) {
				try (InputStream in = Files.newInputStream(path)) {
					workset.addClassInfo(read(in));
				}
			}
		}
	}

	private void readJar(File file) throws IOException {
		try (JarFile jar = new JarFile(file)) {
			for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();) {
				JarEntry entry = entries.nextElement();
				if (entry.getName().endsWith(".class") && isIncluded(entry.getName())) {
					try (InputStream in = jar.getInputStream(entry)) {
						workset.addClassInfo(read(in));
					}
				}
			}
		}
	}

	private boolean isIncluded(String classFilePath) {
		return workset.isIncluded(classFilePath.substring(0, classFilePath.length() - ".class".length()).replace('/', '.'));
	}

	/** Lee el constant pool de un archivo .class: nombre, super clase y clases referenciadas. */
	private ClassInformation read(InputStream in) throws IOException {
		DataInputStream data = new DataInputStream(in);
		data.skipBytes(8); // magic y version
		int count = data.readUnsignedShort();
		String[] utf8 = new String[count];
		int[] classNameIndex = new int[count];
		for (int i = 1; i < count; i++) {
			int tag = data.readUnsignedByte();
			if (tag == 1) {
				utf8[i] = data.readUTF();
			} else if (tag == 7) {
				classNameIndex[i] = data.readUnsignedShort();
			} else if (tag == 5 || tag == 6) { // long y double ocupan dos entradas
				data.skipBytes(8);
				i++;
			} else {
				data.skipBytes(tag == 15 ? 3 : tag == 8 || tag == 16 || tag == 19 || tag == 20 ? 2 : 4);
			}
		}
		data.skipBytes(2); // flags de acceso
		String className = javaName(utf8[classNameIndex[data.readUnsignedShort()]]);
		int superIndex = data.readUnsignedShort();
		Set<String> references = new HashSet<String>();
		for (int i = 1; i < count; i++) {
			if (classNameIndex[i] != 0)
				references.add(javaName(utf8[classNameIndex[i]]));
			if (utf8[i] != null) {
				for (Matcher m = TYPE_IN_DESCRIPTOR.matcher(utf8[i]); m.find();)
					references.add(javaName(m.group(1)));
			}
		}
		references.remove(className);
		return new ClassInformation(className, superIndex == 0 ? null : javaName(utf8[classNameIndex[superIndex]]),
				references, workset);
	}

	private static String javaName(String internalName) {
		return internalName.replace('/', '.');
	}
}
