/*
 * Stand-in for the Baidu map SDK (a renderer, which cannot be had here and is not rebuilt):
 * told when the view shown by a PopupOverlay is clicked.
 */
package com.baidu.mapapi.map;

public interface PopupClickListener {

	public void onClickedPopup(int index);
}
