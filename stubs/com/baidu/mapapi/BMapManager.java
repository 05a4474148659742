/*
 * Stand-in for the Baidu map SDK (a renderer, which cannot be had here and is not rebuilt):
 * the SDK's manager. The stand-in needs no engine, no network and no key, so init succeeds.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	/**
	 * Always succeeds; no network or key-check event ever reaches the listener.
	 */
	public boolean init(MKGeneralListener listener) {
		return true;
	}
}
