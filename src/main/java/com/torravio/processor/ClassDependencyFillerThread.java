/*
 * Background task that finds, by analysing the classpath, which classes depend on a given class
 * and stores each pair as a Tclassdependency row. run opens its own session and transaction so the
 * task can execute on a separate thread. process deletes the class's earlier rows, loads a Workset
 * limited to com.torravio classes, and saves one row per dependant. Each row is tagged with the
 * nearest class in the dependant's hierarchy whose superclass is an AbstractCommand. A class with
 * no dependants gets a single row holding NO_DEPENDENCIES, so ClassDependencyProcessor sees data
 * rather than an empty result.
 */
package com.torravio.processor;

import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.hb.persistence.core.Tclassdependency;
import com.torravio.hb.persistence.core.TclassdependencyKey;
import com.torravio.util.IterableEnumeration;

import java.net.URL;
import java.rmi.server.UID;
import java.util.Enumeration;

import org.hibernate.SQLQuery;
import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.base.model.Workset;
import org.pf.tools.cda.base.model.util.StringFilter;
import org.pf.tools.cda.base.model.workset.ClasspathPartDefinition;
import org.pf.tools.cda.core.init.WorksetInitializer;
import org.pf.tools.cda.core.processing.WaitingIElementsProcessingResultHandler;

/**
 * Tarea asincronica para llenar informacion de objetos
 * dependientes para una clase especifica.
 * 
 */
public class ClassDependencyFillerThread implements Runnable {

    /**
     * Stored as the dependant name when a class has none; ClassDependencyProcessor compares
     * against it to look up commands for the class itself.
     */
    public static final String NO_DEPENDENCIES = "No existen clases dependientes...";

    private final String targetClassName;

    public ClassDependencyFillerThread(String targetClassName) {
	this.targetClassName = targetClassName;
    }

    @Override
    public void run() {
	try {
	    // Commit only follows a complete process, so any exception rolls back the delete together
	    // with the new rows.
	    Helper.setSession(HbSession.getInstance().openSession());
	    Helper.beginTransaction();
	    this.process();
	    Helper.commitTransaction();
	} catch (Exception e) {
	    TorravioLogger.getLogger().error("Problemas al guardar informacion de dependencia de clases", e);
	    Helper.rollbackTransaction();
	} finally {
	    Helper.closeSession();
	}
    }

    private void process() throws Exception {
	String classPath = System.getProperty("java.class.path");

	String specialResource = "META-INF/services/persistence-classes";

	Enumeration<URL> resources = Thread.currentThread().getContextClassLoader().getResources(specialResource);

	// When the persistence-classes resource exists, the search uses the *-2.0-SNAPSHOT.jar files
	// in the lib directory of the first match; a path without /lib/ makes substring throw, which
	// run logs and rolls back.
	if (resources.hasMoreElements()) {
	    URL url = IterableEnumeration.get(resources).iterator().next();
	    String file = url.getFile();
	    file = file.substring(0, file.lastIndexOf("/lib/"));

	    classPath = file.concat("/lib/*-2.0-SNAPSHOT.jar");
	}

	System.out.println(".:.:.:. Buscando dependencias de la clase " + this.targetClassName + " en el classpath "
		+ classPath + " .:.:.:.");

	// Earlier rows for the class are deleted first so dependants that no longer exist are not
	// kept; this runs in the same transaction as the saves.
	SQLQuery query = Helper.createSQLQuery("delete from TCLASEDEPENDENCIAS where comando = :comando");
	query.setString("comando", this.targetClassName);
	query.executeUpdate();

	Workset ws = new Workset("classDeps");
	ClasspathPartDefinition cpd = new ClasspathPartDefinition(classPath);
	ws.addClasspathPartDefinition(cpd);
	ws.addViewFilter(new StringFilter("com.torravio.*"));
	ws.addIgnoreFilter(new StringFilter("java.*"));
	ws.addIgnoreFilter(new StringFilter("org.*"));

	WorksetInitializer wsi = new WorksetInitializer(ws);
	// Blocks until the workset is initialised, so getClassInfo can find the class.
	wsi.initializeWorksetAndWait(null);

	ClassInformation classInfo = ws.getClassInfo(this.targetClassName);

	// If the class is not in the analysed classpath, the method ends after the delete with no rows
	// stored, and ClassDependencyProcessor keeps answering _KEEP_QUERYING as 1.
	if (classInfo == null)
	    return;

	WaitingIElementsProcessingResultHandler search = new WaitingIElementsProcessingResultHandler(30000L);

	// A new UID supplies a unique identifier for this search.
	ClassInformation[] dependants = search.findDependantsOfClass(classInfo, new UID().toString(), null, true);

	// Caso especial: No tiene clases dependientes, o no puede ser ecxtraidas.
	if (dependants.length == 0) {
	    TclassdependencyKey tcdKey = new TclassdependencyKey(classInfo.getClassName(), NO_DEPENDENCIES);
	    // An existing row is reused so saveOrUpdate updates it instead of adding a second row with
	    // the same key.
	    Tclassdependency tcd = (Tclassdependency) Helper.getBean(Tclassdependency.class, tcdKey);
	    if (tcd == null)
		tcd = new Tclassdependency(tcdKey);
	    Helper.saveOrUpdate(tcd);
	}

	for (ClassInformation ci : dependants) {
	    TclassdependencyKey tcdKey = new TclassdependencyKey(classInfo.getClassName(), ci.getClassName());
	    Tclassdependency tcd = (Tclassdependency) Helper.getBean(Tclassdependency.class, tcdKey);
	    if (tcd == null)
		tcd = new Tclassdependency(tcdKey);

	    // A dependant with no command in its hierarchy is still saved, only without an abstract
	    // command name.
	    Class abstractCommand = this.getDependantAbstractCommand(ci);
	    if (abstractCommand != null) {
		tcd.setAbstractcommand(abstractCommand.getName());
	    }

	    Helper.saveOrUpdate(tcd);
	}

    }

    @SuppressWarnings("unchecked")
    private Class getDependantAbstractCommand(ClassInformation ci) {
	Class parent = null;
	Class currentClass = null;

	try {
	    currentClass = Class.forName(ci.getClassName());
	    if (ci.getSuperClass() != null)
		parent = Class.forName(ci.getSuperClass().getClassName());
	} catch (ClassNotFoundException cnfe) {
	    TorravioLogger.getLogger().error("Clase no encontrada en classloader: " + ci.getClassName(), cnfe);
	    return null;
	} catch (Error er) {
	    TorravioLogger.getLogger().error("Problemas al leer informacion de clase: " + ci.getClassName(), er);
	    return null;
	}

	while (parent != null && parent.getSuperclass() != null) {
	    if (AbstractCommand.class.isAssignableFrom(parent)) {
		return currentClass;
	    }
	    currentClass = parent;
	    parent = parent.getSuperclass();
	}

	return null;
    }
}
