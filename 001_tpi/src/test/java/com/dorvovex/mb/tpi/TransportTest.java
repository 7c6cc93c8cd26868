/*
 * Checks the transport side of the programs: HTTPS against a self-signed keystore, a keystore
 * found by its bare file name with passwords typed on the server's console, and persistent versus
 * per-request connections. It also covers chunked bodies with Expect: 100-continue, and the read
 * timeout. One plain simulator and one HTTPS MBTPIHttpServer are started once for the class.
 * Recorder sits between a client and the simulator to capture the request bytes the client sends.
 * smsSubmit builds the fixed SMS submit arguments and appends each test's options.
 */
package com.dorvovex.mb.tpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * HTTPS with and without --trust-all, and the transport options of the submit
 * clients as the server receives them.
 */
public class TransportTest {

	private static final Programs cPrograms = new Programs();
	private static File cDir;
	private static int cHttp;
	private static int cHttps;

	@BeforeClass
	public static void start() throws Exception {
		cDir = Files.createTempDirectory("transport").toFile();
		// Keystore used below with password changeit; the class-path test later copies server.jks
		// from this same folder.
		File keystore = Programs.keystore(cDir);
		cHttp = Programs.freePort();
		cPrograms.server(new File(cDir, "sim.log"), cHttp, "com.dorvovex.mb.tpi.sim.MBSimulator", "-i", Programs.HOST, "-p", "" + cHttp,
				"-t", cDir.getPath(), "-m");
		cHttps = Programs.freePort();
		// Started by hand rather than through server so its output goes to tpi.log; readiness is
		// taken from the "HttpServer started" line in that log.
		Process https = Programs.java("com.dorvovex.mb.tpi.MBTPIHttpServer", "-i", Programs.HOST, "-s", "" + cHttps, "-t", cDir.getPath(),
				"--keystore-file", keystore.getPath(), "--keystore-password", "changeit", "--keystore-type", "JKS")
				.redirectErrorStream(true).redirectOutput(new File(cDir, "tpi.log")).start();
		cPrograms.add(https);
		Programs.await(new File(cDir, "tpi.log"), "HttpServer started");
	}

	@AfterClass
	public static void stop() throws InterruptedException {
		cPrograms.stopAll();
	}

	private static Programs.Result smsSubmit(String pUrl, String... pOptions) throws Exception {
		String[] args = { "-r", pUrl, "-i", "1234", "-n", "svc", "-u", "user", "-p", "secret", "-f", "0791234567", "-l", "bill",
				"-d", "tx", "-t", "0791234567", "-a", "some text" };
		// Fixed arguments come first and extra options after them; two options give 20 + 2 = 22
		// entries.
		String[] all = new String[args.length + pOptions.length];
		System.arraycopy(args, 0, all, 0, args.length);
		System.arraycopy(pOptions, 0, all, args.length, pOptions.length);
		return Programs.run("com.dorvovex.mb.tpi.SMSSubmitConsoleClient", all);
	}

	@Test
	public void httpsNeedsTrustForASelfSignedCertificate() throws Exception {
		String url = "https://127.0.0.1:" + cHttps + "/deliver";
		File text = new File(cDir, "https.txt");
		Files.write(text.toPath(), "over https".getBytes(StandardCharsets.UTF_8));
		// With --trust-all, the deliver client accepts the self-signed certificate and gets state
		// 1000.
		Programs.Result r = Programs.run("com.dorvovex.mb.tpi.sim.SMSDeliverConsoleClient", "-u", url, "-t", "tx-s",
				"-m", "s", "-f", "0791234567", "-r", "1234", "-a", text.getPath(), "--trust-all");
		assertEquals(r.err, 0, r.exit);
		assertTrue(r.out.contains("[State:           '1000']"));

		// The submit call passes no --trust-all, so the TLS handshake fails with the PKIX error
		// and exit 2 before any SOAP exchange.
		r = smsSubmit(url);
		assertEquals(2, r.exit);
		assertTrue(r.out + r.err, (r.out + r.err).contains("PKIX path building failed"));
	}

	@Test
	public void keystoreFromTheClassPathWithItsPasswordAskedAtStart() throws Exception {
		File folder = new File(cDir, "key store");
		folder.mkdir();
		Files.copy(new File(cDir, "server.jks").toPath(), new File(folder, "mbtpi-test.jks").toPath());
		File log = new File(cDir, "asked.log");
		int port = Programs.freePort();
		// Only the bare file name is given and no passwords; the copy sits in a folder whose name
		// has a space, and that folder is passed to Programs.first with the launch.
		Process https = Programs.first(folder, Programs.java("com.dorvovex.mb.tpi.MBTPIHttpServer", "-i", Programs.HOST, "-s", "" + port,
				"-t", cDir.getPath(), "--keystore-file", "mbtpi-test.jks")).redirectErrorStream(true).redirectOutput(log).start();
		cPrograms.add(https);
		// The first line answers the keystore password; the second is written only after the log
		// shows the jetty.ssl.keypassword prompt, and closing the stream ends console input.
		try (OutputStream console = https.getOutputStream()) {
			console.write("changeit\n".getBytes(StandardCharsets.UTF_8));
			console.flush();
			Programs.await(log, "jetty.ssl.keypassword");
			console.write("changeit\n".getBytes(StandardCharsets.UTF_8));
		}
		assertTrue(Programs.read(log), Programs.await(log, "HttpServer started").contains("HttpServer started"));
		File text = new File(cDir, "asked.txt");
		Files.write(text.toPath(), "asked".getBytes(StandardCharsets.UTF_8));
		Programs.Result r = Programs.run("com.dorvovex.mb.tpi.sim.SMSDeliverConsoleClient", "-u", "https://127.0.0.1:" + port + "/deliver",
				"-t", "tx-k", "-m", "s", "-f", "0791234567", "-r", "1234", "-a", text.getPath(), "--trust-all");
		assertTrue(r.err, r.out.contains("[State:           '1000']"));
	}

