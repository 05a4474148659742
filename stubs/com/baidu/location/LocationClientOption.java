/*
 * Stand-in for the Baidu location SDK (a device, which cannot be had here and is not rebuilt):
 * the options of a LocationClient.
 */
package com.baidu.location;

public class LocationClientOption {

	String coorType = null;

	/**
	 * The coordinate type of the fixes, e.g. "bd09ll". The stand-in's position setting is
	 * already written in the type the app asks for, so it is delivered as it is.
	 */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}
}
