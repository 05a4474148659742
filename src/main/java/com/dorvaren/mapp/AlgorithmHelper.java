package com.dorvaren.mapp;

import com.dorvaren.mapp.util.TypeUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AlgorithmHelper {

	/**
	 * MD5 of the UTF-8 bytes as 32 lowercase hex digits; "abc" gives
	 * "900150983cd24fb0d6963f7d28e17f72". This is the password form sent to the servers.
	 */
	public static String md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			return TypeUtils.b2s(digest.digest(text.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
