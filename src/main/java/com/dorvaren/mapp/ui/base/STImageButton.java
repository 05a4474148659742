/*
 * A centred image view and a centred text view share one frame. Both start hidden, so the button
 * shows nothing until a setter runs. Each setter fills its own child, shows it and hides the other
 * one.
 */
package com.dorvaren.mapp.ui.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Title bar button that shows either an image or a text, one at a time. The last setter called
 * decides which one is shown.
 */
public class STImageButton extends FrameLayout {
	private ImageView imageView;
	private TextView textView;

	public STImageButton(Context context) {
		super(context);
		init(context);
	}

	public STImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		imageView = new ImageView(context);
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		addView(imageView, lp);
		// The text view gets a copy of the params, so the two children do not share one params
		// object but are both centred.
		addView(textView, new LayoutParams(lp));
		imageView.setVisibility(View.GONE);
		textView.setVisibility(View.GONE);
	}

	public void setText(String text) {
		textView.setText(text);
		textView.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.GONE);
	}

	public void setImageDrawable(Drawable drawable) {
		imageView.setImageDrawable(drawable);
		imageView.setVisibility(View.VISIBLE);
		textView.setVisibility(View.GONE);
	}

	/**
	 * Same as setImageDrawable, but the image is loaded from a resource id.
	 */
	public void setImageRsource(int resId) {
		imageView.setImageResource(resId);
		imageView.setVisibility(View.VISIBLE);
		textView.setVisibility(View.GONE);
	}
}
