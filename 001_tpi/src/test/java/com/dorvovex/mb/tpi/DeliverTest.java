/*
 * Runs the SMS and MMS deliver console clients and plain HTTP calls against one MBTPIHttpServer
 * that the class starts once, then checks what the clients print, what the server stores and what
 * it logs. start launches the server in its own JVM on a free loopback port with a store folder,
 * -x, -v and -d 1, and writes the shared text attachment; every test reuses that server, folder
 * and log, and stop ends the server after the last test. Clients run to completion in their own
 * JVMs, so each assertion reads their exit code, stdout and stderr.
 */
package com.dorvovex.mb.tpi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvovex.mb.tpi.beans.header.types.RequestTypeRestricted;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The deliver clients and /report against the TPI server running with -x,
 * -v and a delay of one second.
 */
public class DeliverTest {

	private static final Programs cPrograms = new Programs();
	private static File cDir;
	private static File cLog;
	private static File cText;
	private static String cUrl;

	@BeforeClass
	public static void start() throws Exception {
		cDir = Files.createTempDirectory("tpi").toFile();
		cLog = new File(cDir, "tpi.log");
		cText = new File(cDir, "hello.txt");
		Files.write(cText.toPath(), "hello deliver".getBytes(StandardCharsets.UTF_8));
		// freePort only finds a port that was free a moment ago; the server is then told to bind
		// it.
		int port = Programs.freePort();
		cUrl = "http://127.0.0.1:" + port;
		// Programs.server returns only once the server's /deliver answers 200, so no test sends to
		// a server that is not yet listening.
		cPrograms.server(cLog, port, "com.dorvovex.mb.tpi.MBTPIHttpServer", "-i", Programs.HOST, "-p", "" + port,
				"-t", new File(cDir, "store").getPath(), "-x", "-v", "-d", "1");
	}

	@AfterClass
	public static void stop() throws InterruptedException {
		cPrograms.stopAll();
	}

	/**
	 * Attachments land under the recipient short id and sender number every test passes, 1234 and
	 * 0791234567, then one more folder level; the first such folder holding pName wins. Several
	 * tests store hello.txt with the same text, so any match gives the same content.
	 */
	private static File stored(String pName) {
		for (File stamp : new File(cDir, "store/1234/0791234567").listFiles()) {
			File f = new File(stamp, pName);
			if (f.exists()) {
				return f;
			}
		}
		throw new AssertionError(pName + " not stored");
	}

	@Test
	public void smsDeliver() throws Exception {
		Programs.Result r = Programs.run("com.dorvovex.mb.tpi.sim.SMSDeliverConsoleClient", "-u", cUrl + "/deliver", "-t", "tx-7",
				"-m", "s", "-f", "0791234567", "-r", "1234", "-a", cText.getPath(), "--linked-id", "L1", "--dcs", "08",
				"-l", "de", "--handset-brand", "brand", "--customer-age", "30");
		// The stderr text is the assertion message, so a failing run shows why the client exited
		// non-zero.
		assertEquals(r.err, 0, r.exit);
		assertTrue(r.out.contains("[State:           '1000']"));
		assertTrue(r.out.contains("[StateText:       'Success']"));
		assertTrue(r.out.contains("[MessageType:     'SMSDeliverResponse']"));
		assertTrue(r.out.contains("[TransactionId:   'tx-7']"));
		assertTrue(r.out.contains("[TpiVersion:      'N/A']"));
		assertEquals("hello deliver", Programs.read(stored("hello.txt")));
		String log = Programs.read(cLog);
		// With -d 1 the server waits a second before answering, so the logged duration must be at
		// least 1000 ms.
		assertTrue(log.contains("Going to delay deliver response for 1s"));
		Matcher m = Pattern.compile("Deliver request processed. Duration: (\\d+)ms").matcher(log);
		assertTrue(m.find());
		assertTrue(m.group(1), Integer.parseInt(m.group(1)) >= 1000);
	}

