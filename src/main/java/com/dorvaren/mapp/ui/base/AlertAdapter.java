/*
 * Supplies the rows of a list menu. getItemViewType maps each position to one of four row kinds
 * using the two flags and getCount, and getItem, isEnabled and getView all rely on that mapping.
 * The title can only be at position 0, cancel is always last, and exit, when present, sits just
 * before cancel; items fill the positions between.
 */
package com.dorvaren.mapp.ui.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvaren.mapp.R;

import java.util.Arrays;
import java.util.List;

/**
 * Rows of the bottom list menu, in this order: a title row when the title is not empty, the items,
 * an exit row when exit is not empty, and the cancel row. The title row cannot be clicked.
 */
public class AlertAdapter extends BaseAdapter {
	private static final int TYPE_TITLE = 0;
	private static final int TYPE_ITEM = 1;
	private static final int TYPE_EXIT = 2;
	private static final int TYPE_CANCEL = 3;

	private final Context context;
	private final String title;
	private final List<String> items;
	private final String exit;
	private final String cancel;
	/**
	 * Set once in the constructor; a null or empty string counts as no title, so no title row is
	 * made.
	 */
	private final boolean hasTitle;
	private final boolean hasExit;

	public AlertAdapter(Context context, String title, String[] items, String exit, String cancel) {
		this(context, title, items == null ? null : Arrays.asList(items), exit, cancel);
	}

	public AlertAdapter(Context context, String title, List<String> items, String exit, String cancel) {
		this.context = context;
		this.title = title;
		// A null item list becomes an empty one, so getCount still returns at least 1, the cancel
		// row.
		this.items = items == null ? Arrays.<String>asList() : items;
		this.exit = exit;
		this.cancel = cancel;
		hasTitle = title != null && !title.equals("");
		hasExit = exit != null && !exit.equals("");
	}

	@Override
	public int getCount() {
		// For example, a title, 3 items and an exit give 1 + 3 + 1 + 1 = 6 rows.
		return (hasTitle ? 1 : 0) + items.size() + (hasExit ? 1 : 0) + 1;
	}

	@Override
	public Object getItem(int position) {
		switch (getItemViewType(position)) {
		case TYPE_TITLE:
			return title;
		case TYPE_EXIT:
			return exit;
		case TYPE_CANCEL:
			return cancel;
		default:
			// The title row shifts items down by one: with a title, position 1 reads items.get(0).
			return items.get(position - (hasTitle ? 1 : 0));
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		if (hasTitle && position == 0) {
			return TYPE_TITLE;
		}
		// Cancel is tested before exit; with 6 rows, position 5 is cancel and position 4 is exit.
		if (position == getCount() - 1) {
			return TYPE_CANCEL;
		}
		if (hasExit && position == getCount() - 2) {
			return TYPE_EXIT;
		}
		return TYPE_ITEM;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// With a title there is one row that cannot be clicked, so not all rows are enabled.
		return !hasTitle;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_TITLE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// Each row layout is a single TextView.
		if (convertView == null) {
			// ListView hands back a convertView only from a row of the same view type, so the
			// layout is chosen only when inflating.
			int layout;
			switch (type) {
			case TYPE_TITLE:
				layout = R.layout.alert_dialog_menu_list_layout_title;
				break;
			case TYPE_EXIT:
				layout = R.layout.alert_dialog_menu_list_layout_special;
				break;
			case TYPE_CANCEL:
				layout = R.layout.alert_dialog_menu_list_layout_cancel;
				break;
			default:
				layout = R.layout.alert_dialog_menu_list_layout;
			}
			convertView = View.inflate(context, layout, null);
		}
		((TextView) convertView).setText((String) getItem(position));
		return convertView;
	}
}
