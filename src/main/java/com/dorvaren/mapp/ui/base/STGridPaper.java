package com.dorvaren.mapp.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dorvaren.mapp.sdk.platformtools.ResourceHelper;

/**
 * Grid of fixed-size cells under an optional header view, with page dots below. In dialog mode at
 * most the given number of rows is shown at once (portrait or landscape); each such block of rows
 * is a page, and the dots follow the page scrolled to.
 */
public class STGridPaper extends LinearLayout {
	private final GridView gridView;
	private final STDotView dotView;
	private View headerView;
	private STGridPaperAdapter adapter;
	private int itemWidthInDp = 0;
	private int itemHeightInDp = 0;
	private boolean dialogMode = false;
	private int portMostRows = 0;
	private int landMostRows = 0;
	private int pageCount = 0;

	public STGridPaper(Context context) {
		this(context, null);
	}

	public STGridPaper(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		gridView = new GridView(context);
		gridView.setNumColumns(GridView.AUTO_FIT);
		gridView.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
		gridView.setGravity(Gravity.CENTER);
		addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		dotView = new STDotView(context);
		dotView.setGravity(Gravity.CENTER);
		addView(dotView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int perPage = getColumns() * getMostRows();
				if (perPage > 0) {
					dotView.setSelectedDot(firstVisibleItem / perPage);
				}
			}
		});
	}

	/**
	 * A null view removes the header.
	 */
	public void setHeaderView(View view) {
		if (headerView != null) {
			removeView(headerView);
		}
		headerView = view;
		if (view != null) {
			addView(view, 0);
		}
	}

	public void setItemWidthInDp(int dp) {
		itemWidthInDp = dp;
		gridView.setColumnWidth(ResourceHelper.fromDPToPix(getContext(), dp));
	}

	public void setItemHeightInDp(int dp) {
		itemHeightInDp = dp;
	}

	public void setDialogMode(boolean dialogMode) {
		this.dialogMode = dialogMode;
	}

	public void setDialogModeMostRows(int port, int land) {
		portMostRows = port;
		landMostRows = land;
	}

	public void setMaxDotCount(int count) {
		dotView.setMaxCount(count);
	}

	public void setGridPaperAdapter(STGridPaperAdapter adapter) {
		this.adapter = adapter;
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(adapter);
		gridView.setOnItemLongClickListener(adapter);
		requestLayout();
	}

	private int getMostRows() {
		if (!dialogMode) {
			return 0;
		}
		boolean land = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		return land ? landMostRows : portMostRows;
	}

	private int getColumns() {
		int width = ResourceHelper.fromDPToPix(getContext(), itemWidthInDp);
		int available = gridView.getMeasuredWidth();
		if (width <= 0 || available <= 0) {
			return 1;
		}
		return Math.max(1, available / width);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The grid is limited to the most rows of the dialog mode; each block of rows is a page.
		int mostRows = getMostRows();
		int count = adapter == null ? 0 : adapter.getCount();
		int columns = getColumns();
		int rows = (count + columns - 1) / columns;
		int pages = mostRows > 0 ? (rows + mostRows - 1) / mostRows : 1;
		// The dots are rebuilt after the measure pass, and only when the page count changed.
		final int dots = pages > 1 ? pages : 0;
		if (dots != pageCount) {
			pageCount = dots;
			post(new Runnable() {
				@Override
				public void run() {
					dotView.setDotCount(dots);
				}
			});
		}
		if (mostRows > 0 && itemHeightInDp > 0) {
			int itemHeight = ResourceHelper.fromDPToPix(getContext(), itemHeightInDp);
			int height = itemHeight * Math.min(rows, mostRows);
			LayoutParams lp = (LayoutParams) gridView.getLayoutParams();
			if (lp.height != height) {
				lp.height = height;
				gridView.setLayoutParams(lp);
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}
}
