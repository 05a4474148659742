package com.dorvaren.mapp.ui.base;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup showing the given content view at the given size.
 */
public class STPopupWindow extends PopupWindow {

	public STPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}
}
