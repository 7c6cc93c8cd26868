package com.dorvovex.mb.tpi;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test helper: runs the programs the way the README does, each in its own JVM on loopback.
 */
final class Programs {

	static final String HOST = "127.0.0.1";

	private final List<Process> mServers = new ArrayList<Process>();

	static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	static ProcessBuilder java(String pMain, String... pArgs) {
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"), pMain));
		cmd.addAll(Arrays.asList(pArgs));
		return new ProcessBuilder(cmd);
	}

	/** The same command in a JVM whose default charset is pCharset. */
	static ProcessBuilder charset(String pCharset, ProcessBuilder pBuilder) {
		pBuilder.environment().put("JAVA_TOOL_OPTIONS", "-Dfile.encoding=" + pCharset);
		return pBuilder;
	}

	/** The same command with pFolder first on its class path. */
	static ProcessBuilder first(File pFolder, ProcessBuilder pBuilder) {
		pBuilder.command().set(2, pFolder.getPath() + File.pathSeparator + pBuilder.command().get(2));
		return pBuilder;
	}

	/** A JKS keystore in pDir with a self-signed key for 127.0.0.1; store and key password "changeit". */
	static File keystore(File pDir) throws Exception {
		File keystore = new File(pDir, "server.jks");
		Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
				"-alias", "mb", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1",
				"-keystore", keystore.getPath(), "-storepass", "changeit", "-keypass", "changeit", "-storetype", "JKS")
				.redirectErrorStream(true).start();
		keytool.getInputStream().readAllBytes();
		if (keytool.waitFor() != 0) {
			throw new IllegalStateException("keytool failed");
		}
		return keystore;
	}

	void add(Process pServer) {
		mServers.add(pServer);
	}

	/** Starts a server with its output in pLog and waits until its /deliver answers. */
	Process server(File pLog, int pPort, String pMain, String... pArgs) throws Exception {
		return server(pLog, pPort, java(pMain, pArgs));
	}

	Process server(File pLog, int pPort, ProcessBuilder pBuilder) throws Exception {
		Process p = pBuilder.redirectErrorStream(true).redirectOutput(pLog).start();
		mServers.add(p);
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && p.isAlive();) {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL("http://" + HOST + ":" + pPort + "/deliver").openConnection();
				c.setConnectTimeout(2000);
				c.setReadTimeout(2000);
				if (c.getResponseCode() == 200) {
					return p;
				}
			} catch (IOException ex) {
				// not listening yet
			}
			Thread.sleep(200);
		}
		throw new IllegalStateException(pBuilder.command() + " did not start:\n" + read(pLog));
	}

	/** Runs a program to its end; stdout and stderr are kept apart. */
	static Result run(String pMain, String... pArgs) throws Exception {
		return run(java(pMain, pArgs));
	}

	static Result run(ProcessBuilder pBuilder) throws Exception {
		File out = File.createTempFile("out", ".txt");
		File err = File.createTempFile("err", ".txt");
		Process p = pBuilder.redirectOutput(out).redirectError(err).start();
		Result r = new Result(p.waitFor(), read(out), read(err));
		out.delete();
		err.delete();
		return r;
	}

	static String get(String pUrl) throws IOException {
		return new String(new URL(pUrl).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	static String read(File pFile) throws IOException {
		return new String(Files.readAllBytes(pFile.toPath()), StandardCharsets.UTF_8);
	}

	/** Waits up to 20 s for pText to appear in pLog. */
	static String await(File pLog, String pText) throws Exception {
		for (int i = 0; i < 100; i++) {
			String log = read(pLog);
			if (log.contains(pText)) {
				return log;
			}
			Thread.sleep(200);
		}
		return read(pLog);
	}

	void stopAll() throws InterruptedException {
		for (Process p : mServers) {
			p.destroy();
			p.waitFor();
		}
		mServers.clear();
	}

	static final class Result {
		final int exit;
		final String out;
		final String err;

		Result(int pExit, String pOut, String pErr) {
			exit = pExit;
			out = pOut;
			err = pErr;
		}
	}
}
