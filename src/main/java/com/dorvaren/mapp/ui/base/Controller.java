/*
 * Wraps the title bar of an STActivity. The constructor looks up the left and right buttons, the
 * bar, the title and the subtitle by id, and each setter checks that its view was found, so calls
 * for views a layout lacks do nothing. Buttons accept a String, a Drawable or an Integer resource
 * id. Showing one button turns the other from GONE to INVISIBLE if it is not already visible.
 */
package com.dorvaren.mapp.ui.base;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaren.mapp.R;
import com.dorvaren.mapp.sdk.platformtools.ResourceHelper;
import com.dorvaren.mapp.util.TextUtil;

class Controller {

	private final STActivity activity;
	private STImageButton titleLeftBtn = null;
	private STImageButton titleRightBtn = null;
	private TextView title = null;
	private TextView subTitle = null;
	private LinearLayout titlebar = null;

	public Controller(Activity activity) {
		// The cast throws ClassCastException unless the given activity is an STActivity.
		this.activity = (STActivity) activity;
		titleLeftBtn = (STImageButton) activity.findViewById(R.id.title_left_btn);
		titleRightBtn = (STImageButton) activity.findViewById(R.id.title_right_btn);
		titlebar = (LinearLayout) activity.findViewById(R.id.nav_title);
		title = (TextView) activity.findViewById(R.id.title);
		subTitle = (TextView) activity.findViewById(R.id.sub_title);
	}
	
	
	/**
	 * 设置点击标题回到顶端
	 */
	public void setToTop(View.OnClickListener listener)
	{
		if(title != null)
		{
			title.setOnClickListener(listener);
		}
	}
	
	/**
	 * 设置titleview的触控手势事件，用于点击title的快捷操作
	 */
	public void setTitleClickAction(final GestureDetector.SimpleOnGestureListener listener)
	{
		if (title != null && listener != null)
		{
			title.setClickable(true);
			title.setEnabled(true);
			// The detector is built once with this listener and receives each touch; its return
			// value decides whether the touch is consumed.
			title.setOnTouchListener(new View.OnTouchListener() {
				private GestureDetector gestureDetector = new GestureDetector(
						activity, listener);

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return gestureDetector.onTouchEvent(event);
				}
			});
		}
	}

	public STImageButton setTitleLeftBtn(Object btnText, View.OnClickListener listener) {
		if(titleLeftBtn == null)
			return null;
		
		titleLeftBtn.setVisibility(View.VISIBLE);
		
		// Anything other than a String or a Drawable is treated as an Integer resource id, and any
		// other type throws ClassCastException.
		if(btnText instanceof String)
			titleLeftBtn.setText((String)btnText);
		else if(btnText instanceof Drawable)
			titleLeftBtn.setImageDrawable((Drawable)btnText);
		else
			titleLeftBtn.setImageRsource((Integer)btnText);
		
		titleLeftBtn.setOnClickListener(listener);
		// An unshown right button becomes INVISIBLE, so it still takes up its space in the bar.
		if(titleRightBtn != null && titleRightBtn.getVisibility() != View.VISIBLE)
		{
			titleRightBtn.setVisibility(View.INVISIBLE);
		}
		return titleLeftBtn;
	}
	
	public STImageButton setTitleRightBtn(Object btnText, View.OnClickListener listener) {
		if(titleRightBtn == null)
			return null;
		
		titleRightBtn.setVisibility(View.VISIBLE);
		
		if(btnText instanceof String)
			titleRightBtn.setText((String)btnText);
		else if(btnText instanceof Drawable)
			titleRightBtn.setImageDrawable((Drawable)btnText);
		else
			titleRightBtn.setImageRsource((Integer)btnText);
		
		titleRightBtn.setOnClickListener(listener);
		
		if(titleLeftBtn != null && titleLeftBtn.getVisibility() != View.VISIBLE)
		{
			titleLeftBtn.setVisibility(View.INVISIBLE);
		}
		return titleRightBtn;
	}
	
	public void setTitleVisibility(int vis) {
		if(titlebar != null)
		titlebar.setVisibility(vis);
	}

	public View getTitleView() {
		return titlebar;
	}

	public STImageButton getTitleLeftBtn() {
		return titleLeftBtn;
	}

	public CharSequence getTitle() {
		return title != null ? title.getText() : null;
	}

	public void setSTTitle(String title) {
		if (this.title != null)
			this.title.setText(title);
	}
	
	public void setSTTitle(int strId)
	{
		if (this.title != null)
		{
			this.setSTTitle(ResourceHelper.getString(this.activity, strId));
		}
	}

	public void setSTSubTitle(String subTitle) {
		if (this.subTitle != null) {
			// When TextUtil.isNullOrEmpty holds, the subtitle is hidden with GONE and its old text
			// is left in place.
			if (TextUtil.isNullOrEmpty(subTitle)) {
				this.subTitle.setVisibility(View.GONE);
			} else {
				this.subTitle.setVisibility(View.VISIBLE);
				this.subTitle.setText(subTitle);
			}
		}
	}
	
	public void setSTSubTitle(int strId)
	{
		if (this.subTitle != null)
		{
			this.setSTSubTitle(ResourceHelper.getString(this.activity, strId));
		}
	}

	/**
	 * The arguments are drawable resource ids for the left and right of the title; 0 leaves that
	 * side empty, and the top and bottom are always cleared.
	 */
	public void setTitleLogo(int leftResource, int rightResource) {
		if (title != null)
			title.setCompoundDrawablesWithIntrinsicBounds(leftResource, 0,
					rightResource, 0);
	}

	/**
	 * This toggles the right button, and setNextEnabled toggles the left one.
	 */
	public void setPrevEnabled(boolean enable) {
		if (titleRightBtn != null)
			titleRightBtn.setEnabled(enable);
	}

	public void setNextEnabled(boolean enable) {
		if (titleLeftBtn != null)
			titleLeftBtn.setEnabled(enable);
	}

	public void setNavNextVisibility(int visibility) {
		if (titleLeftBtn != null)
			titleLeftBtn.setVisibility(visibility);
	}

	public void setNavBackVisibility(int visibility) {
		if (titleRightBtn != null)
			titleRightBtn.setVisibility(visibility);
	}

	/**
	 * The label is read from a string resource and passed to setTitleLeftBtn, so this returns null
	 * when the left button is missing.
	 */
	public STImageButton setNavNext(int strId,
			final View.OnClickListener listener) {
		String name = ResourceHelper.getString(activity,strId);
		return setTitleLeftBtn(name, listener);
	}

	public STImageButton setNavPrev(int strId,
			final View.OnClickListener listener) {
		String name = ResourceHelper.getString(activity,strId);
		return setTitleRightBtn(name, listener);
	}
}
