/*
 * Checks the round trip between two servers in their own JVMs: the MBSimulator and the
 * EchoHttpServer, which is given the simulator's /submit address, a short id, credentials and SMS
 * and MMS service names. A deliver client sends to the echo server, the echo reaches the simulator
 * as a submit, and the simulator's delivery report then arrives at the echo server's /report,
 * which the test reads from the echo log with Programs.await. Each test creates its own Programs,
 * and stop ends every server that test started.
 */
package com.dorvovex.mb.tpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/**
 * Deliveries to the echo server come back as submits through the simulator, and the
 * simulator's delivery reports reach the echo server's /report.
 */
public class EchoTest {

	private final Programs mPrograms = new Programs();

	@After
	public void stop() throws InterruptedException {
		mPrograms.stopAll();
	}

	@Test
	public void deliveriesAreEchoedAndReported() throws Exception {
		File dir = Files.createTempDirectory("echo").toFile();
		File text = new File(dir, "hi.txt");
		Files.write(text.toPath(), "echo me".getBytes(StandardCharsets.UTF_8));
		File image = new File(dir, "pic.png");
		Files.write(image.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 0, 9 });
		int sim = Programs.freePort();
		File simLog = new File(dir, "sim.log");
		mPrograms.server(simLog, sim, "com.dorvovex.mb.tpi.sim.MBSimulator", "-i", Programs.HOST, "-p", "" + sim,
				"-t", new File(dir, "sim").getPath());
		int echo = Programs.freePort();
		File echoLog = new File(dir, "echo.log");
		mPrograms.server(echoLog, echo, "com.dorvovex.mb.tpi.sample.EchoHttpServer", "-i", Programs.HOST, "-p", "" + echo,
				"-t", new File(dir, "echo").getPath(), "--url", "http://127.0.0.1:" + sim + "/submit", "--short-id", "1234",
				"--username", "u", "--password", "p", "--service-name-sms", "sms-svc", "--service-name-mms", "mms-svc");

		Programs.Result r = Programs.run("com.dorvovex.mb.tpi.sim.SMSDeliverConsoleClient", "-u", "http://127.0.0.1:" + echo + "/deliver",
				"-t", "tx-1", "-m", "s", "-f", "0791234567", "-r", "1234", "-a", text.getPath());
		assertEquals(r.err, 0, r.exit);
		assertTrue(r.out.contains("[State:           '1000']"));
		// The report arrives after the deliver answer, so the echo log is polled until its line
		// appears.
		String log = Programs.await(echoLog, "Report received");
		// The first report must name the original sender 0791234567 as recipient and be of the
		// delivery type.
		assertTrue(log, log.contains("Report received\n\t[Recipient:        0791234567]\n\t[ReportType:       delivery]\n\t[MessageId:        "));
		assertTrue(log.contains("[MessageState:     0]"));

		r = Programs.run("com.dorvovex.mb.tpi.sim.MMSDeliverConsoleClient", "-u", "http://127.0.0.1:" + echo + "/deliver",
				"-t", "tx-2", "-m", "m", "-f", "0761234567", "-r", "1234", "-s", "subject", "-a", text.getPath(), "-a", image.getPath());
		assertEquals(r.err, 0, r.exit);
		assertTrue(Programs.await(echoLog, "[Recipient:        0761234567]").contains("[Recipient:        0761234567]"));
		// the simulator stores the echoed parts just after it queues the report
		for (int i = 0; i < 50 && Programs.read(simLog).split("Submit request processed").length < 3; i++) {
			// The loop ends after 50 rounds of 200 ms, 10 s in all, or once split gives three
			// pieces, that is once "Submit request processed" has been logged twice, for the SMS
			// and the MMS echo.
			Thread.sleep(200);
		}
		// The simulator's folder for the original MMS sender 0761234567 must hold one message
		// folder with exactly two files, the text and the image attachment.
		assertEquals(2, new File(dir, "sim/0761234567").listFiles()[0].listFiles().length);
	}

	@Test
	public void reportsReachAnEchoServerServingHttpsOnly() throws Exception {
		File dir = Files.createTempDirectory("echos").toFile();
		File keystore = Programs.keystore(dir);
		File text = new File(dir, "hi.txt");
		Files.write(text.toPath(), "echo me".getBytes(StandardCharsets.UTF_8));
		int sim = Programs.freePort();
		// The trust-store option added below goes in at index 1, right after the java executable
		// and before -cp, so the JVM reads it as a system property and not as a program argument.
		ProcessBuilder simulator = Programs.java("com.dorvovex.mb.tpi.sim.MBSimulator", "-i", Programs.HOST, "-p", "" + sim, "-t", dir.getPath());
		// the simulator trusts the echo server's certificate for the reports
		simulator.command().add(1, "-Djavax.net.ssl.trustStore=" + keystore.getPath());
		mPrograms.server(new File(dir, "sim.log"), sim, simulator);
		int echo = Programs.freePort();
		File echoLog = new File(dir, "echo.log");
		// The echo server listens on HTTPS only (-s), so Programs.server, which polls plain HTTP
		// /deliver, cannot tell when it is up; the process is registered with add and the test
		// waits for its start line in the log instead.
		mPrograms.add(Programs.java("com.dorvovex.mb.tpi.sample.EchoHttpServer", "-i", Programs.HOST, "-s", "" + echo, "-t", dir.getPath(),
				"--keystore-file", keystore.getPath(), "--keystore-password", "changeit", "--url", "http://127.0.0.1:" + sim + "/submit",
				"--short-id", "1234", "--username", "u", "--password", "p", "--service-name-sms", "sms-svc", "--service-name-mms", "mms-svc")
				.redirectErrorStream(true).redirectOutput(echoLog).start());
		Programs.await(echoLog, "HttpServer started");

		// --trust-all lets the client JVM accept the echo server's self-signed certificate.
		Programs.Result r = Programs.run("com.dorvovex.mb.tpi.sim.SMSDeliverConsoleClient", "-u", "https://127.0.0.1:" + echo + "/deliver",
				"-t", "tx-3", "-m", "s", "-f", "0791234567", "-r", "1234", "-a", text.getPath(), "--trust-all");
		assertEquals(r.err, 0, r.exit);
		String log = Programs.await(echoLog, "Report received");
		// A report line here shows the simulator reached the HTTPS /report using the trust store
		// given to its JVM above.
		assertTrue(log, log.contains("Report received\n\t[Recipient:        0791234567]\n\t[ReportType:       delivery]"));
	}
}
