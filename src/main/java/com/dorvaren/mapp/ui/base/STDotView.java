/*
 * Shows a row of page-indicator dots built as ImageView children, with exactly one dot drawn white
 * as the selected one. setDotCount rebuilds the row and selects the first dot. setSelectedDot then
 * moves the selection among the existing children.
 */
package com.dorvaren.mapp.ui.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvaren.mapp.R;

public class STDotView extends LinearLayout {
	private static final String TAG = "STDotView";
	
	/**
	 * Upper bound on the number of dots. setDotCount caps larger counts, so with the default 9, a
	 * count of 12 gives 9 dots.
	 */
	private int maxCount = 9;

	public STDotView(Context context) {
		super(context);
	}

	public STDotView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(11)
	public STDotView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	/**
	 * A negative count is ignored. A count of 0 removes all dots, and the null check then skips
	 * selecting one.
	 */
	public void setDotCount(int count) {
		if (count < 0)
			return;

		if (count > maxCount)
			count = maxCount;

		removeAllViews();
		for (; count != 0; count--) {
			ImageView imageView = (ImageView) View.inflate(getContext(), R.layout.stpage_control_image, null);
			imageView.setImageResource(R.drawable.dark_dot);
			addView(imageView);
		}

		ImageView imageView = (ImageView) getChildAt(0);
		if (imageView != null) {
			imageView.setImageResource(R.drawable.white_dot);
		}
	}

	/**
	 * The index is clamped to the existing children. With 5 dots, 7 becomes 4 and -2 becomes 0.
	 * With no dots it becomes -1, and the null check skips it.
	 */
	public void setSelectedDot(int index) {
		if (index >= getChildCount()) {
			index = getChildCount() - 1;
		} else if (index < 0) {
			index = 0;
		}
		for (int i = 0; i < getChildCount(); i++) {
			ImageView imageView = (ImageView) getChildAt(i);
			imageView.setImageResource(R.drawable.dark_dot);
		}
		ImageView imageView = (ImageView) getChildAt(index);
		if (imageView != null) {
			imageView.setImageResource(R.drawable.white_dot);
		}
	}

}
