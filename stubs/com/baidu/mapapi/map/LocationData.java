/*
 * Stand-in for the Baidu map SDK (a renderer, which cannot be had here and is not rebuilt):
 * the position MyLocationOverlay shows, in degrees; accuracy in metres, direction in degrees.
 */
package com.baidu.mapapi.map;

public class LocationData {

	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
