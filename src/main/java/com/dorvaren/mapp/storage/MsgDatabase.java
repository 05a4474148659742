package com.dorvaren.mapp.storage;

import android.os.Looper;

import com.dorvaren.mapp.AccountInformation;
import com.dorvaren.mapp.sdk.platformtools.STHandlerThread;
import com.dorvaren.mapp.util.TextUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * Process-wide, in-memory list of the chat messages, oldest first, behind the chat screen's list.
 * Shaped like IncomingMsgList, but typed on MsgInfo and finding messages by id. The list view
 * reads it on the main thread, so every change is made there: a change asked for on another
 * thread (the network's) is posted to the main thread and made, with its notification, in turn.
 * Older messages come from the voice table through DBManager.
 */
public class MsgDatabase {

	public static interface IMsgDataChangedListener {

		void onMsgDataChanged(MsgInfo msgInfo, boolean isNew);

	}

	private static MsgDatabase database = null;

	private IMsgDataChangedListener dataChangedListener;
	private final List<MsgInfo> msgList = new LinkedList<MsgInfo>();
	/**
	 * Ids of the outgoing voices not yet acknowledged.
	 */
	private final List<String> sendingList = new LinkedList<String>();
	/**
	 * The oldest voice table id loaded so far (-1: none yet), for the account and group that
	 * loadedKey names.
	 */
	private int oldestVoiceId = -1;
	private String loadedKey = null;

	private MsgDatabase() {
	}

	public static synchronized MsgDatabase getInstance() {
		if (database == null) {
			database = new MsgDatabase();
		}
		return database;
	}

	public void setMsgDataChangedListener(IMsgDataChangedListener dataChangedListener) {
		this.dataChangedListener = dataChangedListener;
	}

	public synchronized int getMsgCount() {
		return msgList.size();
	}

	public synchronized MsgInfo getMsgInfo(int location) {
		if (location <= -1 || location >= msgList.size()) {
			return null;
		}
		return msgList.get(location);
	}

	/**
	 * The newest message, or null when there is none.
	 */
	public synchronized MsgInfo getLastMsg() {
		return msgList.isEmpty() ? null : msgList.get(msgList.size() - 1);
	}

	/**
	 * Appends the message (an empty id gets a random one) and notifies with isNew true.
	 */
	public void addMsgInfo(final MsgInfo msgInfo) {
		if (TextUtil.isNullOrEmpty(msgInfo.id)) {
			msgInfo.id = UUID.randomUUID().toString();
		}
		runOnMainThread(new Runnable() {
			public void run() {
				synchronized (MsgDatabase.this) {
					msgList.add(msgInfo);
				}
				notifyChanged(msgInfo, true);
			}
		});
	}

	public void addSendingVoice(final MsgInfo msgInfo) {
		runOnMainThread(new Runnable() {
			public void run() {
				synchronized (MsgDatabase.this) {
					sendingList.add(msgInfo.id);
				}
			}
		});
	}

	public void removeSendingMsg(final String id) {
		runOnMainThread(new Runnable() {
			public void run() {
				synchronized (MsgDatabase.this) {
					sendingList.remove(id);
				}
			}
		});
	}

	/**
	 * Sets the status of the newest message with this id and notifies with isNew false.
	 */
	public void updateMsgInfoBackward(final String id, final int status) {
		runOnMainThread(new Runnable() {
			public void run() {
				MsgInfo found = null;
				synchronized (MsgDatabase.this) {
					for (int i = msgList.size() - 1; i > -1; i--) {
						MsgInfo msgInfo = msgList.get(i);
						if (msgInfo != null && msgInfo.id != null && msgInfo.id.equals(id)) {
							msgInfo.setStatus(status);
							found = msgInfo;
							break;
						}
					}
				}
				if (found != null) {
					notifyChanged(found, false);
				}
			}
		});
	}

	/**
	 * Puts up to 10 older voices of the current account and group from the voice table before the
	 * listed messages (pull-down in the chat). The first call takes the newest 10; the ones already
	 * listed (same file) are skipped.
	 */
	public void loadMsg() {
		AccountInformation account = AccountInformation.getInstance();
		String key = account.userName + "/" + account.groupInfo.GroupNum;
		int fromId;
		synchronized (this) {
			if (!key.equals(loadedKey)) {
				loadedKey = key;
				oldestVoiceId = -1;
			}
			fromId = oldestVoiceId;
		}
		// Newest first.
		List<VoiceInfo> voices = DBManager.getInstance().getVoiceList(account.userName,
				account.groupInfo.GroupNum, fromId);
		final List<MsgInfo> older = new ArrayList<MsgInfo>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		synchronized (this) {
			for (VoiceInfo voice : voices) {
				if (oldestVoiceId < 0 || voice.voiceID < oldestVoiceId) {
					oldestVoiceId = voice.voiceID;
				}
				if (isListed(voice.voiceName)) {
					continue;
				}
				MsgInfo msgInfo = new MsgInfo();
				msgInfo.id = UUID.randomUUID().toString();
				msgInfo.type = voice.voiceType == 2 ? 7 : 6;
				msgInfo.Attachment = voice.voiceName;
				msgInfo.senderName = voice.senderName;
				msgInfo.senderGroupNumber = voice.groupID;
				msgInfo.timeTag = voice.timeTag;
				try {
					msgInfo.sentTime = format.parse(voice.voiceCreateTime);
				} catch (ParseException e) {
					msgInfo.sentTime = new java.util.Date(0);
				}
				// The table keeps 1 once a voice was played; a stored outgoing voice was sent.
				if (msgInfo.isOutgoing()) {
					msgInfo.setStatus(IncomingMsgInfo.STATE_SENT);
				} else {
					msgInfo.setStatus(voice.voiceState == 1 ? IncomingMsgInfo.STATE_READ : IncomingMsgInfo.STATE_UNKNOWN);
				}
				older.add(0, msgInfo);
			}
		}
		runOnMainThread(new Runnable() {
			public void run() {
				synchronized (MsgDatabase.this) {
					msgList.addAll(0, older);
				}
			}
		});
	}

	/**
	 * Removes the messages ticked for deletion, with their rows in the voice table and their files.
	 */
	public void removeMsg() {
		runOnMainThread(new Runnable() {
			public void run() {
				List<MsgInfo> removed = new ArrayList<MsgInfo>();
				synchronized (MsgDatabase.this) {
					for (int i = msgList.size() - 1; i > -1; i--) {
						if (msgList.get(i).isDelete) {
							removed.add(msgList.remove(i));
						}
					}
				}
				for (MsgInfo msgInfo : removed) {
					DBManager.getInstance().deleteVoice(msgInfo.Attachment);
				}
			}
		});
	}

	public void clear() {
		runOnMainThread(new Runnable() {
			public void run() {
				synchronized (MsgDatabase.this) {
					msgList.clear();
					sendingList.clear();
					oldestVoiceId = -1;
					loadedKey = null;
				}
			}
		});
	}

	private boolean isListed(String attachment) {
		for (MsgInfo msgInfo : msgList) {
			if (msgInfo.Attachment != null && msgInfo.Attachment.equals(attachment)) {
				return true;
			}
		}
		return false;
	}

	private void notifyChanged(MsgInfo msgInfo, boolean isNew) {
		IMsgDataChangedListener listener = dataChangedListener;
		if (listener != null) {
			listener.onMsgDataChanged(msgInfo, isNew);
		}
	}

	private static void runOnMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			STHandlerThread.postToMainThread(runnable);
		}
	}
}
