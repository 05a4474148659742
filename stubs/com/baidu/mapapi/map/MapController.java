/*
 * Stand-in for the Baidu map SDK (a renderer, which cannot be had here and is not rebuilt):
 * moves and zooms its MapView. There is no animation: animateTo moves the centre at once.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Whether taps on the map reach its overlays.
	 */
	public void enableClick(boolean enable) {
		mapView.clickEnabled = enable;
	}

	public void setZoom(float zoom) {
		mapView.setZoomLevel(zoom);
	}

	public void animateTo(GeoPoint point) {
		mapView.setCenter(point);
	}
}
