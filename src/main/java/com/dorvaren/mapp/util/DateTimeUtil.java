package com.dorvaren.mapp.util;

public class DateTimeUtil {

	/**
	 * The device's wall-clock time in ms since the epoch.
	 */
	public static long getLocalTimeMills() {
		return System.currentTimeMillis();
	}
}
