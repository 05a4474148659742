package com.nortevio.Utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Base64 (RFC 4648 alphabet, '=' padding) of text, the text taken as UTF-8. Plain Java, so it runs
 * on any JVM as well as on Android.
 */
public final class Base64 {

	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private Base64() {
	}

	public static String encode(String text) {
		byte[] b = text.getBytes(UTF8);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i += 3) {
			int n = (b[i] & 0xFF) << 16;
			if (i + 1 < b.length) {
				n |= (b[i + 1] & 0xFF) << 8;
			}
			if (i + 2 < b.length) {
				n |= b[i + 2] & 0xFF;
			}
			sb.append(ALPHABET.charAt(n >> 18 & 63));
			sb.append(ALPHABET.charAt(n >> 12 & 63));
			sb.append(i + 1 < b.length ? ALPHABET.charAt(n >> 6 & 63) : '=');
			sb.append(i + 2 < b.length ? ALPHABET.charAt(n & 63) : '=');
		}
		return sb.toString();
	}

	/**
	 * Characters outside the alphabet (padding, line breaks, spaces) are passed over.
	 */
	public static String decode(String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int bits = 0;
		int count = 0;
		for (int i = 0; i < text.length(); i++) {
			int v = ALPHABET.indexOf(text.charAt(i));
			if (v < 0) {
				continue;
			}
			bits = (bits << 6) | v;
			count += 6;
			if (count >= 8) {
				count -= 8;
				out.write(bits >> count);
				bits &= (1 << count) - 1;
			}
		}
		return new String(out.toByteArray(), UTF8);
	}
}
