/*
 * Runs Base64Com's command-line entry point in two ways. The -e and -d cases run in this JVM with
 * System.out swapped for UTF-8 byte buffers. The unknown-flag case runs as a child JVM, because
 * that path exits.
 */
package com.nortevio.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The command-line tool: Base64Com's main with -e, -d and a bad flag. */
public class Base64ComTest {

	/**
	 * The output can start with a header line before the result, so the last line, split on any
	 * line break, is taken as the encoded or decoded value.
	 */
	private static String lastLine(String out) {
		String[] lines = out.trim().split("\\R");
		return lines[lines.length - 1];
	}

	@Test
	public void encodesAndDecodesText() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream enc = new ByteArrayOutputStream();
		ByteArrayOutputStream dec = new ByteArrayOutputStream();
		try {
			// The stream is UTF-8 so that decoded Chinese text survives the trip through the byte
			// buffer and back through toString("UTF-8").
			System.setOut(new PrintStream(enc, true, "UTF-8"));
			Base64Com.main(new String[] {"-e", "hello"});
			System.setOut(new PrintStream(dec, true, "UTF-8"));
			Base64Com.main(new String[] {"-d", "5L2g5aW9"});
		} finally {
			// Restoring System.out in finally keeps a failing main from leaving later tests
			// printing into the buffer.
			System.setOut(old);
		}
		assertTrue(enc.toString("UTF-8").contains("Encoding [hello]:"));
		assertEquals("aGVsbG8=", lastLine(enc.toString("UTF-8")));
		assertEquals("你好", lastLine(dec.toString("UTF-8")));
	}

	/** A bad flag prints the usage and exits, so main runs in its own JVM as from the shell. */
	@Test
	public void badFlagPrintsUsage() throws Exception {
		// The child's classpath is the class directory or jar that holds Base64Com.
		String classes = new File(Base64Com.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classes,
				"com.nortevio.Utils.Base64Com", "-x", "hello").redirectErrorStream(true).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = p.getInputStream();
		// The merged output is read to its end before waitFor, so the child cannot block on a full
		// pipe.
		for (int b; (b = in.read()) >= 0;) {
			out.write(b);
		}
		// An exit code of 0 is expected even for the bad flag.
		assertEquals(0, p.waitFor());
		assertTrue(out.toString().contains("Usage: [-e][-d] <String to encode/decode>"));
	}
}
