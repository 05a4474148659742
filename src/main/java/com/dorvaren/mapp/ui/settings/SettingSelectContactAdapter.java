/*
 * A list adapter that shows each contact's name, phone and selection state in a row with a
 * checkbox. It keeps the list it was given, so getContacts returns that same list, and getView
 * reads each item's isSelected field whenever a row is drawn. Views are recycled through a
 * ContactViewHolder stored in the row's tag.
 */
package com.dorvaren.mapp.ui.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorvaren.mapp.ContactItem;
import com.dorvaren.mapp.R;

import java.util.List;

public class SettingSelectContactAdapter extends BaseAdapter{
	
	List<ContactItem> contacts ;
	Context context;
	private LayoutInflater inflater;
	
	public SettingSelectContactAdapter(Context ctx,List<ContactItem> contacts) {
		this.contacts = contacts;
		this.context = ctx;
		inflater = LayoutInflater.from(ctx);
	}

	public List<ContactItem> getContacts() {
		return contacts;
	}

	@Override
	public int getCount() {
		// The count is the live list size, so items added to the list appear on the next refresh
		// of the list view.
		return contacts.size();
	}

	@Override
	public ContactItem getItem(int location) {
		return contacts.get(location);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactItem contact = getItem(position);
		
		// A row is inflated and given a holder only when the list has no recycled view. Otherwise
		// the holder saved in the tag skips the three findViewById lookups.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.settings_contact_item, null);
			ContactViewHolder viewHolder = new ContactViewHolder();
			convertView.setTag(viewHolder.create(convertView));
		}
		ContactViewHolder viewHolder= (ContactViewHolder) convertView.getTag();
		viewHolder.nameTV.setText(contact.name);
		viewHolder.phoneTV.setText(contact.phone);
		// The checkbox is set on every bind because a recycled row still shows the state of
		// whatever contact it held before.
		viewHolder.cb.setChecked(contact.isSelected);
		return convertView;
	}
	
	public static class ContactViewHolder{
		public CheckBox cb;
		public TextView phoneTV;
		public TextView nameTV;
		
		/**
		 * Returns itself so it can be passed straight to setTag.
		 */
		public ContactViewHolder create(View convertView){
			cb = (CheckBox) convertView.findViewById(R.id.select_cb);
			phoneTV = (TextView) convertView.findViewById(R.id.phone_tv);
			nameTV = (TextView) convertView.findViewById(R.id.name_tv);
			return this;
		}
	}
	
}
