/*
 * Stand-in for the Baidu map SDK (a renderer, which cannot be had here and is not rebuilt):
 * a plain view, no tiles. It keeps its overlays, its centre and zoom, draws each overlay's
 * markers at their points (Web Mercator around the centre, 256 * 2^zoom pixels round the world)
 * on a plain background, and shows a popup view as a child placed above its point. A tap goes
 * to the overlays, topmost first, until one takes it.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapView extends FrameLayout {

	private static final float MIN_ZOOM = 3;
	private static final float MAX_ZOOM = 19;

	private ArrayList<Overlay> overlays = new ArrayList<Overlay>();
	private MapController controller;
	private GeoPoint center = new GeoPoint(0, 0);
	private float zoom = 12;
	boolean clickEnabled = true;
	private LinearLayout zoomControls = null;
	/** Popup views shown on the map: their points and offsets upwards in pixels. */
	private HashMap<View, GeoPoint> popupPoints = new HashMap<View, GeoPoint>();
	private HashMap<View, Integer> popupOffsets = new HashMap<View, Integer>();
	private float downX;
	private float downY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		controller = new MapController(this);
		setBackgroundColor(Color.rgb(0xE8, 0xE6, 0xDC));
	}

	public MapController getController() {
		return controller;
	}

	/**
	 * Shows or hides a "+" and a "-" button in the lower right corner that zoom by one level.
	 */
	public void setBuiltInZoomControls(boolean on) {
		if (on && zoomControls == null) {
			zoomControls = new LinearLayout(getContext());
			zoomControls.addView(zoomButton("+", 1));
			zoomControls.addView(zoomButton("-", -1));
			addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM | Gravity.RIGHT));
		} else if (!on && zoomControls != null) {
			removeView(zoomControls);
			zoomControls = null;
		}
	}

	private Button zoomButton(String text, final int step) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setZoomLevel(zoom + step);
			}
		});
		return button;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/**
	 * Draws the map again after its overlays changed.
	 */
	public void refresh() {
		requestLayout();
		invalidate();
	}

	/**
	 * Nothing runs in the background of the stand-in, so there is nothing to resume.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	/**
	 * Drops the overlays and the views shown on the map.
	 */
	public void destroy() {
		overlays.clear();
		removeAllViews();
		zoomControls = null;
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("MapView.centerLatitudeE6", center.getLatitudeE6());
		outState.putInt("MapView.centerLongitudeE6", center.getLongitudeE6());
		outState.putFloat("MapView.zoom", zoom);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey("MapView.zoom")) {
			center = new GeoPoint(savedInstanceState.getInt("MapView.centerLatitudeE6"),
					savedInstanceState.getInt("MapView.centerLongitudeE6"));
			setZoomLevel(savedInstanceState.getFloat("MapView.zoom"));
		}
	}

	void setZoomLevel(float zoom) {
		this.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		refresh();
	}

	void setCenter(GeoPoint point) {
		center = point;
		refresh();
	}

	/** Pixels per degree of longitude at the current zoom. */
	private double pixelsPerDegree() {
		return 256 * Math.pow(2, zoom) / 360.0;
	}

	/** Latitude in degrees to its Mercator y, in degrees. */
	private static double mercatorY(double latitude) {
		return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)));
	}

	/** The pixel of a point on this view. */
	Point toPixels(GeoPoint point) {
		double ppd = pixelsPerDegree();
		double dx = (point.getLongitudeE6() - center.getLongitudeE6()) / 1E6 * ppd;
		double dy = (mercatorY(point.getLatitudeE6() / 1E6) - mercatorY(center.getLatitudeE6() / 1E6)) * ppd;
		return new Point((int) Math.round(getWidth() / 2.0 + dx), (int) Math.round(getHeight() / 2.0 - dy));
	}

	/** The point under a pixel of this view. */
	GeoPoint fromPixels(int x, int y) {
		double ppd = pixelsPerDegree();
		double longitude = center.getLongitudeE6() / 1E6 + (x - getWidth() / 2.0) / ppd;
		double my = mercatorY(center.getLatitudeE6() / 1E6) - (y - getHeight() / 2.0) / ppd;
		double latitude = Math.toDegrees(2 * Math.atan(Math.exp(Math.toRadians(my))) - Math.PI / 2);
		return new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
	}

	/** Metres shown by one pixel at a latitude. */
	double metersPerPixel(double latitude) {
		return 40075016.686 * Math.cos(Math.toRadians(latitude)) / (256 * Math.pow(2, zoom));
	}

	/**
	 * Shows view on the map, its bottom centre yOffset pixels above point.
	 */
	void addPopup(View view, GeoPoint point, int yOffset) {
		popupPoints.put(view, point);
		popupOffsets.put(view, yOffset);
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void onViewRemoved(View child) {
		super.onViewRemoved(child);
		popupPoints.remove(child);
		popupOffsets.remove(child);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (View view : popupPoints.keySet()) {
			Point p = toPixels(popupPoints.get(view));
			int w = view.getMeasuredWidth();
			int h = view.getMeasuredHeight();
			int bottomY = p.y - popupOffsets.get(view);
			view.layout(p.x - w / 2, bottomY - h, p.x - w / 2 + w, bottomY);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this);
		}
		super.dispatchDraw(canvas);
	}

	/**
	 * A touch that goes up near where it went down is a tap.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
				tap((int) event.getX(), (int) event.getY());
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void tap(int x, int y) {
		if (!clickEnabled) {
			return;
		}
		GeoPoint pt = fromPixels(x, y);
		ArrayList<Overlay> layers = new ArrayList<Overlay>(overlays);
		for (int i = layers.size() - 1; i >= 0; i--) {
			if (layers.get(i).tap(pt, x, y, this)) {
				return;
			}
		}
	}
}
