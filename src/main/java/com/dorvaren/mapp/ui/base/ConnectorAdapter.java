/*
 * Grid adapter that shows one string item per cell, as an icon with a two-line label, and turns a
 * tap into a callback followed by closing the owning dialog. getView reuses cells through a
 * ViewHolder kept in the view's tag. It fills in the default avatar and the raw text, then lets
 * the optional STAlert.OnActionSheetCallback replace both.
 */
package com.dorvaren.mapp.ui.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaren.mapp.R;

class ConnectorAdapter extends STGridPaperAdapter
{
	private static final String TAG = "ConnectorAdapter";
	static class ViewHolder {
		TextView textTV;
		ImageView iconIV;
		View iconBG;
	}
	
	private Context context;
	private STAlert.OnActionSheetCallback callback;
	private String[] items;
	private STDialog parentDlg;
	
	public ConnectorAdapter(Context context, String[] items, STAlert.OnActionSheetCallback callback, STDialog parent) {
		// A null array becomes empty, so getCount returns 0 and no cell is built.
		if (null == items)
		{
			items = new String[0];
		}
		this.context = context;
		this.parentDlg = parent;
		this.callback = callback;
		this.items = items;
	
	}
	
	@Override
	public int getCount() {
		return items.length;
	}

	private void setTextTwoLines(TextView textView)
	{
	    textView.setSingleLine(false);
	    // Two fixed lines give every label the same height whatever the length of its text.
	    textView.setLines(2);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.alert_connector_menu_item, null);
			holder.iconIV = (ImageView) convertView.findViewById(R.id.connector_icon);
			holder.textTV = (TextView) convertView.findViewById(R.id.connector_text);
			holder.iconBG = convertView.findViewById(R.id.connector_icon_shadow);
			this.setTextTwoLines(holder.textTV);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		String connector = items[position];
		// Reset on every bind because a recycled cell may still carry the icon a callback set for
		// another position.
		holder.iconIV.setImageResource(R.drawable.mini_avatar_shadow);
		holder.textTV.setText(connector);
		
		if(callback != null){
			callback.onAttachIcon(holder.iconIV, holder.iconBG, connector, position);
			callback.onAttachDisplayName(holder.textTV, connector, position);
		}
		
		return convertView;
	}
	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The callback gets the position and its item before the parent dialog, if any, is
		// dismissed.
		if(callback != null){
			callback.onClick(position, items[position]);
		}
		if (null != parentDlg) {
			parentDlg.dismiss();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Returning false leaves long presses unconsumed.
		return false;
	}
}
