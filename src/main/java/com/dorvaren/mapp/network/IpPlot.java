/*
 * Picks the server endpoint: a one-shot assigned address when set, else host and port from
 * ServerConfig. Picked endpoints are recorded in a QualityInfo list while a try is open;
 * onTryIpBegin clears the list and opens recording, onTryIpEnd closes it only on success.
 */
package com.dorvaren.mapp.network;

import android.content.Context;
import android.util.Log;

import com.dorvaren.mapp.ServerConfig;
import com.dorvaren.mapp.network.NetworkAbstract.IPEndPoint;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class IpPlot implements IIpPlot {

	public static final String TAG = "IpPlot";

	/**
	 * add records only while isDoing; begin clears the list only when not already recording, so
	 * repeated begins keep the entries.
	 */
	public static class QualityInfo {
		private boolean isDoing = false;
		public ConcurrentLinkedQueue<IPEndPoint> ipList = new ConcurrentLinkedQueue<IPEndPoint>();

		public void begin() {
			if (!this.isDoing) {
				this.isDoing = true;
				this.clear();
			}
		}

		public void end() {
			this.isDoing = false;
		}

		public void add(IPEndPoint ip) {
			if (!this.isDoing)
				return;
			try {
				this.ipList.add(ip);
			} catch (Throwable e) {
			}
		}

		public void clear() {
			this.ipList.clear();
		}
	}

	public void setAssignIp(IPEndPoint ip) {
		this.assignIp = ip;
	}

	private QualityInfo qualityInfo;

	private final String serverIp = ServerConfig.getSetting("tcp_host");
	/**
	 * Read once per instance; a non-numeric tcp_port makes the constructor throw
	 * NumberFormatException.
	 */
	private final int serverPort = Integer.parseInt(ServerConfig.getSetting("tcp_port"));

	private Context ctx;
	private IPEndPoint assignIp;

	public IpPlot(Context context) {
		this.ctx = context;
		this.qualityInfo = new QualityInfo();
	}

	public IPEndPoint getPlotIPPoint() {
		IPEndPoint reachableIp = this.getPlotIPPointAndToList();
		if (this.qualityInfo != null) {
			this.qualityInfo.add(reachableIp);
		}
		return reachableIp;
	}

	public QualityInfo getQualityInfo() {
		return this.qualityInfo;
	}

	private IPEndPoint getPlotIPPointAndToList() {
		Log.d(IpPlot.TAG, "getPlotIPPoint()");

		IPEndPoint retIp = null;

		// an assigned address is used once, then falls back to the default server
		if (this.assignIp != null) {
			retIp = this.assignIp;
			this.assignIp = null;
		} else {
			retIp = new IPEndPoint();
			retIp.setIp(serverIp);
			retIp.setPort(serverPort);
			return retIp;
		}
		return retIp;

	}

	@Override
	public void tryNext() {
	}

	@Override
	public void onTryIpBegin() {
		if (this.qualityInfo != null) {
			this.qualityInfo.begin();
		}
	}

	@Override
	public void onTryIpEnd(boolean succ) {
		// A failed try leaves recording on, so later picks keep adding to the same list until a
		// success.
		if (succ) {
			this.qualityInfo.end();
		}
	}
}
