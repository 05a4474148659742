/*
 * Process-wide registry of package GUID strings, reached through getInstance, which builds the
 * single instance on its first call.
 */
package com.dorvaren.mapp.protocol;

import java.util.ArrayList;
import java.util.List;

public class UploadPhoneBookHold {
	/**
	 * A list, not a set: adding the same GUID twice keeps two entries, and one removePackageGUID
	 * call drops only the first, so containGUID still returns true.
	 */
	private List<String> guidList = new ArrayList<String>();

	private static UploadPhoneBookHold instance = null;

	private UploadPhoneBookHold() {
	}

	public static UploadPhoneBookHold getInstance() {
		if (instance == null) {
			instance = new UploadPhoneBookHold();
		}
		return instance;
	}

	public void addPackageGUID(String guid) {
		this.guidList.add(guid);
	}

	public void removePackageGUID(String guid) {
		this.guidList.remove(guid);
	}

	public boolean containGUID(String guid) {
		return this.guidList.contains(guid);
	}
}
