package com.dorvaren.mapp;

public final class Manifest {

	/**
	 * Permission names kept as string constants for code to reference.
	 */
	public static final class permission {
		
		/**
		 * Used for permissions that allow access to the Baidu location service
		 */
		public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
	}
}
