package com.dorvaren.mapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class PhoneUtils {

	private static final String PREFS_NAME = "phone_utils_prefs";
	private static final String KEY_DEVICE_ID = "device_id";

	private static String deviceId = null;

	/**
	 * The id this device sends as its sender id. Apps may not read the IMEI on current Android
	 * versions (and the app does not ask for READ_PHONE_STATE), so this is the device's ANDROID_ID,
	 * or, where there is none, a random id made once and kept in the app's preferences. Either
	 * stays the same from one start to the next.
	 */
	public static synchronized String getImei(Context context) {
		if (deviceId != null) {
			return deviceId;
		}
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtil.isNullOrEmpty(id)) {
			SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			id = sp.getString(KEY_DEVICE_ID, null);
			if (TextUtil.isNullOrEmpty(id)) {
				id = UUID.randomUUID().toString().replace("-", "");
				sp.edit().putString(KEY_DEVICE_ID, id).commit();
			}
		}
		deviceId = id;
		return deviceId;
	}
}
