/*
 * Backs the chat list with messages read directly from the MsgDatabase singleton and hands each
 * row to a ChattingItem chosen by message type, 7 for outgoing voice and 6 for incoming voice.
 * getView first inflates or recycles the row through the mapped item, then fills it through the
 * same item. One ChattingListClickListener and the AutoPlay instance are shared with the row code
 * through the adapter's fields.
 */
package com.dorvaren.mapp.ui.chatting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvaren.mapp.storage.MsgDatabase;
import com.dorvaren.mapp.storage.MsgInfo;
import com.dorvaren.mapp.ui.SListAdapter;
import com.dorvaren.mapp.voice.AutoPlay;

import java.util.HashMap;

public class ChattingListAdapter extends SListAdapter<MsgInfo>
{
	private static final String TAG = "DorvaRen.ChattingListAdapter";

	/**
	 * Keys are message type codes; a type with no entry gets neither inflation nor filling.
	 */
	private HashMap<Integer, ChattingItem> ITEM_MAPPING;
	private LayoutInflater inflater;
	protected final AutoPlay autoPlay;
	protected ChattingListClickListener clickListener;

	public ChattingListAdapter(ChattingActivity context, MsgInfo item, AutoPlay autoPlay)
	{
		super(context, item);
		ITEM_MAPPING = new HashMap<Integer, ChattingItem>();
		// 7: outgoing voice, 6: incoming voice
		ITEM_MAPPING.put(7, new ChattingItemVoiceOutgoing(7));
		ITEM_MAPPING.put(6, new ChattingItemVoiceIncoming(6));
		this.autoPlay = autoPlay;
		clickListener = new ChattingListClickListener(context, autoPlay);

		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return MsgDatabase.getInstance().getMsgCount();
	}

	@Override
	public MsgInfo getItem(int index)
	{
		return MsgDatabase.getInstance().getMsgInfo(index);
	}

	@Override
	public long getItemId(int position)
	{
		// Every position reports the same id, 1.
		return 1L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MsgInfo msg = getItem(position);
		// An exception from inflation is printed and swallowed, leaving convertView as it was
		// passed in.
		try
		{
			convertView = inflating(convertView, position, msg, parent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		ChattingItem.BaseViewHolder tag = ((ChattingItem.BaseViewHolder) convertView.getTag());
		filling(tag, msg, position);
		return convertView;
	}

	private View inflating(View convertView, int position, MsgInfo child, ViewGroup parent) throws Exception
	{
		ChattingItem item = ITEM_MAPPING.get(child.type);
		// For an unmapped type the incoming view is returned unchanged.
		return item != null ? item.inflating(inflater, convertView) : convertView;
	}

	private void filling(ChattingItem.BaseViewHolder tag, MsgInfo child, int position)
	{
		ChattingItem item = ITEM_MAPPING.get(child.type);
		if (item != null)
		{
			// Cleared before each fill so a recycled holder does not keep the previous row's
			// value.
			tag.playingMsgId = 0;
			item.filling(tag, position, context, child);
		}
	}

}
