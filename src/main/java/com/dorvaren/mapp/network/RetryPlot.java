package com.dorvaren.mapp.network;

import android.content.Context;

/**
 * Connects the TcpNetwork again: at once, then every interval until it succeeds or maxTimes
 * attempts are spent. A call while a retry is running is ignored.
 */
public class RetryPlot {
	private TcpNetwork network;
	private int maxTimes = 1;
	private int interval = 0;
	private boolean retrying = false;

	public RetryPlot(Context context, TcpNetwork network) {
		this.network = network;
	}

	public void setRetryMax(int maxTimes, int interval) {
		this.maxTimes = maxTimes;
		this.interval = interval;
	}

	public void startRetry() {
		synchronized (this) {
			if (retrying) {
				return;
			}
			retrying = true;
		}
		Thread t = new Thread("RetryPlot") {
			public void run() {
				try {
					for (int i = 1; !network.reconnect() && i < maxTimes; i++) {
						Thread.sleep(interval);
					}
				} catch (InterruptedException e) {
				} finally {
					synchronized (RetryPlot.this) {
						retrying = false;
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}
}
