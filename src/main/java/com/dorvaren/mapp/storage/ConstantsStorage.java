package com.dorvaren.mapp.storage;

import com.dorvaren.mapp.app.DorvarenApplicationContext;

/**
 * Where the app keeps its data. Set when the class is first used, after the application has set
 * its context.
 */
public class ConstantsStorage {

	/**
	 * Phone memory: "MAPP" in the app's files directory.
	 */
	public static final String DATAROOT_MOBILEMEM_PATH = DorvarenApplicationContext.getContext()
			.getFilesDir().getAbsolutePath() + "/MAPP/";

	public static final String SDCARD_ROOT = android.os.Environment.getExternalStorageDirectory()
			.getAbsolutePath();

	public static final String DATAROOT_SDCARD_PATH = SDCARD_ROOT + "/MAPP/";

	/**
	 * The voice files: "send/<group>/" and "recv/<account>/<group>/" below it (ChattingActivity,
	 * SXinMessageHub).
	 */
	public static final String DATAROOT_SDCARD_VOICE_PATH = SDCARD_ROOT + "/MAPPRecords/";
}
