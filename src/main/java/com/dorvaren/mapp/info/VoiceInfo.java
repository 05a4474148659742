/*
 * Plain data holder for one voice message: its id, attachment, direction, chat group number and
 * delivery state, with int codes for the states and directions.
 */
package com.dorvaren.mapp.info;

public class VoiceInfo {
	public static final int STATE_UNKNOWN = 0;
	public static final int STATE_SENDING = 1;
	public static final int STATE_SENT = 2;
	public static final int STATE_REACH = 3;
	public static final int STATE_READ = 4;
	public static final int STATE_FAILED = 5;

	public static final int INCOMING_VOICE = 10;
	public static final int OUTGOING_VOICE = 11;

	public String mId = "";
	public String mAttachment = "";
	/**
	 * Starts at STATE_UNKNOWN (0), which is neither INCOMING_VOICE nor OUTGOING_VOICE.
	 */
	public int mDirection = STATE_UNKNOWN;
	public int mChatGroupNum = 0;
	public int mState = STATE_UNKNOWN;

	public void setStatus(int status) {
		this.mState = status;
	}

}
