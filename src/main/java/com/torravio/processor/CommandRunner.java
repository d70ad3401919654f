package com.torravio.processor;

import com.torravio.common.FileHelper;
import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.conectivity.HbSession;
import com.torravio.common.exception.ExceptionHandler;
import com.torravio.dto.management.Detail;
import com.torravio.server.Service;

import java.nio.charset.StandardCharsets;

/**
 * Arranque: ejecuta un comando sobre un Detail XML (archivo o entrada estandar) e imprime el Detail resultante, o
 * ejecuta una tarea del servidor.
 * <pre>java -cp "target/classes:target/lib/*" com.torravio.processor.CommandRunner &lt;clase&gt; [detail.xml]</pre>
 */
public final class CommandRunner {

	private CommandRunner() {
	}

	public static void main(String[] args) throws Exception {
		// args[0] must be a fully qualified class name with an accessible no-argument constructor.
		// With no arguments this throws ArrayIndexOutOfBoundsException.
		Object command = Class.forName(args[0]).getDeclaredConstructor().newInstance();
		// A Service runs on its own, with no Detail and no session or transaction opened here.
		if (command instanceof Service) {
			((Service) command).execute();
			return;
		}
		// With no second argument, the XML is read from standard input as UTF-8 up to end of
		// stream.
		String xml = args.length > 1 ? FileHelper.readFile(args[1]) : new String(System.in.readAllBytes(), StandardCharsets.UTF_8);
		// A class that is neither a Service nor an AbstractCommand fails here with
		// ClassCastException.
		System.out.println(run((AbstractCommand) command, Detail.valueOf(xml)).toXml());
	}

	/**
	 * Ejecuta el comando en una sesion y una transaccion; ante un error revierte y deja la respuesta en el Detail.
	 */
	public static Detail run(AbstractCommand command, Detail detail) {
		// The session is opened before the transaction and closed in finally, on success and on
		// failure.
		Helper.setSession(HbSession.getInstance().openSession());
		RequestData.setDetail(detail);
		try {
			Helper.beginTransaction();
			// detail takes the command's result. If the command throws, the original Detail is the
			// one that gets the error response.
			detail = command.executeCommand(detail);
			Helper.commitTransaction();
		} catch (Exception e) {
			Helper.rollbackTransaction();
			// The error is not rethrown. The caller sees a failure only as the response code in
			// the Detail, as the tests check.
			detail.setResponse(new ExceptionHandler(e, detail.getLanguage()).manage());
		} finally {
			Helper.closeSession();
		}
		return detail;
	}
}
