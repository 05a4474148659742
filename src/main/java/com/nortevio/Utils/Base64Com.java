package com.nortevio.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class Base64Com {

	// menu and main share one reader, so neither reads ahead the lines meant for the other
	private static final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

	private Base64Com() {
	}

	/**
	 * Shows the menu until the upper-cased first letter of the input is E, D or Q. Q, or the end
	 * of the input, ends the process here, so callers only ever get 'E' or 'D'.
	 */
	public static final char menu() {
		char choice = 'y';
		String line = "";

		do {
			System.out.println();
			System.out.println("-----Choose-----");
			System.out.println("E)ncode a string");
			System.out.println("D)ecode a string");
			System.out.println("Q)uit");
			System.out.print("Selection: ");
			try {
				line = in.readLine();
			} catch (IOException ioe) {
			}
			;
			// Upper-casing lets "e", "d" and "q" be accepted too; the end of the input quits.
			line = line == null ? "Q" : line.toUpperCase();
			// an empty line is not a valid choice, ask again
			choice = line.length() > 0 ? line.charAt(0) : ' ';
		} while (choice != 'E' && choice != 'D' && choice != 'Q');

		if (choice == 'Q') {
			System.out.println("GoodBye!");
			System.exit(0);
		}

		System.out.println();
		return choice;

	}

	private final static void usage() {
		System.out.println();
		System.out.println("Usage: [-e][-d] <String to encode/decode>");
		System.out.println("    -e - Encode String");
		System.out.println("    -d - Decode String");
		System.out.println();
		System.out.println("Without parameters, Base64Com will enter interactive mode");
	}

	private final static void copyright() {
		System.out.println("Base64Com v1.0, Copyright (C) 2003  Jan \"Dev\" Example");
		System.out.println("Base64Com comes with ABSOLUTELY NO WARRANTY; for details");
		System.out.println("see LICENSE.txt.  This is free software, and you are welcome");
		System.out.println("to redistribute it under certain conditions; see LICENSE.txt");
		System.out.println("for details.");
	}

	/**
	 * With no arguments this stays in interactive mode until Q is chosen or the input ends.
	 * Otherwise args[0] must be -e or -d, and args[1] holds the text.
	 */
	public final static void main(String args[]) throws Exception {
		String toEncode = "";
		String toDecode = "";

		copyright();

		if (args.length == 0) {
			while (true) {
				// Any return other than 'E' is 'D', because menu() exits on 'Q'.
				if (menu() == 'E') {
					System.out.print("String to encode: ");
					toEncode = in.readLine();
					if (toEncode == null) break; // end of the input
					System.out.println(Base64.encode(toEncode));
				} else {
					System.out.print("String to decode: ");
					toDecode = in.readLine();
					if (toDecode == null) break; // end of the input
					System.out.println(Base64.decode(toDecode));
				}
			}
		} else if (!(args[0].equals("-e") || args[0].equals("-d"))
				|| args.length < 2) {
			// Also reached when the flag is given with no text after it.
			usage();
			System.exit(0);
		} else {
			if (args[0].equals("-e")) {
				System.out.println("Encoding [" + args[1] + "]:");
				System.out.println();
				System.out.println(Base64.encode(args[1]));
			} else if (args[0].equals("-d")) {
				System.out.println("Decoding [" + args[1] + "]:");
				System.out.println();
				System.out.println(Base64.decode(args[1]));
			}
		}
	}
}
