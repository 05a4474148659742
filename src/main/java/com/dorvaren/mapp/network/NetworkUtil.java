/*
 * Static checks of connectivity through the system connectivity and Wi-Fi services taken from
 * DorvarenApplicationContext, plus a record of when connectivity was last lost. Callers report
 * losses and recoveries through the notice methods; isNetworkDied combines the current state with
 * that record.
 */
package com.dorvaren.mapp.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.dorvaren.mapp.app.DorvarenApplicationContext;
import com.dorvaren.mapp.util.DateTimeUtil;

public final class NetworkUtil {

	public final static int CONNECTIVITY_DIE_DURATION_SECOND = 15;
	
	private static final String TAG = "NetworkUtil";
	
	/**
	 * -1 means no loss is recorded; otherwise the local time in milliseconds when the loss was
	 * reported.
	 */
	private static long sLastConnectivityDisConnectedLocalTimeStampMills = -1;
	
	private static NetworkInfo getNetworkInfo() {
		ConnectivityManager nw = (ConnectivityManager) DorvarenApplicationContext
				.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		return nw.getActiveNetworkInfo();
	}

	public static void noticeConnectivityDisConnected() {
		sLastConnectivityDisConnectedLocalTimeStampMills = DateTimeUtil.getLocalTimeMills();
	}
	
	public static void noticeConnectivityConnected() {
		sLastConnectivityDisConnectedLocalTimeStampMills = -1;
	}
	
	/**
	 * True only when not connected and the recorded loss is over 15 seconds old: a loss at 1000 ms
	 * checked at 17000 ms gives 16000 > 15000. Without a recorded loss it stays false.
	 */
	public static boolean isNetworkDied() {
		boolean die = false;
		boolean connectivity = isNetworkConnected();
		if (connectivity) {
			Log.i(TAG, "isNetworkConnected()");
		} else if (sLastConnectivityDisConnectedLocalTimeStampMills > 0) {
			long wastTime = DateTimeUtil.getLocalTimeMills() - sLastConnectivityDisConnectedLocalTimeStampMills;
			if (wastTime > CONNECTIVITY_DIE_DURATION_SECOND * 1000) {
				Log.i(TAG, "die");
				die = true;
			} else {
				Log.i(TAG, "not die");
			}
		} else {
			Log.i(TAG, "not die");
		}
		
		return die;
	}

	/**
	 * No active network counts as not connected.
	 */
	public static boolean isNetworkConnected() {
		NetworkInfo netinfo = getNetworkInfo();
		return netinfo == null ? false : netinfo.isConnected();
	}

	public static String getNetworkExtraInfo() {
		NetworkInfo netinfo = getNetworkInfo();
		return netinfo == null ? null : netinfo.getExtraInfo();
	}

	/**
	 * Wi-Fi counts as on only when enabled and the connection has a nonzero IP; a missing service
	 * or any exception yields false.
	 */
	public static boolean checkWifi() {
		boolean isWifiOn = false;

		try {
			WifiManager wifiManager = (WifiManager) DorvarenApplicationContext
					.getContext().getSystemService(Context.WIFI_SERVICE);
			if (wifiManager == null) {
				isWifiOn = false;
			} else {
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				int ipAddress = wifiInfo == null ? 0 : wifiInfo
						.getIpAddress();
				if (wifiManager.isWifiEnabled() && (ipAddress != 0)) {
					Log.i(TAG, "**** WIFI is on");
					isWifiOn = true;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return isWifiOn;
	}

}
