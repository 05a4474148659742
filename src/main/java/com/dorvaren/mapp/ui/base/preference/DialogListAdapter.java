/*
 * Supplies the rows of a choice-list dialog from two parallel arrays: labels in entries and stored
 * keys in entryValues. A caller fills those arrays and calls updateValueMap to build the
 * key-to-item map, then reads and writes value and currentId directly. getView marks a row when
 * its key equals value. The style given at construction decides whether rows show a radio button,
 * a check box or neither.
 */
package com.dorvaren.mapp.ui.base.preference;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorvaren.mapp.R;

import java.util.HashMap;

import junit.framework.Assert;

class DialogListAdapter extends BaseAdapter {
	protected final HashMap<CharSequence, DialogItem> values = new HashMap<CharSequence, DialogItem>();
	protected String  value;
	protected CharSequence[] entries;
	protected CharSequence[] entryValues;
	protected int currentId = -1;
	/**
	 * Item ids start at 2^20 (1048576), so the entry at index 3 gets id 1048579.
	 */
	private static final int ID_BASE = 1 << 20;
	
	public static final int NO_CHECK = 0;
	public static final int RADIO = 1;
	public static final int CHECKBOX = 2;
	
	private final int style;
	private final Context context;
	
	public DialogListAdapter(Context context, int style) {
		this.context = context;
		this.style = style;
	}
	
	/**
	 * Replaces null arrays with empty ones so getCount and the loop work on zero entries, asserts
	 * that both arrays have equal length, then rebuilds the map keyed by entry value; a duplicate
	 * key keeps only the last item.
	 */
	protected void updateValueMap() {
		if (entries == null) {
			entries = new CharSequence[0];
		}
		
		if (entryValues == null) {
			entryValues = new CharSequence[0];
		}
		
		Assert.assertTrue("entries count different", entries.length == entryValues.length);
		values.clear();
		for (int i = 0; i < entryValues.length; i++) {
			DialogItem choice = new DialogItem(entryValues[i], entries[i], ID_BASE + i);
			values.put(entryValues[i], choice);
		}
	}
	
	@Override
	public int getCount() {
		// Relies on updateValueMap having replaced a null entryValues array.
		return entryValues.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.st_preference_dialog_item, null);
			ViewHolder holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.text);
			holder.cb = (CheckBox) convertView.findViewById(R.id.check);
			holder.rb = (RadioButton) convertView.findViewById(R.id.radio);
			
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.tv.setText(entries[position]);
		switch (style) {
		case RADIO: {
			holder.cb.setVisibility(ViewGroup.GONE);
			holder.rb.setVisibility(ViewGroup.VISIBLE);
			holder.rb.setChecked(entryValues[position].equals(value));
			break;
		}
		case CHECKBOX: {
			holder.cb.setVisibility(ViewGroup.VISIBLE);
			holder.rb.setVisibility(ViewGroup.GONE);
			holder.cb.setChecked(entryValues[position].equals(value));
			break;
		}
		default:
			holder.cb.setVisibility(ViewGroup.GONE);
			holder.rb.setVisibility(ViewGroup.GONE);
		}
		return convertView;
	}
	
	static class ViewHolder {
		TextView tv;
		CheckBox cb;
		RadioButton rb;
	}

}
