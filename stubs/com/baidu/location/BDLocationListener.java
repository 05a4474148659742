/*
 * Stand-in for the Baidu location SDK (a device, which cannot be had here and is not rebuilt):
 * receives the fixes of a LocationClient, on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {

	public void onReceiveLocation(BDLocation location);

	public void onReceivePoi(BDLocation poiLocation);
}
