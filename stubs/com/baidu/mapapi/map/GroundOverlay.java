/*
 * Stand-in for the Baidu map SDK (a renderer, which cannot be had here and is not rebuilt):
 * an image laid on the map; the app only declares a field of this type.
 */
package com.baidu.mapapi.map;

public class GroundOverlay extends Overlay {
}
