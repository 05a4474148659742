/*
 * Base for list adapters bound to a ChattingActivity, holding one item of type T for subclasses to
 * render.
 */
package com.dorvaren.mapp.ui;

import android.widget.BaseAdapter;

import com.dorvaren.mapp.ui.chatting.ChattingActivity;

public abstract class SListAdapter<T> extends BaseAdapter {
	protected T item;
	protected ChattingActivity context;

	public SListAdapter(ChattingActivity context, T item) {
		this.item = item;
		this.context = context;
	}

}
