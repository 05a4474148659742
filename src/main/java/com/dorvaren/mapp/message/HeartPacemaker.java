/*
 * Drives a heartbeat through the SXinEngine singleton on one shared static Timer, and forces a
 * reconnect when the engine's lastHeartbeat falls too far behind the uptime clock.
 */
package com.dorvaren.mapp.message;

import android.os.SystemClock;

import com.dorvaren.mapp.network.TcpNetwork;

import java.util.Timer;
import java.util.TimerTask;

class HeartPacemaker {
	public final static int HEART_BEAT_PERIOD = 10000;
	/**
	 * 25 seconds: if lastHeartbeat is older than this when a beat runs, a reconnect is forced.
	 */
	public final static int RECONNECT_INTERVAL = 20000 + 5000;

	private static Timer timer = null;

	public static void startHeartbeat() {
		// The null check keeps repeated calls to one timer; the first beat fires one period after
		// the start.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handleHeartbeat();
				}
			}, HEART_BEAT_PERIOD, HEART_BEAT_PERIOD);
		}
	}

	public static void handleHeartbeat() {
		try {
			SXinEngine.getInstance().heartbeat();
			long now = SystemClock.elapsedRealtime();

			if (SXinEngine.getInstance().lastHeartbeat + RECONNECT_INTERVAL < now) {
				TcpNetwork.haveReceivedData = false;
				SXinEngine.getInstance().tryReConnectNetwork();
				// Resetting the timestamp gives the reconnect a fresh 25-second window, so the
				// next beats do not reconnect again at once.
				SXinEngine.getInstance().lastHeartbeat = SystemClock.elapsedRealtime();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void stopHeartBeat() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