	@Test
	public void mmsDeliver() throws Exception {
		File image = new File(cDir, "img.gif");
		// 0xfe never occurs in valid UTF-8, so the byte-for-byte comparison below catches an
		// attachment that was decoded as text on its way to the store.
		Files.write(image.toPath(), new byte[] { 'G', 'I', 'F', 0, (byte) 0xfe, 7 });
		Programs.Result r = Programs.run("com.dorvovex.mb.tpi.sim.MMSDeliverConsoleClient", "-u", cUrl + "/deliver", "-t", "tx-8",
				"-m", "m", "-f", "0791234567", "-r", "1234", "-s", "a subject", "-p", "High", "-a", cText.getPath(), "-a", image.getPath());
		assertEquals(r.err, 0, r.exit);
		assertTrue(r.out.contains("[State:           '1000']"));
		assertTrue(r.out.contains("[MessageType:     'MMSDeliverResponse']"));
		assertTrue(r.out.contains("[TransactionId:   'tx-8']"));
		assertEquals("hello deliver", Programs.read(stored("hello.txt")));
		assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(stored("img.gif").toPath()));
	}

	@Test
	public void subjectIsSentAsUtf8WhateverTheClientCharset() throws Exception {
		// JAVA_TOOL_OPTIONS sets the client JVM's default charset to US-ASCII, which cannot encode
		// ü or ß; the server log must still show them, as the character references for U+00FC and
		// U+00DF.
		Programs.Result r = Programs.run(Programs.charset("US-ASCII", Programs.java("com.dorvovex.mb.tpi.sim.MMSDeliverConsoleClient", "-u",
				cUrl + "/deliver", "-t", "tx-10", "-m", "m", "-f", "0791234567", "-r", "1234", "-s", "Gr\u00fc\u00dfe", "-a", cText.getPath())));
		assertEquals(r.err, 0, r.exit);
		assertTrue(r.out.contains("[State:           '1000']"));
		assertTrue(Programs.read(cLog).contains("subject=\"Gr&#xFC;&#xDF;e\""));
	}

	@Test
	public void unreachableServerEndsWithItsError() throws Exception {
		// A port from freePort is closed again before the client connects, so nothing listens
		// there and the connection is refused; the client must exit with 2 and print the cause.
		Programs.Result r = Programs.run("com.dorvovex.mb.tpi.sim.SMSDeliverConsoleClient", "-u", "http://127.0.0.1:" + Programs.freePort()
				+ "/deliver", "-t", "tx-11", "-m", "s", "-f", "0791234567", "-r", "1234", "-a", cText.getPath());
		assertEquals(r.err, 2, r.exit);
		assertTrue(r.err, r.err.contains("Connection refused"));
	}

	@Test
	public void wrongMessageTypeAndRequestTypeAreRefused() throws Exception {
		Programs.Result r = Programs.run("com.dorvovex.mb.tpi.sim.SMSDeliverConsoleClient", "-u", cUrl + "/deliver", "-t", "tx-9",
				"-m", "x", "-f", "0791234567", "-r", "1234");
		// The unknown value is refused with exit 2, the bad value named first and the usage text
		// after it.
		assertEquals(2, r.exit);
		assertTrue(r.err.startsWith("Invalid or no value [x] given for parameter [message-type]"));
		assertTrue(r.err.contains("Usage: SMSDeliverConsoleClient"));

		// The submit client is pointed at the /deliver address; the server refuses the submit
		// there with 4003, and the client exits with 2.
		r = Programs.run("com.dorvovex.mb.tpi.SMSSubmitConsoleClient", "-r", cUrl + "/deliver", "-i", "1234", "-n", "svc",
				"-u", "user", "-p", "secret", "-f", "0791234567", "-l", "bill", "-d", "tx-1", "-t", "0791234567");
		assertEquals(2, r.exit);
		assertTrue(r.err, r.err.contains("4003: Unsupported operation"));
	}

	@Test
	public void bodyBreakingTheSchemaIsAnswered4004() throws Exception {
		// The header names SMSDeliver_Req through the constant's toString, but the
		// SMSDeliverRequest body carries the MMS message type and only a transaction id, so the
		// server must answer with state 4004.
		String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Header>"
				+ "<request-type soapenv:actor=\"tpi\">" + RequestTypeRestricted.SMSDELIVER_REQ + "</request-type></soapenv:Header><soapenv:Body>"
				+ "<tns:SMSDeliverRequest xmlns:tns=\"http://www.dorvovex.com/mb/schema\" transactionId=\"t\" messageType=\"MMSDeliverRequest\"/>"
				+ "</soapenv:Body></soapenv:Envelope>";
		String answer = SubmitTest.post(cUrl + "/deliver", soap);
		assertTrue(answer, answer.contains("state=\"4004\""));
	}

	@Test
	public void reportsAreAnsweredAndHandedOn() throws Exception {
		assertEquals("<html><body>successful</body></html>",
				Programs.get(cUrl + "/report?reportType=read&msgId=M1&recipient=0791234567&msgState=abc&msgStateText=READ").trim());
		// The log line may appear only after the HTTP answer, so the log is polled with await
		// instead of being read once.
		String log = Programs.await(cLog, "msgId=\"M1\"");
		// msgState=abc is not a number and is logged as -1, while the other parameters pass
		// through unchanged.
		assertTrue(log.contains("reportType=\"read\" msgId=\"M1\" recipient=\"0791234567\" msgState=\"-1\" msgStateText=\"READ\""));

		// The same report can also come as a form body; setDoOutput makes this connection send a
		// POST.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(cUrl + "/report").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write("reportType=delivery&msgId=M2&recipient=0791234567&msgState=4&msgStateText=X".getBytes(StandardCharsets.UTF_8));
		assertEquals("<html><body>successful</body></html>", new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim());
		assertTrue(Programs.await(cLog, "msgId=\"M2\"").contains("reportType=\"delivery\" msgId=\"M2\" recipient=\"0791234567\" msgState=\"4\""));
	}
}
