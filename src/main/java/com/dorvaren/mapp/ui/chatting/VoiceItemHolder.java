/*
 * Caches the child views of a voice-message row and lays out its voice bubble. createHolder finds
 * the shared views plus either the incoming loading animation or the outgoing sending views, and
 * sets type 6 or 7. parseVoiceItem, called during filling, starts the play animation only on the
 * message AutoPlay reports as playing. It also sizes the bubble from the duration via
 * getVoiceUnitSpace, shows the seconds label and wires the bubble to the adapter's shared click
 * listener.
 */
package com.dorvaren.mapp.ui.chatting;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvaren.mapp.R;
import com.dorvaren.mapp.sdk.platformtools.ResourceHelper;
import com.dorvaren.mapp.storage.MsgInfo;

final class VoiceItemHolder extends ChattingItem.BaseViewHolder
{
	TextView voiceSendingBg;
	TextView contentITV;
	TextView voiceTV;
	ImageView voiceStateTV;
	AnimImageView animVoice;
	AnimImageView voiceLoading;
	ProgressBar voiceSending;
	FrameLayout voicePlayContent;
	TextView commentTV;
	/**
	 * Duration thresholds in whole seconds used by getVoiceUnitSpace.
	 */
	private static final int DISPLAY_LIMIT_0 = 2;
	private static final int DISPLAY_LIMIT_1 = 10;
	private static final int DISPLAY_LIMIT_2 = 60;

	private static final int DISPLAY_UNIT_2 = 10;

	private static final int DISPLAY_UNITS_COUNT_1 = 7;
	private static final int DISPLAY_UNITS_COUNT_ALL = 13;
	/**
	 * Bubble widths in dp: the width for the shortest clips and the cap.
	 */
	private static final int BASE_VOICE_CONTENT_LENGTH = 80;
	private static final int MAX_VOICE_CONTENT_LENGTH = 204;

	public VoiceItemHolder(int type)
	{
		super(type);
	}

	public ChattingItem.BaseViewHolder createHolder(View convertView, boolean incoming)
	{
		timeTV = (TextView) convertView.findViewById(R.id.chatting_time_tv);
		userTV = (TextView) convertView.findViewById(R.id.chatting_user_tv);
		avatarIV = (ImageView) convertView.findViewById(R.id.chatting_avatar_iv);
		voiceTV = (TextView) convertView.findViewById(R.id.chatting_voice_play_anim_tv);
		checkBox = (CheckBox) convertView.findViewById(R.id.chatting_voice_choose_cb);
		stateIV = (ImageView) convertView.findViewById(R.id.chatting_state_iv);
		contentITV = (TextView) convertView.findViewById(R.id.chatting_content_itv);
		voicePlayContent = (FrameLayout) convertView.findViewById(R.id.chatting_voice_play_content);

		animVoice = (AnimImageView) convertView.findViewById(R.id.chatting_voice_anim);
		// Only one branch's extra views are looked up and the other set stays null, so
		// voiceLoading may be touched only for type 6 and voiceSending or voiceSendingBg only for
		// type 7.
		if (incoming)
		{
			// incoming voice message type
			type = 6;
			animVoice.setIncomingVoice(true);
			animVoice.setType(AnimImageView.TYPE_FRAME);

			voiceLoading = (AnimImageView) convertView.findViewById(R.id.chatting_voice_loading);
			voiceLoading.setIncomingVoice(true);
			voiceLoading.setType(AnimImageView.TYPE_ALPHA);
		}
		else
		{
			voiceSending = (ProgressBar) convertView.findViewById(R.id.chatting_voice_sending);
			voiceSendingBg = (TextView) convertView.findViewById(R.id.chatting_voice_sending_bg);
			animVoice.setIncomingVoice(false);
			animVoice.setType(AnimImageView.TYPE_FRAME);
			// outgoing voice message type
			type = 7;
		}
		checkBox.setVisibility(View.GONE);
		return this;
	}

