/*
 * Lazily created, process-wide single instance holding the isSSOLogin flag, which starts false.
 * getGlobalConfig is synchronized, so concurrent first calls still create one object.
 */
package com.dorvaren.mapp;

/**
 * 登录相关的设定，例如 sso登录
 */
public class GlobalConfig {
	
	public boolean isSSOLogin = false;
	
	private static GlobalConfig config;
	
	public static synchronized GlobalConfig getGlobalConfig() {
		if (config == null) {
			config = new GlobalConfig();
		}
		return config;
	}
	
	private GlobalConfig() {
		
	}
}
