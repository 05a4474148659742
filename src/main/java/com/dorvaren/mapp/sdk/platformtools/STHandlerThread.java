package com.dorvaren.mapp.sdk.platformtools;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands work over to the main (UI) thread.
 */
public class STHandlerThread {

	private static Handler mainHandler = null;

	/**
	 * Queues the runnable on the main looper; it runs later even when called from the main thread.
	 */
	public static void postToMainThread(Runnable runnable) {
		synchronized (STHandlerThread.class) {
			if (mainHandler == null) {
				mainHandler = new Handler(Looper.getMainLooper());
			}
		}
		mainHandler.post(runnable);
	}
}
