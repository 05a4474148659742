package com.dorvaren.mapp;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UIHelper {

	/**
	 * Hides the soft keyboard from the window that holds the view. Does nothing when the view is
	 * null or not attached to a window.
	 */
	public static void HideSoftKeyboard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (null == imm || null == view) {
			return;
		}
		IBinder token = view.getWindowToken();
		if (null != token) {
			imm.hideSoftInputFromWindow(token, 0);
		}
	}
}
