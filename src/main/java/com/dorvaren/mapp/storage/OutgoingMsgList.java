package com.dorvaren.mapp.storage;

import java.util.LinkedList;
import java.util.List;

/**
 * Process-wide, in-memory list of outgoing messages, kept in insertion order; shaped like
 * IncomingMsgList. The network's resend timer reads it from its own thread.
 */
public class OutgoingMsgList {

	private static OutgoingMsgList instance = null;

	private final List<OutgoingMsgInfo> msgList = new LinkedList<OutgoingMsgInfo>();

	private OutgoingMsgList() {
	}

	public static synchronized OutgoingMsgList getInstance() {
		if (instance == null) {
			instance = new OutgoingMsgList();
		}
		return instance;
	}

	public synchronized OutgoingMsgInfo getMsgInfo(String id) {
		if (id == null) {
			return null;
		}
		for (OutgoingMsgInfo info : msgList) {
			if (id.equals(info.id)) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Sets the state of the newest message with this id.
	 */
	public synchronized void updateMsgInfoBackward(String id, int state) {
		for (int i = msgList.size() - 1; i > -1; i--) {
			OutgoingMsgInfo info = msgList.get(i);
			if (info.id.equals(id)) {
				info.setStatus(state);
				break;
			}
		}
	}

	public synchronized void removeMsgInfo(String id) {
		for (int i = msgList.size() - 1; i > -1; i--) {
			if (msgList.get(i).id.equals(id)) {
				msgList.remove(i);
			}
		}
	}
}