	public static void parseVoiceItem(VoiceItemHolder holder, MsgInfo voiceinfo, int i, ChattingActivity activity)
	{
		if (holder == null)
		{
			return;
		}
		// The duration is divided by 1000 to give seconds and is truncated when cast below, so
		// 5500 becomes 5.5 and then 5.
		float length = voiceinfo.getDuration() / 1000.0f;
		// Only the row whose id equals the id AutoPlay reports as playing animates; every other
		// row stops its animation so that a recycled view does not keep animating.
		if(TextUtils.equals(voiceinfo.id, activity.adapter.autoPlay.getPlayingVoiceId()))
		{
			holder.animVoice.setVisibility(View.VISIBLE);
			holder.animVoice.startAnim();
		}
		else
		{
			holder.animVoice.setVisibility(View.GONE);
			holder.animVoice.stopAnim();
		}
		if (voiceinfo.type == 6)
		{
			// Hides the loading animation and shows the state icon, the seconds label and the play
			// content.
			setAnimVisiable(holder, View.GONE, View.VISIBLE, true);
			holder.voiceLoading.stopAnim();
			holder.voiceLoading.setVisibility(View.GONE);
			holder.contentITV.setVisibility(View.VISIBLE);
			// voiceTV and animVoice get the same dp width so the animation lines up with the
			// bubble it overlays.
			holder.voiceTV.setWidth(ResourceHelper.fromDPToPix(activity, (getVoiceUnitSpace((int) length))));
			holder.contentITV.setText(activity.getString(R.string.fmt_time_length, (int) length));
			holder.animVoice.setWidth(ResourceHelper.fromDPToPix(activity, (getVoiceUnitSpace((int) length))));
		}

		if (voiceinfo.type == 7)
		{
			setAnimVisiable(holder, View.GONE, View.VISIBLE, false);
			holder.contentITV.setVisibility(View.VISIBLE);
			holder.voiceTV.setWidth(ResourceHelper.fromDPToPix(activity, (getVoiceUnitSpace((int) length))));
			holder.contentITV.setText(activity.getString(R.string.fmt_time_length, (int) length));
			holder.animVoice.setWidth(ResourceHelper.fromDPToPix(activity, (getVoiceUnitSpace((int) length))));
		}
		// Clears any shadow and background on the label, so a recycled view carries no leftover
		// styling.
		holder.contentITV.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
		holder.contentITV.setBackgroundColor(Color.TRANSPARENT);

		// The two-argument tag means VIEW_TYPE_NORMAL, so a tap on the bubble goes to playback and
		// a long press opens the options dialog.
		holder.voiceTV.setTag(new ItemDataTag(voiceinfo, i));
		holder.voiceTV.setOnClickListener(activity.adapter.clickListener);
		holder.voiceTV.setOnLongClickListener(activity.adapter.clickListener);
		// The else branch covers every type other than 6 and uses voiceSendingBg, which is found
		// only on outgoing holders.
		if (voiceinfo.type == 6)
		{
			holder.animVoice.setBackgroundResource(R.drawable.chat_incoming_bg_voice);
			holder.voiceTV.setBackgroundResource(R.drawable.chat_incoming_bg_voice);
		}
		else
		{
			holder.voiceSendingBg.setBackgroundResource(R.drawable.chat_outgoing_bg_voice);
			holder.animVoice.setBackgroundResource(R.drawable.chat_outgoing_bg_voice);
			holder.voiceTV.setBackgroundResource(R.drawable.chat_outgoing_bg_voice);
		}
	}

	private static void setAnimVisiable(VoiceItemHolder holder, int animVisiable, int contentVisiable, boolean incoming)
	{
		// The state icon follows contentVisiable here; callers may override it afterwards.
		holder.stateIV.setVisibility(contentVisiable);
		holder.contentITV.setVisibility(contentVisiable);
		holder.voicePlayContent.setVisibility(contentVisiable);

		if (incoming)
		{
			holder.voiceLoading.setVisibility(animVisiable);
		}
		else
		{
			holder.voiceSending.setVisibility(animVisiable);
			holder.voiceSendingBg.setVisibility(animVisiable);
		}
	}

	/**
	 * Width grows with length in whole seconds: 2 or less gives 80, so 5 gives 80+3*9=107 and 9
	 * gives 143. From 10 to 59 the result is 80+(length/10+7)*9, so 10 gives 152, 25 gives 161 and
	 * 59 gives 188. Sixty or more is capped at 204. The result is in dp for fromDPToPix.
	 */
	public static int getVoiceUnitSpace(int length)
	{
		int animationWidth = 0;
		if (length <= DISPLAY_LIMIT_0)
		{
			animationWidth = BASE_VOICE_CONTENT_LENGTH;
		}
		else if (length < DISPLAY_LIMIT_1)
		{
			animationWidth = BASE_VOICE_CONTENT_LENGTH + (length - DISPLAY_LIMIT_0) * 9;
		}
		else if (length < DISPLAY_LIMIT_2)
		{
			animationWidth = BASE_VOICE_CONTENT_LENGTH + (length / DISPLAY_UNIT_2 + DISPLAY_UNITS_COUNT_1) * 9;
		}
		else
		{

			animationWidth = MAX_VOICE_CONTENT_LENGTH;
		}
		return animationWidth;
	}
}
