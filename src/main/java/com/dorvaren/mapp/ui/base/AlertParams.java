/*
 * Plain holder of the settings an alert dialog is built from: texts, icons, listeners, custom
 * views and whether it can be cancelled, which defaults to true.
 */
package com.dorvaren.mapp.ui.base;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

class AlertParams {
	CharSequence title; //非必须
    boolean cancelable = true;//是否可以回退
	DialogInterface.OnCancelListener mOnCancelListener;//cancel回调
	DialogInterface.OnDismissListener mOnDismissListener;//dismiss回调
	CharSequence msgTitle;//非必须
	CharSequence msgContent;//非必须
	CharSequence okBtnText;
	CharSequence cancelBtnText;//非必须
	DialogInterface.OnClickListener onOkListener;
	DialogInterface.OnClickListener onCancelBtnlListener;
	Drawable  titleIcon;//非必须
	Drawable msgIconDrawable;
	/**
	 * Stays 0 when never assigned.
	 */
	int  msgSize;//非必须  内容文字大小
	ViewGroup.LayoutParams bottomParams;
	View customView;
	View customBottomView;//非必须
}
