/*
 * Interface whose nested Factory keeps one static ISTCore, set by init and read by getCore.
 */
package com.dorvaren.mapp.model;

public interface ISTCore {
	// holds the single core instance
	static class Factory {
		private static ISTCore gCore;

		public static void init(ISTCore core) {
			gCore = core;
		}

		public static ISTCore getCore() {
			// Null until init has been called.
			return gCore;
		}

	}

}
