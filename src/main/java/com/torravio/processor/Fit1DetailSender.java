/*
 * Sends a Detail to a remote host as one serialized Java object over a socket and returns the
 * Detail the peer sends back. executeCommand loads the "fit1client" configuration into the config
 * field, then picks executeNormal or executeReverse by the reverse flag. Both read the same host,
 * port and timeout keys and delegate to send. On any failure the caught exception is turned by
 * ExceptionHandler into the response set on the caller's own Detail.
 */
package com.torravio.processor;

import com.torravio.common.exception.ExceptionHandler;
import com.torravio.common.helper.FormatDates;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.common.properties.PropertiesHandler;
import com.torravio.dto.management.Detail;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.sql.Date;

import org.apache.commons.configuration.Configuration;

/**
 * @see com.torravio.processor.AbstractCommand
 */
public class Fit1DetailSender extends AbstractCommand {

	/**
	 * File configuration client
	 */
	private Configuration config;

	public Detail executeCommand(Detail detail) throws Exception {
		// Must run before executeNormal or executeReverse, which read config; calling either of
		// them first leaves config null.
		config = PropertiesHandler.getConfig("fit1client");
		// Putting the constant first lets a null reverse value fall through to the normal path.
		if ("1".equals(detail.getReverse())) {
			return executeReverse(detail);
		} else {
			return executeNormal(detail);
		}
	}

	public Detail executeNormal(Detail detail) throws Exception {
		return send(detail, config.getString("fit1.uci.host"), config.getInt("fit1.uci.port"), config.getInt("fit1.uci.timeout"));
	}

	public Detail executeReverse(Detail detail) throws Exception {
		return send(detail, config.getString("fit1.uci.host"), config.getInt("fit1.uci.port"), config.getInt("fit1.uci.timeout"));
	}

	public static Detail send(Detail pDetail, String host, int port, int timeout) {
		Detail response = pDetail;
		Socket client = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			TorravioLogger.getLogger().debug("Fit1DS " + host + ":" + port + " " + pDetail);
			client = new Socket(host, port);
			// The configured timeout is in seconds, so 30 becomes a 30000 ms limit on each
			// blocking read; the connect in the constructor is not bounded by it.
			client.setSoTimeout(timeout * 1000);
			in = client.getInputStream();
			out = client.getOutputStream();
			long time = System.currentTimeMillis();

			ObjectOutputStream oout = new ObjectOutputStream(out);
			oout.writeObject(pDetail);
			// Without the flush the request could stay buffered while this side blocks below,
			// waiting for a reply the peer never gets to send.
			oout.flush();

			// Created only after the request is flushed, since this constructor blocks until it
			// reads the peer's stream header.
			ObjectInputStream oin = new ObjectInputStream(in);
			response = (Detail) oin.readObject();

			time = System.currentTimeMillis() - time;
			TorravioLogger.getLogger().debug(response.getMessageId() + " " + FormatDates.getInstance().getTimeCountFormat().format(new Date(time)));
		} catch (Exception e) {
			TorravioLogger.getLogger().debug("Errores al procesar un pedido por el canal FIT1", e);
			ExceptionHandler eh = new ExceptionHandler(e, "es");
			// Because response still points at pDetail when the exchange fails, the error is
			// written onto the caller's object.
			response.setResponse(eh.manage());
		} finally {
			close(client, in, out);
		}
		return response;
	}

	/**
	 * Each close has its own try, so a failure on one is logged and the rest are still closed.
	 */
	private static void close(Socket client, InputStream in, OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (Exception e) {
				TorravioLogger.getLogger().error("Errores al cerrar el outputStream", e);
			}
		}

		if (in != null) {
			try {
				in.close();
			} catch (Exception e) {
				TorravioLogger.getLogger().error("Errores al cerrar el inputStream", e);
			}
		}

		if (client != null) {
			try {
				client.close();
			} catch (Exception e) {
				TorravioLogger.getLogger().error("Errores al cerrar el socket", e);
			}
		}
	}

}
