/*
 * Stand-in for the Baidu map SDK (a renderer, which cannot be had here and is not rebuilt):
 * the listener for network and key-check events handed to BMapManager.init.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {

	public void onGetNetworkState(int iError);

	public void onGetPermissionState(int iError);
}