	@Test
	public void persistentConnectionIsKeptAcrossRequests() throws Exception {
		try (Recorder recorder = new Recorder(cHttp)) {
			// --persistent with three requests must reuse one connection: the recorder counts one
			// accepted socket, sees no "Connection: close" and sees a Content-Length header.
			Programs.Result r = smsSubmit("http://127.0.0.1:" + recorder.port() + "/submit", "--persistent", "--cnt", "3");
			assertEquals(r.err, 0, r.exit);
			assertEquals(3, r.out.split("\\[State:         '1000'\\]").length - 1);
			assertEquals(1, recorder.connections);
			assertTrue(!recorder.received().contains("Connection: close"));
			assertTrue(recorder.received().contains("Content-Length: "));
		}
		try (Recorder recorder = new Recorder(cHttp)) {
			// Without --persistent, each of the two requests opens its own connection and asks for
			// it to close; --chunked sends Transfer-Encoding: chunked.
			Programs.Result r = smsSubmit("http://127.0.0.1:" + recorder.port() + "/submit", "--cnt", "2", "--chunked", "--expect-100-continue");
			assertEquals(r.err, 0, r.exit);
			assertEquals(2, recorder.connections);
			assertTrue(recorder.received().contains("Connection: close"));
			assertTrue(recorder.received().contains("Transfer-Encoding: chunked"));
			assertTrue(recorder.received().contains("Expect: 100-continue"));
		}
	}

	@Test
	public void readTimeoutEndsACallToASilentServer() throws Exception {
		// A socket that accepts connections but never reads or answers, so only the read timeout
		// can end the client's call.
		try (ServerSocket silent = new ServerSocket(0, 5, java.net.InetAddress.getByName(Programs.HOST))) {
			long start = System.currentTimeMillis();
			Programs.Result r = smsSubmit("http://127.0.0.1:" + silent.getLocalPort() + "/submit", "--read-timeout", "1");
			assertEquals(2, r.exit);
			assertTrue(r.err, r.err.contains("Read timed out"));
			// Shows the timeout, not some outer limit, ended the call; 30 seconds leaves a wide
			// margin.
			assertTrue(System.currentTimeMillis() - start < 30000);
		}
	}

	/**
	 * Forwards every connection to the simulator and keeps what the client sent.
	 */
	private static final class Recorder implements AutoCloseable {
		/**
		 * Port 0 lets the system pick a free port on the loopback address, read back through
		 * port().
		 */
		private final ServerSocket mServer = new ServerSocket(0, 5, java.net.InetAddress.getByName(Programs.HOST));
		/**
		 * Appended from several pump threads at once, hence the synchronized StringBuffer.
		 */
		private final StringBuffer mReceived = new StringBuffer();
		/**
		 * Incremented only by the accept thread and read by the test thread; volatile makes the
		 * latest count visible.
		 */
		private volatile int connections;

		Recorder(int pTarget) throws Exception {
			// Accepts connections until close makes accept throw, and opens a socket to the target
			// for each. It then starts two pumps: client to target, recorded, and target to
			// client, not recorded.
			Thread accept = new Thread(() -> {
				try {
					while (true) {
						Socket client = mServer.accept();
						Socket target = new Socket(Programs.HOST, pTarget);
						connections++;
						pump(client.getInputStream(), target.getOutputStream(), true);
						pump(target.getInputStream(), client.getOutputStream(), false);
					}
				} catch (Exception ex) {
					// closed
				}
			});
			accept.setDaemon(true);
			accept.start();
		}

		/**
		 * Copies on a daemon thread until end of stream, then closes the output so the far side
		 * sees the end; ISO-8859-1 maps every byte to one char, so any bytes can be recorded.
		 */
		private void pump(InputStream pIn, OutputStream pOut, boolean pRecord) {
			Thread t = new Thread(() -> {
				byte[] buffer = new byte[8192];
				try {
					for (int n; (n = pIn.read(buffer)) > 0;) {
						if (pRecord) {
							mReceived.append(new String(buffer, 0, n, StandardCharsets.ISO_8859_1));
						}
						pOut.write(buffer, 0, n);
					}
					pOut.close();
				} catch (Exception ex) {
					// connection ended
				}
			});
			t.setDaemon(true);
			t.start();
		}

		int port() {
			return mServer.getLocalPort();
		}

		String received() {
			return mReceived.toString();
		}

		@Override
		public void close() throws Exception {
			mServer.close();
		}
	}
}
