package com.dorvovex.mb.tpi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvovex.mb.tpi.beans.header.types.RequestTypeRestricted;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The submit clients against the simulator running with -x and -v.
 */
public class SubmitTest {

	private static final Programs cPrograms = new Programs();
	private static File cDir;
	private static File cLog;
	private static File cText;
	private static File cImage;
	private static String cUrl;

	@BeforeClass
	public static void start() throws Exception {
		cDir = Files.createTempDirectory("sim").toFile();
		cLog = new File(cDir, "sim.log");
		cText = new File(cDir, "note.txt");
		Files.write(cText.toPath(), "hello from the test".getBytes(StandardCharsets.UTF_8));
		cImage = new File(cDir, "pic.png");
		// Small binary attachment; after the MMS submit, its stored copy must equal these bytes
		// exactly.
		Files.write(cImage.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff });
		int port = Programs.freePort();
		cUrl = "http://127.0.0.1:" + port;
		// Started once and shared by every test, so log lines and store folders build up across
		// tests; the store folder under cDir is what stored searches.
		cPrograms.server(cLog, port, "com.dorvovex.mb.tpi.sim.MBSimulator", "-i", Programs.HOST, "-p", "" + port,
				"-t", new File(cDir, "store").getPath(), "-x", "-v");
	}

	@AfterClass
	public static void stop() throws InterruptedException {
		cPrograms.stopAll();
	}

	/**
	 * Looks through every subfolder of the originator's store folder and returns the first file
	 * with the given name; if none has it, the test fails with "<name> not stored".
	 */
	private static File stored(String pFrom, String pName) {
		for (File stamp : new File(new File(cDir, "store"), pFrom).listFiles()) {
			File f = new File(stamp, pName);
			if (f.exists()) {
				return f;
			}
		}
		throw new AssertionError(pName + " not stored");
	}

	@Test
	public void smsSubmit() throws Exception {
		Programs.Result r = Programs.run("com.dorvovex.mb.tpi.SMSSubmitConsoleClient", "-r", cUrl + "/submit", "-i", "1234",
				"-n", "svc", "-u", "user", "-p", "secret", "-f", "0791234567", "-l", "bill text", "-d", "tx-1",
				"-t", "0791234567", "-t", "12345", "-a", cText.getPath(), "-x", "--priority", "High", "--expiry-time", "+10m", "--cnt", "2");
		assertEquals(r.err, 0, r.exit);
		// Counts the State '1000' lines: with --cnt 2 the split yields three pieces, so 3 - 1 = 2
		// responses. This relies on text following the last match, since String.split drops
		// trailing empty pieces.
		assertEquals(2, r.out.split("\\[State:         '1000'\\]").length - 1);
		assertTrue(r.out.contains("[StateText:     'Ok']"));
		assertTrue(r.out.contains("[MessageType:   'SMSSubmitResponse']"));
		assertTrue(r.out.matches("(?s).*\\[MessageId:     '\\w+'\\].*\\[TransactionId: '\\w+'\\].*"));
		assertTrue(r.out.contains("[Recipient: '0791234567']\n  [State:     '0']\n  [StateText: 'Ok']"));
		// The simulator accepts 0791234567 with state 0 but answers 12345 with state 2, so one
		// request carries both an accepted and a refused recipient.
		assertTrue(r.out.contains("[Recipient: '12345']\n  [State:     '2']\n  [StateText: 'Invalid Msisdn Format']"));
		assertEquals("hello from the test", Programs.read(stored("0791234567", "note.txt")));
	}

	@Test
	public void textIsSentAsUtf8WhateverTheClientCharset() throws Exception {
		// The client runs with US-ASCII as its charset, and the -a value is literal text with
		// non-ASCII characters, not a file path; the stored copy must hold those exact characters.
		Programs.Result r = Programs.run(Programs.charset("US-ASCII", Programs.java("com.dorvovex.mb.tpi.SMSSubmitConsoleClient", "-r",
				cUrl + "/submit", "-i", "1234", "-n", "svc", "-u", "user", "-p", "secret", "-f", "0751234567", "-l", "bill", "-d", "tx-5",
				"-t", "0791234567", "-a", "Gr\u00fc\u00dfe \u20ac")));
		assertEquals(r.err, 0, r.exit);
		// Takes the first subfolder and its first file, which holds only because 0751234567 is the
		// originator of no other test.
		File stamp = new File(cDir, "store/0751234567").listFiles()[0];
		assertEquals("Gr\u00fc\u00dfe \u20ac", Programs.read(stamp.listFiles()[0]));
	}

	@Test
	public void mmsSubmit() throws Exception {
		Programs.Result r = Programs.run("com.dorvovex.mb.tpi.MMSSubmitConsoleClient", "-r", cUrl + "/submit", "-i", "1234",
				"-n", "svc", "-u", "user", "-p", "secret", "-f", "0781112233", "-l", "bill", "-d", "tx-2", "-t", "0791234567",
				"-c", "0761234567", "-b", "12345", "-s", "a subject", "-a", cText.getPath(), "-a", cImage.getPath(), "--in-memory");
		assertEquals(r.err, 0, r.exit);
		assertTrue(r.out.contains("[State:         '1000']"));
		assertTrue(r.out.contains("[MessageType:   'MMSSubmitResponse']"));
		assertTrue(r.out.contains("[Recipient: '0761234567']\n  [State:     '0']"));
		assertTrue(r.out.contains("[Recipient: '12345']\n  [State:     '2']"));
		assertEquals("hello from the test", Programs.read(stored("0781112233", "note.txt")));
		assertArrayEquals(Files.readAllBytes(cImage.toPath()), Files.readAllBytes(stored("0781112233", "pic.png").toPath()));
	}

	@Test
	public void deliveryReportsGoToTheReportAddress() throws Exception {
		Programs.Result r = Programs.run("com.dorvovex.mb.tpi.MMSSubmitConsoleClient", "-r", cUrl + "/submit", "-i", "1234",
				"-n", "svc", "-u", "user", "-p", "secret", "-f", "0791234567", "-l", "bill", "-d", "tx-3", "-t", "0791234567",
				"-c", "0771234567", "-a", "pure text", "--read-report", "--report-address", cUrl + "/report");
		assertEquals(r.err, 0, r.exit);
		Matcher m = Pattern.compile("MessageId:     '(\\w+)'").matcher(r.out);
		assertTrue(m.find());
		// Waits until the simulator log holds the report line for the cc recipient, then checks
		// both recipients, each in the query form and in the attribute form of the logged report.
		String log = Programs.await(cLog, "recipient=\"0771234567\"");
		for (String recipient : new String[] { "0791234567", "0771234567" }) {
			assertTrue(log.contains("reportType=delivery&msgId=" + m.group(1) + "&recipient=" + recipient + "&msgState=0&msgStateText=RETRIEVED"));
			assertTrue(log.contains("msgId=\"" + m.group(1) + "\" recipient=\"" + recipient + "\" msgState=\"0\""));
		}
		assertTrue(log.contains("ResponseMessage: <html><body>successful</body></html>"));
	}

	@Test
	public void reportWithoutReportAddressIsRefused() throws Exception {
		// Number of "Received a submit SOAP request" pieces before the call; an equal number
		// afterwards shows the client refused before sending anything.
		int before = Programs.read(cLog).split("Received a submit SOAP request").length;
		Programs.Result r = Programs.run("com.dorvovex.mb.tpi.SMSSubmitConsoleClient", "-r", cUrl + "/submit", "-i", "1234",
				"-n", "svc", "-u", "user", "-p", "secret", "-f", "0791234567", "-l", "bill", "-d", "tx-4", "-t", "0791234567",
				"--delivery-report");
		assertTrue(r.exit != 0);
		assertTrue(r.err.contains("Please specify a valid report address using the following parameter [report-address]!"));
		assertEquals(before, Programs.read(cLog).split("Received a submit SOAP request").length);
	}

	@Test
	public void bodyBreakingTheSchemaIsAnswered2102() throws Exception {
		// shortId="many" is not a number, so the body breaks the schema while the header names a
		// valid SMS submit request type.
		String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Header>"
				+ "<request-type soapenv:actor=\"tpi\">" + RequestTypeRestricted.SMSSUBMIT_REQ + "</request-type></soapenv:Header><soapenv:Body>"
				+ "<tns:SMSSubmitRequest xmlns:tns=\"http://www.dorvovex.com/mb/schema\" shortId=\"many\" messageType=\"SMSSubmitRequest\"/>"
				+ "</soapenv:Body></soapenv:Envelope>";
		String answer = post(cUrl + "/submit", soap);
		assertTrue(answer, answer.contains("state=\"2102\""));
		assertTrue(answer, answer.contains("stateText=\"Format error\""));
	}

	@Test
	public void unknownRequestTypeIsAnswered3103() throws Exception {
		// An SMS deliver request type sent to the submit path.
		String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Header>"
				+ "<request-type soapenv:actor=\"tpi\">" + RequestTypeRestricted.SMSDELIVER_REQ + "</request-type></soapenv:Header><soapenv:Body/>"
				+ "</soapenv:Envelope>";
		String answer = post(cUrl + "/submit", soap);
		assertTrue(answer, answer.contains("state=\"3103\""));
	}

	/**
	 * Posts the envelope as UTF-8 with an empty quoted SOAPAction and returns the body.
	 * HttpURLConnection.getInputStream throws on a 4xx or 5xx status, so the error states checked
	 * above must arrive with a success status.
	 */
	static String post(String pUrl, String pSoap) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(pUrl).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		c.setRequestProperty("SOAPAction", "\"\"");
		try (OutputStream out = c.getOutputStream()) {
			out.write(pSoap.getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
