/*
 * Checks two helpers of CommandLineUtils. getMsisdnList flattens the given recipients into one
 * array in the order given; an entry may be a list split by commas, semicolons, colons or bars, or
 * the path of a file of numbers. getSystemInformation must mask password properties.
 */
package com.dorvovex.mb.tpi.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * The recipients of the submit clients: separated lists and files of numbers are all used; the
 * system information the programs log keeps passwords out.
 */
public class CommandLineUtilsTest {

	@Test
	public void listsAndFilesOfRecipientsAreAllUsed() throws Exception {
		File file = File.createTempFile("recipients", ".txt");
		Files.write(file.toPath(), "0761111111\n0762222222,0763333333\n".getBytes(StandardCharsets.UTF_8));
		Vector<String> given = new Vector<String>(Arrays.asList("0791234567,0781234567;0771234567", file.getPath(), "a:b|c"));
		// Order as given: the three listed numbers, then the file's lines with its second line
		// split at the comma, then a, b and c.
		assertArrayEquals(new String[] { "0791234567", "0781234567", "0771234567", "0761111111", "0762222222", "0763333333", "a", "b", "c" },
				CommandLineUtils.getMsisdnList(given));
		file.delete();
	}

	@Test
	public void passwordsAreMaskedInTheSystemInformation() {
		// Cleared in finally so the property does not leak into other tests in the same JVM.
		System.setProperty("javax.net.ssl.keyStorePassword", "s3cret");
		try {
			String info = CommandLineUtils.getSystemInformation();
			assertTrue(info.contains("\njavax.net.ssl.keyStorePassword ****"));
			assertFalse(info.contains("s3cret"));
		} finally {
			System.clearProperty("javax.net.ssl.keyStorePassword");
		}
	}
}
