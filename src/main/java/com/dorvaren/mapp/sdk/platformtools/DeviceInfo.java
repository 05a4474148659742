package com.dorvaren.mapp.sdk.platformtools;

/**
 * Per-device overrides of the storage directories and state that Environment reports. A field
 * left null or empty means "use android.os.Environment"; nothing sets them yet.
 */
public class DeviceInfo {

	public static class CommonInfo {
		public String extstoragedir;
		public String extpubdir;
		public String extdatadir;
		public String extrootdir;
		public String extcachedir;
		public String extstoragestate;
	}

	public static final CommonInfo commonInfo = new CommonInfo();
}
