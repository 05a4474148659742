package com.dorvaren.mapp.storage;

/**
 * One row of the voice table (see DBHelper.insertVoice and DBManager.getVoiceList).
 */
public class VoiceInfo {
	public String userAccount;
	public int groupID;
	public String senderName;
	/**
	 * Full path of the voice file.
	 */
	public String voiceName;
	public int voiceLength;
	/**
	 * 1 incoming, 2 outgoing.
	 */
	public int voiceType;
	/**
	 * 1 played, 2 as stored when received or sent.
	 */
	public int voiceState;
	public int timeTag;
	/**
	 * "yyyy-MM-dd HH:mm:ss", local time.
	 */
	public String voiceCreateTime;
	public int voiceID;
}
