package com.dorvaren.mapp.util;

import com.dorvaren.mapp.sdk.platformtools.Environment;

public class SDUtil {

	/**
	 * True when the external storage is mounted and writable (see Environment.isSDCardAvail).
	 */
	public static boolean isSDCardAvail() {
		return Environment.isSDCardAvail();
	}
}
