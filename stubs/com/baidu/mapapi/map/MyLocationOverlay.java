/*
 * Stand-in for the Baidu map SDK (a renderer, which cannot be had here and is not rebuilt):
 * the layer that shows the user's position: a dot in a circle of its accuracy, and with the
 * compass on a line towards its direction. A tap on the dot reaches dispatchTap().
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {

	public enum LocationMode {
		NORMAL, FOLLOWING, COMPASS
	}

	/** How near the dot, in pixels, a tap counts as on it. */
	private static final int TAP_RADIUS = 24;

	private MapView mapView;
	private LocationData data = null;
	private boolean compass = false;
	private LocationMode mode = LocationMode.NORMAL;

	public MyLocationOverlay(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * The position to show; read again at each draw, so later changes to data show after the
	 * map's next refresh.
	 */
	public void setData(LocationData data) {
		this.data = data;
	}

	public void enableCompass() {
		compass = true;
	}

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	/**
	 * The dot was tapped; true when handled. The base does nothing.
	 */
	protected boolean dispatchTap() {
		return false;
	}

	/** Null while there is no position yet (all zero). */
	private GeoPoint point() {
		if (data == null || (data.latitude == 0 && data.longitude == 0)) {
			return null;
		}
		return new GeoPoint((int) (data.latitude * 1E6), (int) (data.longitude * 1E6));
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		GeoPoint pt = point();
		if (pt == null) {
			return;
		}
		Point p = mapView.toPixels(pt);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.argb(0x40, 0x30, 0x70, 0xF0));
		canvas.drawCircle(p.x, p.y, (float) (data.accuracy / mapView.metersPerPixel(data.latitude)), paint);
		paint.setColor(Color.rgb(0x30, 0x70, 0xF0));
		canvas.drawCircle(p.x, p.y, 8, paint);
		if (compass) {
			paint.setStrokeWidth(3);
			double a = Math.toRadians(data.direction);
			canvas.drawLine(p.x, p.y, (float) (p.x + 20 * Math.sin(a)), (float) (p.y - 20 * Math.cos(a)), paint);
		}
	}

	@Override
	boolean tap(GeoPoint pt, int x, int y, MapView mapView) {
		GeoPoint own = point();
		if (own == null) {
			return false;
		}
		Point p = mapView.toPixels(own);
		if (Math.abs(p.x - x) <= TAP_RADIUS && Math.abs(p.y - y) <= TAP_RADIUS) {
			return dispatchTap();
		}
		return false;
	}
}
