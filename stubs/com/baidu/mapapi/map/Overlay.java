/*
 * Stand-in for the Baidu map SDK (a renderer, which cannot be had here and is not rebuilt):
 * the base of the layers a MapView keeps in getOverlays(), drawn in list order.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Overlay {

	/**
	 * Draws this layer onto the map; the base draws nothing.
	 */
	void draw(Canvas canvas, MapView mapView) {
	}

	/**
	 * A tap at pixel (x, y), which is the point pt; true when this layer took it.
	 */
	boolean tap(GeoPoint pt, int x, int y, MapView mapView) {
		return false;
	}
}
