/*
 * Holds a debug flag and a log directory path for dumping log text to files; every method body is
 * empty, so logDump currently does nothing.
 */
package com.dorvaren.mapp.util;

import android.os.Environment;

import java.io.OutputStreamWriter;

/**
 * 日志转储，当前为空实现
 */
public class InfoDump {
	
	public static final boolean DEBUG=false;
	
	/**
	 * Resolved once when the class loads, as a "log" folder under the external storage root.
	 */
	public static final String PATH=Environment.getExternalStorageDirectory().
		 toString()+"/log/";

	private static boolean open = false;
	private static OutputStreamWriter writer = null;
	
	private static void open(String name)
	{
	}
	
	private static void writeInfo(String info)
	{
	}
	
	private static void close()
	{
	}
	
	public static void logDump(String name, String info)
	{
	}
}
