package com.dorvaren.mapp.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Dialog on the given theme whose content is the view passed in, so callers can set up the window
 * and show it right after construction.
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context, int theme, View content) {
		super(context, theme);
		setContentView(content);
	}
}
