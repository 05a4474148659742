/*
 * Handles taps and long presses on chat rows through the ItemDataTag stored on each view. A tap on
 * the state button of an outgoing message resends it through the activity; any other tagged tap
 * goes to AutoPlay. A long press remembers the message and opens a dialog titled with the group
 * name, offering either an audio-mode toggle or delete-selection mode. The static isNormal and
 * isDelete flags are shared by all instances, and isDelete is read by the row fillers to show
 * checkboxes.
 */
package com.dorvaren.mapp.ui.chatting;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaren.mapp.AccountInformation;
import com.dorvaren.mapp.R;
import com.dorvaren.mapp.storage.MsgInfo;
import com.dorvaren.mapp.ui.base.BaseDialog;
import com.dorvaren.mapp.voice.AutoPlay;

class ChattingListClickListener implements View.OnClickListener, View.OnLongClickListener
{
	private static final String TAG = "Dorvaren.ChattingListClickListener";

	/**
	 * Codes carried in ItemDataTag.viewType; only VIEW_TYPE_STATE_BTN is branched on here.
	 */
	public static final int VIEW_TYPE_NORMAL = 0;
	public static final int VIEW_TYPE_AVATAR = 1;
	public static final int VIEW_TYPE_STATE_BTN = 2;
	/**
	 * True while the audio mode was last set to MODE_NORMAL by this dialog; being static, it lasts
	 * across dialogs and listener instances.
	 */
	private static boolean isNormal = true;
	public static boolean isDelete = false;
	/**
	 * Message from the most recent long press, read later by the delete option's listener.
	 */
	private MsgInfo msg;
	private ChattingActivity ui;
	private AutoPlay autoPlay;

	public ChattingListClickListener(ChattingActivity ui, AutoPlay autoPlay)
	{
		this.ui = ui;
		this.autoPlay = autoPlay;
	}


	@Override
	public void onClick(View v)
	{
		ItemDataTag tag = (ItemDataTag) v.getTag();
		final MsgInfo msg = tag.msgInfo;
		if (msg != null)
		{
			// A state-button tap on an incoming message falls through to playback.
			if ((tag.viewType == VIEW_TYPE_STATE_BTN) && (msg.isOutgoing()))
			{
				dealClickStateBtn(tag.position, msg);
			}
			else
			{
				dealClickVoiceEvent(tag.position, msg);
			}
		}
	}

	private void dealClickStateBtn(int position, MsgInfo msg)
	{
		ui.sendVoiceToServer(msg);
	}

	private void dealClickVoiceEvent(int position, MsgInfo msg)
	{
		autoPlay.dealClickEvent(position, msg);
	}

	@Override
	public boolean onLongClick(View v)
	{
		ItemDataTag tag = (ItemDataTag) v.getTag();
		// Stored in a field because the dialog's listeners need it after this method returns.
		msg = tag.msgInfo;
		showVoiceConfigDialog();
		return true;
	}

	private void showVoiceConfigDialog()
	{
		View view = ui.getLayoutInflater().inflate(R.layout.alert_dialog_voice_config_select, null);
		final Dialog dialog = new BaseDialog(ui, R.style.SexSelectDialog, view);
		// With cancelable off, the back key and outside touches do not close the dialog, so it is
		// closed only by its two options.
		dialog.setCancelable(false);

		LinearLayout voicePlayMethod = (LinearLayout) view.findViewById(R.id.voice_select_ll);
		LinearLayout voiceDelete = (LinearLayout) view.findViewById(R.id.voice_delete);

		TextView title = (TextView) view.findViewById(R.id.voice_config_dialog_title_tv);

		title.setText(AccountInformation.getInstance().groupInfo.GroupName);

		TextView voicePlayMethodTV = (TextView) view.findViewById(R.id.voice_select_tv);
		// The label depends on isNormal and matches the branch a tap on this option will take.
		if (isNormal)
		{
			voicePlayMethodTV.setText("听筒模式");
		}
		else
		{
			voicePlayMethodTV.setText("扬声器模式");
		}

		voicePlayMethod.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AudioManager audioManager = (AudioManager) ui.getSystemService(Context.AUDIO_SERVICE);
				// Each tap flips between MODE_IN_CALL and MODE_NORMAL and updates isNormal to
				// match, then closes the dialog.
				if (isNormal)
				{
					audioManager.setMode(AudioManager.MODE_IN_CALL);
					isNormal = false;
				}
				else
				{
					audioManager.setMode(AudioManager.MODE_NORMAL);
					isNormal = true;
				}
				dialog.dismiss();
			}
		});
		voiceDelete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialog.dismiss();
				// Preselects the long-pressed message, turns on the static isDelete flag that row
				// fillers check, and redraws the list so every visible row shows its checkbox.
				msg.isDelete = true;
				isDelete = true;
				ui.isDelete = true;
				ui.showDeleteBtn();
				ui.adapter.notifyDataSetChanged();
			}

		});
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.HeadImgDialog);
		dialog.show();
	}

}
