package com.dorvaren.mapp.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

/**
 * Plain dialog on the given theme, used by STAlert for its bottom menus and action sheet.
 */
public class STDialog extends Dialog {
	private static final String TAG = "STDialog";

	public STDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void dismiss() {
		// Like STAlertDialog: a dismiss after the window is gone is logged and dropped.
		try {
			super.dismiss();
		} catch (Exception e) {
			Log.e(TAG, "dismiss exception, e = " + e.getMessage());
		}
	}
}
