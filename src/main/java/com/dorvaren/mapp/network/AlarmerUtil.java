/*
 * Static helpers that schedule and cancel broadcast alarms through AlarmManager with RTC_WAKEUP,
 * timed from the wall clock. Each PendingIntent uses request code 0 and no flags, and is returned
 * to the caller.
 */
package com.dorvaren.mapp.network;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmerUtil {

	public static PendingIntent addRepeatingAlarm(Context ins, Class<?> cls,
			String action, long millisec) {
		AlarmManager mgr = (AlarmManager) ins
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(ins, cls);
		intent.setAction(action);
		PendingIntent pi = PendingIntent.getBroadcast(ins, 0, intent, 0);
		// First fire is millisec from now, then every millisec; 60000 fires in one minute and each
		// minute after.
		mgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ millisec, millisec, pi);
		return pi;
	}

	public static PendingIntent addAlarm(Context ins, String action,
			long millisec) {
		AlarmManager mgr = (AlarmManager) ins
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(action);
		PendingIntent pi = PendingIntent.getBroadcast(ins, 0, intent, 0);
		mgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + millisec,
				pi);
		return pi;
	}

	/**
	 * Builds the same implicit intent as addAlarm, so it cancels an alarm set there with the same
	 * action; addRepeatingAlarm's intent also names a component class, so it does not match.
	 */
	public static void delAlarm(Context ins, String action) {
		Intent intent = new Intent(action);
		PendingIntent sender = PendingIntent
				.getBroadcast(ins, 0, intent, 0);
		AlarmManager am = (AlarmManager) ins.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
	}

}
