/*
 * Holder for a single instance with no state. getInstance returns null until init is called, and
 * each init call replaces the instance.
 */
package com.dorvaren.mapp;

public class GlobalVariables {
	static GlobalVariables _instance = null;

	public static void init() {
		_instance = new GlobalVariables();
	}

	public static GlobalVariables getInstance() {
		return _instance;
	}
}
