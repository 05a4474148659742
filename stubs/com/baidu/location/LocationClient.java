/*
 * Stand-in for the Baidu location SDK (a device, which cannot be had here and is not rebuilt).
 * The device's position is a setting: the file location.properties in the app's files dir
 * (a copy of assets/Configurations/location.properties, which is read when the files dir has
 * none), with the keys latitude and longitude in degrees, radius (accuracy, metres) and
 * direction (degrees). The setting is read at start() and at each requestLocation(), and the fix
 * goes to the registered listeners on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

public class LocationClient {

	private static final String TAG = "LocationClient";
	private static final String SETTING = "location.properties";

	private Context context;
	private ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = null;
	private boolean started = false;
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * Starts locating: one fix is delivered.
	 */
	public void start() {
		started = true;
		deliver();
	}

	/**
	 * Stops locating; a fix not yet delivered is dropped.
	 */
	public void stop() {
		started = false;
	}

	/**
	 * Asks for one more fix. Returns 0 when asked, 1 when the client is not started, 2 when no
	 * listener is registered.
	 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		if (listeners.isEmpty()) {
			return 2;
		}
		deliver();
		return 0;
	}

	private void deliver() {
		final BDLocation location = readPosition();
		if (location == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	/**
	 * The position from the setting, or null (no fix) when there is no setting or it cannot be
	 * read.
	 */
	private BDLocation readPosition() {
		InputStream in = null;
		try {
			File file = new File(context.getFilesDir(), SETTING);
			in = file.exists() ? new FileInputStream(file) : context.getAssets().open("Configurations/" + SETTING);
			Properties position = new Properties();
			position.load(in);
			return new BDLocation(Double.parseDouble(position.getProperty("latitude").trim()),
					Double.parseDouble(position.getProperty("longitude").trim()),
					Float.parseFloat(position.getProperty("radius", "0").trim()),
					Float.parseFloat(position.getProperty("direction", "0").trim()));
		} catch (Exception e) {
			Log.w(TAG, "no position: " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
