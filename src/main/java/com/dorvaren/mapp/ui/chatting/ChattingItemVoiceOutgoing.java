/*
 * Renders an outgoing voice message as a chat-list row. inflating keeps a recycled row only when
 * its holder's type matches this item's viewType; otherwise it inflates the outgoing layout and
 * attaches a fresh VoiceItemHolder. filling then sets the timestamp, the delete checkbox, the
 * voice bubble and the send-status icon on that holder. Taps on the row itself are not consumed
 * here.
 */
package com.dorvaren.mapp.ui.chatting;

import android.view.LayoutInflater;
import android.view.View;

import com.dorvaren.mapp.R;
import com.dorvaren.mapp.storage.IncomingMsgInfo;
import com.dorvaren.mapp.storage.MsgInfo;

import java.text.SimpleDateFormat;

final class ChattingItemVoiceOutgoing extends ChattingItem
{
	public ChattingItemVoiceOutgoing(int type)
	{
		super(type);
	}

	@Override
	public View inflating(LayoutInflater inflater, View convertView)
	{
		// A recycled view built for another message type has a holder with different child views,
		// so it is replaced rather than reused.
		if((convertView == null) || ((BaseViewHolder) convertView.getTag()).type != viewType)
		{
			convertView = inflater.inflate(R.layout.chatting_item_outgoing_voice, null);
			// Passing false makes createHolder look up the sending views and set the holder type
			// to 7.
			convertView.setTag(new VoiceItemHolder(viewType).createHolder(convertView, false));
		}
		return convertView;
	}

	@Override
	public void filling(BaseViewHolder tag, int position, ChattingActivity ui, final MsgInfo msg)
	{
		final VoiceItemHolder holder;
		holder = (VoiceItemHolder) tag;

		holder.avatarIV.setVisibility(View.VISIBLE);
		// Only messages flagged with timeTag 1 show a header, formatted as year-month-day
		// hours:minutes.
		if (msg.timeTag == 1)
		{
			holder.timeTV.setVisibility(View.VISIBLE);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			holder.timeTV.setText(sdf.format(msg.sentTime));
		}
		else
		{
			holder.timeTV.setVisibility(View.GONE);
		}
		// The static flag is switched on by the long-press delete option; the checkbox then
		// mirrors msg.isDelete so a selection survives view recycling.
		if (ChattingListClickListener.isDelete )
		{
			holder.checkBox.setVisibility(View.VISIBLE);
			if (msg.isDelete)
			{
				holder.checkBox.setChecked(true);
			}
			else
			{
				holder.checkBox.setChecked(false);
			}
			// The listener is recreated on every fill so that a recycled checkbox writes to the
			// message currently bound, not the previous one.
			holder.checkBox.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (holder.checkBox.isChecked())
					{
						msg.isDelete = true;
					}
					else
					{
						msg.isDelete = false;
					}
				}
			});
		}
		else
		{
			holder.checkBox.setVisibility(View.GONE);
		}
		holder.animVoice.setIncomingVoice(false);

		VoiceItemHolder.parseVoiceItem(holder, msg, position, ui);
		// Tagging with VIEW_TYPE_STATE_BTN makes the shared listener resend this outgoing message
		// instead of playing it.
		holder.stateIV.setTag(new ItemDataTag(msg, position, ChattingListClickListener.VIEW_TYPE_STATE_BTN));
		holder.stateIV.setOnClickListener(ui.adapter.clickListener);

		// This runs after parseVoiceItem, which has just made stateIV visible, so here the icon is
		// hidden again unless the status is failed or sent.
		if (msg.getStatus() == IncomingMsgInfo.STATE_FAILED)
		{
			holder.stateIV.setImageResource(R.drawable.msg_state_failed_btn);
			holder.stateIV.setVisibility(View.VISIBLE);
		}
		else if (msg.getStatus() == IncomingMsgInfo.STATE_SENT)
		{
			holder.stateIV.setImageResource(R.drawable.msg_state_sent);
			holder.stateIV.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.stateIV.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onItemClick(View v, ChattingActivity ui, MsgInfo msg)
	{
		return false;
	}
}
