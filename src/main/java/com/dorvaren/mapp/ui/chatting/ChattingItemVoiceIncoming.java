/*
 * Builds the list row for an incoming voice message. inflating reuses a recycled view only when
 * its holder has the same viewType. filling shows the sender name, hides the avatar and shows a
 * delete checkbox only in delete mode. It shows a timestamp header only when timeTag is 1 and the
 * state icon until the message is read.
 */
package com.dorvaren.mapp.ui.chatting;

import android.view.LayoutInflater;
import android.view.View;

import com.dorvaren.mapp.R;
import com.dorvaren.mapp.storage.MsgInfo;

import java.text.SimpleDateFormat;

final class ChattingItemVoiceIncoming extends ChattingItem {

	public ChattingItemVoiceIncoming(int viewType) {
		super(viewType);
	}

	@Override
	public View inflating(LayoutInflater inflater, View convertView) {
		// Every recycled view must carry a BaseViewHolder tag, because the tag is cast before its
		// type is compared.
		if (convertView == null
				|| ((BaseViewHolder) convertView.getTag()).type != viewType) {
			convertView = inflater.inflate(
					R.layout.chatting_item_incoming_voice, null);
			convertView.setTag(new VoiceItemHolder(viewType).createHolder(
					convertView, true));
		}

		return convertView;
	}

	@Override
	public void filling(BaseViewHolder tag, final int position, final ChattingActivity ui,
			final MsgInfo msg) {
		final VoiceItemHolder holder = (VoiceItemHolder) tag;
		holder.userTV.setVisibility(View.VISIBLE);
		holder.avatarIV.setVisibility(View.GONE);
		//如果是删除状态 显示checkbox
		if(ChattingListClickListener.isDelete){
			if(msg.isDelete){
				holder.checkBox.setChecked(true);
			}else{
				holder.checkBox.setChecked(false);
			}
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(holder.checkBox.isChecked()){
						msg.isDelete = true;
					}else{
						msg.isDelete = false;
					}
				}

			});
		} else{
			holder.checkBox.setVisibility(View.GONE);
		}
		holder.userTV.setText(msg.senderName);

		if (msg.timeTag == 1) {
			holder.timeTV.setVisibility(View.VISIBLE);
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			holder.timeTV.setText(dateFormat.format((msg.sentTime)));
		} else {
			holder.timeTV.setVisibility(View.GONE);
		}

		// The incoming flag is set before parseVoiceItem fills the voice part of the row.
		holder.animVoice.setIncomingVoice(true);
		VoiceItemHolder.parseVoiceItem(holder, msg, position, ui);

		if (msg.isRead()) {
			holder.stateIV.setVisibility(View.GONE);
		} else {
			holder.stateIV.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onItemClick(View v, final ChattingActivity ui, final MsgInfo msg) {
		// Always returns false for incoming voice rows.
		return false;
	}

}
