package com.dorvaren.mapp.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Wraps a list. Pulling down while the list is at its top asks the top listener to load more
 * (older) data; pushing up while it is at its bottom asks the bottom listener, unless the bottom
 * already shows all. Each drag loads at most once. The touches still reach the list.
 */
public class STPullDownView extends FrameLayout {

	public interface OnTopLoadDataListener {
		void onTopLoadData();
	}

	public interface OnBottomLoadListener {
		void onBottomLoadData();
	}

	public interface IsAtTopCallBack {
		boolean isAtTop();
	}

	public interface IsAtBottomCallBack {
		boolean isAtBottom();
	}

	private OnTopLoadDataListener topLoadListener;
	private OnBottomLoadListener bottomLoadListener;
	private IsAtTopCallBack atTopCallBack;
	private IsAtBottomCallBack atBottomCallBack;
	private boolean topViewVisible = false;
	private boolean bottomViewVisible = false;
	private boolean isBottomShowAll = false;
	private final int touchSlop;
	private float downY;
	private boolean loadedInThisDrag;

	public STPullDownView(Context context) {
		this(context, null);
	}

	public STPullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnTopLoadDataListener(OnTopLoadDataListener listener) {
		topLoadListener = listener;
	}

	public void setOnBottomLoadDataListener(OnBottomLoadListener listener) {
		bottomLoadListener = listener;
	}

	public void setAtTopCallBack(IsAtTopCallBack callBack) {
		atTopCallBack = callBack;
	}

	public void setAtBottomCallBack(IsAtBottomCallBack callBack) {
		atBottomCallBack = callBack;
	}

	/**
	 * Whether pulling down at the top loads data.
	 */
	public void setTopViewVisible(boolean visible) {
		topViewVisible = visible;
	}

	/**
	 * Whether pushing up at the bottom loads data.
	 */
	public void setBottomViewVisible(boolean visible) {
		bottomViewVisible = visible;
	}

	/**
	 * True when everything below is already shown, so the bottom loads nothing.
	 */
	public void setIsBottomShowAll(boolean showAll) {
		isBottomShowAll = showAll;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			loadedInThisDrag = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (loadedInThisDrag) {
				break;
			}
			float dy = ev.getY() - downY;
			if (dy > touchSlop && topViewVisible && topLoadListener != null
					&& atTopCallBack != null && atTopCallBack.isAtTop()) {
				loadedInThisDrag = true;
				topLoadListener.onTopLoadData();
			} else if (dy < -touchSlop && bottomViewVisible && !isBottomShowAll && bottomLoadListener != null
					&& atBottomCallBack != null && atBottomCallBack.isAtBottom()) {
				loadedInThisDrag = true;
				bottomLoadListener.onBottomLoadData();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
