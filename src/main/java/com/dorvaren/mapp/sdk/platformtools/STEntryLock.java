package com.dorvaren.mapp.sdk.platformtools;

import java.util.HashMap;
import java.util.Map;

/**
 * Named counting locks, e.g. "keep_app_silent" while a voice is recorded or played. lock adds one
 * hold on the name, unlock removes one; unlocking a name that is not held does nothing.
 */
public class STEntryLock {

	private static final Map<String, Integer> holds = new HashMap<String, Integer>();

	public static synchronized void lock(String name) {
		Integer count = holds.get(name);
		holds.put(name, count == null ? 1 : count + 1);
	}

	public static synchronized void unlock(String name) {
		Integer count = holds.get(name);
		if (count == null) {
			return;
		}
		if (count <= 1) {
			holds.remove(name);
		} else {
			holds.put(name, count - 1);
		}
	}
}
