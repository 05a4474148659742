/*
 * Stand-in for the Baidu map SDK (a renderer, which cannot be had here and is not rebuilt):
 * a layer of markers. Each item's marker (or the default one) is drawn with its bottom centre
 * on the item's point. A tap on a marker reaches onTap(index), the topmost marker first; any
 * other tap reaches onTap(GeoPoint, MapView).
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	/** Size of a marker whose drawable has no size of its own. */
	private static final int DEFAULT_MARKER_SIZE = 32;

	private Drawable defaultMarker;
	private MapView mapView;
	private ArrayList<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
		this.mapView = mapView;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public void removeAll() {
		items.clear();
	}

	public Item getItem(int index) {
		return items.get(index);
	}

	/**
	 * The marker at index was tapped; true when handled. The base does nothing.
	 */
	protected boolean onTap(int index) {
		return false;
	}

	/**
	 * The map was tapped at pt, on none of this layer's markers; true when handled.
	 */
	public boolean onTap(GeoPoint pt, MapView mapView) {
		return false;
	}

	private Drawable markerOf(Item item) {
		return item.marker != null ? item.marker : defaultMarker;
	}

	private Rect boundsOf(Item item, MapView mapView) {
		Drawable marker = markerOf(item);
		int w = marker == null || marker.getIntrinsicWidth() <= 0 ? DEFAULT_MARKER_SIZE : marker.getIntrinsicWidth();
		int h = marker == null || marker.getIntrinsicHeight() <= 0 ? DEFAULT_MARKER_SIZE : marker.getIntrinsicHeight();
		Point p = mapView.toPixels(item.getPoint());
		return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		for (Item item : items) {
			Drawable marker = markerOf(item);
			if (marker != null) {
				marker.setBounds(boundsOf(item, mapView));
				marker.draw(canvas);
			}
		}
	}

	@Override
	boolean tap(GeoPoint pt, int x, int y, MapView mapView) {
		for (int i = items.size() - 1; i >= 0; i--) {
			if (boundsOf(items.get(i), mapView).contains(x, y)) {
				return onTap(i);
			}
		}
		return onTap(pt, mapView);
	}
}
