/*
 * Slide-out menu container for exactly two children: the menu at index 0 sits just left of the
 * visible area, and the content at index 1 fills the group's width. showMenu and closeMenu animate
 * the scroll offset with a Scroller, and computeScroll applies each step until the animation ends.
 */
package com.dorvaren.mapp;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ScrollableViewGroup extends ViewGroup {
	public Boolean isMenuOpned = false; 
	private Context context = null;
	private Scroller scroller;
	
	private int menuWidth=0;
	private int contentWidth=0;

	private int duration = 500;
	
	Dialog overlayDialog = null;

	public ScrollableViewGroup(Context context) {
		super(context);
		this.context = context;
		scroller = new Scroller(context);
	}
	public ScrollableViewGroup(Context context,AttributeSet attrs){
		super(context,attrs);
		this.context=context;
		scroller=new Scroller(context);
	}
	public void setDistance(int x)
	{
	}
	public void closeMenu()
	{
		isMenuOpned = false;
		// This scrolls by minus the current offset, ending at scrollX 0, where the content fills
		// the view again.
		scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, duration);
        invalidate();
	}
	public void showMenu()
	{
		isMenuOpned = true;
		// For example, with menuWidth 200 from scrollX 0, this scrolls by -200 over 500 ms. It
		// ends at scrollX -200, so the menu at x -200..0 shows and the content shifts right by
		// 200. isMenuOpned is set when the animation starts.
		scroller.startScroll(getScrollX(),0,-menuWidth-getScrollX(),0,duration);
		invalidate();
	}
	public void computeScroll()
	{
		// postInvalidate requests another frame while the scroller is still running.
		if(scroller.computeScrollOffset())
		{
			scrollTo(scroller.getCurrX(),scroller.getCurrY());
			postInvalidate();
		}
	}
	@Override
	protected void onLayout(boolean changed,int l,int t,int r,int b)
	{
		layoutHonrizontal(l,t,r,b);
	}
	void layoutHonrizontal(int l,int t,int r,int b)
	{
		if(getChildCount()==2)
		{
			View menu=getChildAt(0);
			View content=getChildAt(1);
			int width=menu.getMeasuredWidth();
			this.menuWidth=width;
			int height=menu.getMeasuredHeight();
			// the menu sits just left of the visible area
			setChildFrame(menu,-width,0,width,height);
		
			this.contentWidth=content.getMeasuredWidth();
			height=content.getMeasuredHeight();
			setChildFrame(content,0,0,r-l,height);
		}
			
	}
	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureHonrizontal(widthMeasureSpec,heightMeasureSpec);
	}
	void measureHonrizontal(int widthMeasureSpec,int heightMeasureSpec)
	{
		if(this.getChildCount()==2)
		{
			View menu=this.getChildAt(0);
			View content=this.getChildAt(1);
			// A spec of 0 is MeasureSpec.UNSPECIFIED, so the menu picks its own width, which
			// layout then stores as menuWidth.
			menu.measure(0, heightMeasureSpec);
			content.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	private void setChildFrame(View child,int left,int top,int width,int height)
	{
		if(child!=null)
			child.layout(left, top, left+width , top+height);
	}
}
