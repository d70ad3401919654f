/*
 * Tests the FIT1 sender three ways. It sends to a local host that echoes each serialized object
 * back, and it expects a connection error when nothing listens. It also checks the voucher
 * validator's debit and credit balance rules, including the per-branch check that a financial
 * config flag switches on.
 */
package com.torravio;

import static com.torravio.TestSupport.run;
import static com.torravio.TestSupport.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torravio.common.properties.PropertiesHandler;
import com.torravio.dto.management.Detail;
import com.torravio.hb.persistence.fin.Tbalancegroupid;
import com.torravio.processor.AbstractCommand;
import com.torravio.processor.CommandRunner;
import com.torravio.processor.Fit1DetailSender;
import com.torravio.processor.helper.VoucherValidator;
import com.torravio.stubs.Fit1Host;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class Fit1VoucherTest {

	private static final String DETAIL = "<detail messageId='M1' reverse='R'><field name='CCUENTA' value='0010001'/></detail>";

	@Test
	public void senderReturnsTheAnswerOfTheFit1Host() throws Exception {
		// run() is given no port, so the host must listen on the port from the fit1client config.
		int port = PropertiesHandler.getConfig("fit1client").getInt("fit1.uci.port");
		Thread host = new Thread(() -> {
			try {
				Fit1Host.main(new String[] { String.valueOf(port) });
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// Fit1Host.main loops forever; as a daemon thread it does not keep the JVM alive after the
		// tests.
		host.setDaemon(true);
		host.start();
		// Waits up to 50 × 100 ms = 5 s for the port to accept. Each probe connects and closes
		// without data, which the host logs as an error before it goes on accepting.
		for (int i = 0; i < 50 && !listening(port); i++)
			Thread.sleep(100);
		for (String reverse : new String[] { "0", "1" }) {
			Detail sent = Detail.valueOf(DETAIL.replace("'R'", "'" + reverse + "'"));
			Detail answer = CommandRunner.run(new Fit1DetailSender(), sent);
			// The host writes back a deserialized copy, so the answer is a new object with the
			// same field value and no response set.
			assertNotSame(sent, answer);
			assertNull(answer.getResponse());
			assertEquals("0010001", answer.findFieldByName("CCUENTA").getValue());
		}
	}

	private static boolean listening(int port) {
		try (Socket socket = new Socket("localhost", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Test
	public void senderWithoutHostAnswersTheConnectionError() throws Exception {
		int port;
		// Binding port 0 and closing the socket yields a port that usually has no listener, so the
		// connection is refused.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Detail answer = Fit1DetailSender.send(Detail.valueOf(DETAIL), "localhost", port, 1);
		// The failure is reported in the answer's response message instead of being thrown.
		assertTrue(answer.getResponse().getMessage().contains("ConnectException"));
	}

	private static String validate(String balances) throws Exception {
		Detail detail = run(new VoucherValidator(), "<detail>" + balances + "</detail>");
		// OK when the validator set no response, else the error code.
		return detail.getResponse() == null ? "OK" : detail.getResponse().getCode();
	}

	private static String map(String name, String entries) {
		return "<field name='" + name + "'>" + entries + "</field>";
	}

	@Test
	public void validatorChecksDebitsAgainstCredits() throws Exception {
		// Groups 71 and 72 are each other's counterpart, so their totals must match the way debits
		// and credits do.
		save(new Tbalancegroupid("71", "72"), new Tbalancegroupid("72", "71"));
		// 100.00 and 100 balance, so the comparison is numeric, not textual.
		String balanced = map("ACCOUNTINGVALIDATOR", "<entry key='1D' value='100.00'/><entry key='1C' value='100'/>");
		assertEquals("OK", validate(balanced));
		assertEquals("FIN015", validate(map("ACCOUNTINGVALIDATOR", "<entry key='1D' value='100'/><entry key='1C' value='90'/>")));
		// A lone D entry with no credit side is unbalanced.
		assertEquals("FIN015", validate(map("ACCOUNTINGVALIDATOR", "<entry key='D' value='5'/>")));
		assertEquals("OK", validate(map("ACCOUNTINGVALIDATOR", "<entry key='71' value='5'/><entry key='72' value='5'/>")));
		assertEquals("FIN015", validate(map("ACCOUNTINGVALIDATOR", "<entry key='71' value='5'/><entry key='72' value='4'/>")));
		// A detail with no ACCOUNTINGVALIDATOR field at all passes.
		assertEquals("OK", validate(""));

		// Turns on the per-branch check; the finally resets it because the config object is shared
		// with later tests in the same JVM.
		PropertiesHandler.getConfig("financial").setProperty("validate.branch.account", true);
		try {
			String branches = "<entry key='1D'><entry key='001' value='60'/><entry key='002' value='40'/></entry>"
					+ "<entry key='1C'><entry key='001' value='VALOR'/><entry key='002' value='40'/></entry>";
			// Totals 100/100 pass in both cases; only branch 001 differs, 60 against 70, and that
			// gives FIN086.
			assertEquals("OK", validate(balanced + map("ACCOUNTINGVALIDATORBRANCH", branches.replace("VALOR", "60"))));
			assertEquals("FIN086", validate(balanced + map("ACCOUNTINGVALIDATORBRANCH", branches.replace("VALOR", "70"))));
		} finally {
			PropertiesHandler.getConfig("financial").setProperty("validate.branch.account", false);
		}
	}

	@Test
	public void cleanMapEmptiesTheBalances() throws Exception {
		Detail detail = Detail.valueOf("<detail>" + map("ACCOUNTINGVALIDATOR", "<entry key='1D' value='1'/>") + "</detail>");
		// cleanMap empties the map in place; the field itself stays and prints as {}.
		new VoucherValidator().cleanMap(detail);
		assertEquals("{}", detail.findFieldByName("ACCOUNTINGVALIDATOR").getValue().toString());
	}
}
