/*
 * Keeps an in-memory list of IncomingMsgInfo messages in insertion order behind one lazily created
 * shared instance, and tells a single registered listener when a message is added or its status
 * changes. Messages are found by position or by id, and addMsgInfo gives a random UUID to any
 * message whose id TextUtil.isNullOrEmpty reports. Status updates search from the newest entry
 * backwards, and getOVMsgInDate filters outgoing messages by status and age. Removing and clearing
 * do not notify the listener.
 */
package com.dorvaren.mapp.storage;

import com.dorvaren.mapp.util.TextUtil;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class IncomingMsgList {

	public static interface IMsgDataChangedListener {

		void onMsgDataChanged(IncomingMsgInfo msg, boolean isNew);

	}

	private static Object syncObject = new Object();
	private static int msgId = 0;

	private static IncomingMsgList database = null;

	IMsgDataChangedListener dataChangedListener;
	private List<IncomingMsgInfo> msgList = new LinkedList<IncomingMsgInfo>();

	private IncomingMsgList() {

	}

	public static IncomingMsgList getInstance() {
		if (database == null) {
			// The second null check inside the lock stops two threads that both passed the first
			// check from each creating an instance.
			synchronized (syncObject) {
				if (database == null)
					database = new IncomingMsgList();
			}
		}
		return database;
	}

	public void setMsgDataChangedListener(
			IMsgDataChangedListener dataChangedListener) {
		// Only one listener is kept: setting another replaces it, and null stops notifications.
		this.dataChangedListener = dataChangedListener;
	}

	public int getMsgCount() {
		return msgList.size();
	}

	public void clearMsgList() {
		if (msgList != null && msgList.size() > 0) {
			msgList.clear();
		}
	}

	public IncomingMsgInfo getMsgInfo(int location) {
		// Positions out of range, negatives included, return null rather than throwing.
		if (location <= -1 || location >= msgList.size()) {
			return null;
		}
		return msgList.get(location);
	}

	public IncomingMsgInfo getMsgInfo(String id) {
		if (id == null) {
			return null;
		}
		if (msgList.size() > 0) {
			for (int i = 0; i < msgList.size(); i++) {
				// Returns the first match in insertion order.
				if (msgList.get(i).id.equals(id)) {
					return msgList.get(i);
				}
			}
		}
		return null;
	}

	public void addMsgInfo(IncomingMsgInfo msgInfo) {
		if (TextUtil.isNullOrEmpty(msgInfo.id)) {
			msgInfo.id = UUID.randomUUID().toString();
		}
		msgList.add(msgInfo);
		if (dataChangedListener != null) {
			dataChangedListener.onMsgDataChanged(msgInfo, true);
		}

	}

	public void removeMsgInfo(String id) {
		if (msgList != null && msgList.size() > 0) {
			for (int i = 0; i < msgList.size(); i++) {
				// Every matching entry is removed; i-- re-examines the slot that the next entry
				// shifted into.
				if (msgList.get(i).id.equals(id)) {
					msgList.remove(i);
					i--;
				}
			}
		}
	}

	public void updateMsgInfoBackward(String msgId, int state) {
		// Sets the state on the last entry with this id, then notifies with isNew false.
		for (int i = msgList.size() - 1; i > -1; i--) {
			IncomingMsgInfo existingInfo = msgList.get(i);
			if (existingInfo == null || !existingInfo.id.equals(msgId)) {
				continue;
			} else {
				existingInfo.setStatus(state);
				if (dataChangedListener != null) {
					dataChangedListener.onMsgDataChanged(existingInfo, false);
				}
				break;
			}
		}
	}

	public List<IncomingMsgInfo> getOVMsgInDate(int status, int backwardSeconds) {
		// Returns null for zero or one stored message; otherwise it returns a list, which may be
		// empty.
		if (msgList != null && msgList.size() <= 1) {
			return null;
		}
		List<IncomingMsgInfo> OVMsgList = new LinkedList<IncomingMsgInfo>();
		Date nowDate = new Date();
		// The bound size()-1 leaves the last stored message out of the scan.
		for (int i = 0; i < msgList.size() - 1; i++) {
			IncomingMsgInfo msgInfo = msgList.get(i);
			if (msgInfo == null) {
				continue;
			} else {
				if (msgInfo.direction == IncomingMsgInfo.OUTGOING_VOICE
						&& msgInfo.getStatus() == status) {
					// backwardSeconds is turned into milliseconds, so 30 accepts messages sent
					// within the last 30,000 ms.
					if ((nowDate.getTime()-msgInfo.sentTime.getTime()) <= (backwardSeconds*1000)) {
						OVMsgList.add(msgInfo);
					}
				}
			}
		}
		return OVMsgList;
	}

}
