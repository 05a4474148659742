package com.dorvaren.mapp.storage;

/**
 * An outgoing message waiting for its acknowledgement; the counterpart of IncomingMsgInfo.
 */
public class OutgoingMsgInfo {
	public String id = "";
	/**
	 * IncomingMsgInfo.MSG_* codes; MSG_VOICE (21) holds an info.VoiceInfo in object.
	 */
	public int mMsgType;
	public Object object;

	private int status = IncomingMsgInfo.STATE_UNKNOWN;

	public void setStatus(int status) {
		this.status = status;
	}
}
