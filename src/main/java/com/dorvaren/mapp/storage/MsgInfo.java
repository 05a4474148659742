package com.dorvaren.mapp.storage;

import com.dorvaren.mapp.voice.AmrParser;

import java.util.Date;

/**
 * One chat message as the chat screen lists it. Status codes as in IncomingMsgInfo: 0 unknown,
 * 1 sending, 2 sent, 3 reached, 4 read (played), 5 failed.
 */
public class MsgInfo {
	public String id;
	/**
	 * 6 is an incoming voice, 7 an outgoing voice.
	 */
	public int type;
	/**
	 * Path of the voice file.
	 */
	public String Attachment;
	public String senderName;
	public int senderGroupNumber;
	public String senderPhoneNumber;
	public Date sentTime;
	/**
	 * 1 shows a time header above the row.
	 */
	public int timeTag;
	/**
	 * Ticked for deletion in the chat's delete mode.
	 */
	public boolean isDelete;

	private int status = 0;
	private int duration = 0;

	public MsgInfo() {
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isRead() {
		return status == IncomingMsgInfo.STATE_READ;
	}

	public boolean isOutgoing() {
		return type == 7;
	}

	/**
	 * Length of the voice in ms, read from the AMR file the first time it is known.
	 */
	public int getDuration() {
		if (duration <= 0 && Attachment != null) {
			duration = AmrParser.getDuration(Attachment);
		}
		return duration;
	}
}
