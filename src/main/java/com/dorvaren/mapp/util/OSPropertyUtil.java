/*
 * Reports the device manufacturer string from Build.MANUFACTURER.
 */
package com.dorvaren.mapp.util;

import android.os.Build;

public final class OSPropertyUtil {
	
	// 分割符常量
	private String midle = "=?";
	
	public String getManufaturer()
	{
		return Build.MANUFACTURER;
	}
}
