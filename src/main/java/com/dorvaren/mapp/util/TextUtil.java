package com.dorvaren.mapp.util;

public class TextUtil {

	/**
	 * True for null and "" (the same test as StringUtil.isNullOrEmpty).
	 */
	public static boolean isNullOrEmpty(String s) {
		return StringUtil.isNullOrEmpty(s);
	}
}
