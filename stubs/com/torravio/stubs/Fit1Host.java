package com.torravio.stubs;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in del host del canal FIT1 (servidor UCI) con que habla Fit1DetailSender: por cada conexion lee un Detail
 * serializado y devuelve ese Detail. No ejecuta la transaccion.
 * <pre>java -cp "target/classes:target/lib/*" com.torravio.stubs.Fit1Host &lt;puerto&gt;</pre>
 */
public final class Fit1Host {

	private Fit1Host() {
	}

	public static void main(String[] args) throws Exception {
		try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]))) {
			while (true) {
				try (Socket client = server.accept()) {
					ObjectInputStream in = new ObjectInputStream(client.getInputStream());
					Object detail = in.readObject();
					ObjectOutputStream out = new ObjectOutputStream(client.getOutputStream());
					out.writeObject(detail);
					out.flush();
				} catch (Exception e) {
					System.err.println("Fit1Host: " + e);
				}
			}
		}
	}
}
