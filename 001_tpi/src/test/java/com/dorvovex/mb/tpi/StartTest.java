/*
 * Starts each program of the package as a separate process and checks how it begins. The three
 * servers run on free loopback ports, write their output to temporary log files, and must answer a
 * GET on their service path. Every program in MAINS must print its usage for -h and refuse a run
 * with no options. The third test copies the two log4j property files into a folder whose name has
 * a space and expects no log4j warning. The Programs instance collects what each test starts so
 * stop can end it afterwards.
 */
package com.dorvovex.mb.tpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/**
 * Every server starts on loopback and answers its GET; every program answers -h with its
 * usage and exit 1, and a missing option with the message, the usage and exit 2.
 */
public class StartTest {

	/**
	 * Class names below com.dorvovex.mb.tpi; each loop prefixes the package, so an entry such as
	 * "sim.MBSimulator" becomes com.dorvovex.mb.tpi.sim.MBSimulator.
	 */
	private static final String[] MAINS = { "MBTPIHttpServer", "sim.MBSimulator", "sample.EchoHttpServer", "SMSSubmitConsoleClient",
			"MMSSubmitConsoleClient", "sim.SMSDeliverConsoleClient", "sim.MMSDeliverConsoleClient" };

	private final Programs mPrograms = new Programs();

	@After
	public void stop() throws InterruptedException {
		// Runs after every test, passing or failing, so no server keeps its port into the next
		// test.
		mPrograms.stopAll();
	}

	@Test
	public void serversAnswerTheirGet() throws Exception {
		int tpi = Programs.freePort();
		mPrograms.server(File.createTempFile("tpi", ".log"), tpi, "com.dorvovex.mb.tpi.MBTPIHttpServer", "-i", Programs.HOST, "-p", "" + tpi);
		assertEquals("MB Deliver Service is alive", Programs.get("http://127.0.0.1:" + tpi + "/deliver").trim());

		int sim = Programs.freePort();
		mPrograms.server(File.createTempFile("sim", ".log"), sim, "com.dorvovex.mb.tpi.sim.MBSimulator", "-i", Programs.HOST, "-p", "" + sim);
		assertEquals("MB Submit Service is alive", Programs.get("http://127.0.0.1:" + sim + "/submit").trim());

		int echo = Programs.freePort();
		// The echo server is given the simulator's submit URL, so the simulator has to be started
		// first.
		mPrograms.server(File.createTempFile("echo", ".log"), echo, "com.dorvovex.mb.tpi.sample.EchoHttpServer", "-i", Programs.HOST, "-p", "" + echo,
				"--url", "http://127.0.0.1:" + sim + "/submit", "--short-id", "1234", "--username", "u", "--password", "p",
				"--service-name-sms", "sms", "--service-name-mms", "mms");
		assertEquals("MB Deliver Service is alive", Programs.get("http://127.0.0.1:" + echo + "/deliver").trim());
	}

	@Test
	public void everyProgramHasUsageAndRefusesMissingOptions() throws Exception {
		for (String main : MAINS) {
			Programs.Result help = Programs.run("com.dorvovex.mb.tpi." + main, "-h");
			assertEquals(main, 1, help.exit);
			assertTrue(main, help.err.contains("Usage: "));

			// With no option at all, the first required one is reported with value [null], and the
			// run must end with exit 2 rather than the 1 of -h.
			Programs.Result none = Programs.run("com.dorvovex.mb.tpi." + main);
			assertEquals(main, 2, none.exit);
			assertTrue(main + none.err, none.err.startsWith("Invalid or no value [null] given for parameter ["));
			assertTrue(main, none.err.contains("Usage: "));
		}
	}

	@Test
	public void logConfigurationIsReadFromAClassFolderWithSpaces() throws Exception {
		File folder = new File(Files.createTempDirectory("log").toFile(), "class folder");
		folder.mkdir();
		for (String name : new String[] { "log4j-mbhttp.properties", "log4j-mbts.properties" }) {
			try (InputStream in = StartTest.class.getClassLoader().getResourceAsStream(name)) {
				Files.copy(in, new File(folder, name).toPath());
			}
		}
		for (String main : MAINS) {
			// Exit 2 shows the program reached its own option check; a "log4j:" line in either
			// stream would mean the configuration files in the folder were not found.
			Programs.Result none = Programs.run(Programs.first(folder, Programs.java("com.dorvovex.mb.tpi." + main)));
			assertEquals(main, 2, none.exit);
			assertTrue(main + none.err, !(none.out + none.err).contains("log4j:"));
		}
	}
}
