/*
 * Message record kept in memory by IncomingMsgList, carrying a status code, a message type code, a
 * direction and a send time. Status starts at STATE_UNKNOWN, and isRead is true only when it
 * equals STATE_READ. isOutgoing compares direction with OUTGOING_VOICE, the same test
 * getOVMsgInDate applies.
 */
package com.dorvaren.mapp.storage;

import java.util.Date;

public class IncomingMsgInfo extends MsgInfo {
	public static final int STATE_UNKNOWN = 0;
	public static final int STATE_SENDING = 1;
	public static final int STATE_SENT = 2;
	public static final int STATE_REACH = 3;
	public static final int STATE_READ = 4;
	public static final int STATE_FAILED= 5;
	
	public static final int MSG_TEXT = 22;
	public static final int MSG_AD = 20;
	public static final int MSG_VOICE = 21;
	public static final int MSG_MEDIA = 23;
	
	public static final int OUTGOING_VOICE = 11;
	public static final int INCOMING_VOICE = 10;
	
	public String id;
	public int mMsgType;
	public int direction;
	public Date sentTime;
	public Object object;
	
	private int status;
	
	public IncomingMsgInfo() { 
		status = STATE_UNKNOWN;
		// Starting with an empty string keeps the id.equals calls in IncomingMsgList from meeting
		// a null on new messages; addMsgInfo checks it with TextUtil.isNullOrEmpty.
		id = "";
		object = null;
		object = new Object();
	}
	
	@Override
	public int getStatus() {
		return status;
	}
	
	@Override
	public void setStatus(int status) {
		this.status = status;
	}
	
	@Override
	public boolean isRead() {
		return status==STATE_READ;
	}
	
	@Override
	public boolean isOutgoing() {
		return direction == OUTGOING_VOICE;
	}
}
