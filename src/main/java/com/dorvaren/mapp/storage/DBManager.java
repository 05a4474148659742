/*
 * Sits between the app and DBHelper, turning GroupInfo and VoiceInfo objects into table rows and
 * cursor rows back into lists. One shared instance, made lazily by getInstance, owns a DBHelper
 * opened with the application context and runs its Reset once when it is built. Most writes catch
 * and print exceptions, so callers never see them. Deleting a single recording by name also
 * removes its file through FileManager. Reads page recordings ten at a time, newest first, and
 * inquireVoice prunes each group of an account by count and by age.
 */
package com.dorvaren.mapp.storage;

import android.database.Cursor;

import com.dorvaren.mapp.app.DorvarenApplicationContext;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DBManager {
	/**
	 * Field initializers run before the constructor body, so the helper and its open database
	 * exist by the time Reset is called.
	 */
	private DBHelper helper = new DBHelper(
			DorvarenApplicationContext.getContext());

	private static DBManager instance;

	/**
	 * One week in milliseconds: 1000*60*60*24*7 = 604,800,000, which fits in an int before it
	 * widens to long.
	 */
	private static final long INQUIRE_VOICE_TIME = 1000*60*60*24*7;
	
	private DBManager() {
		helper.Reset();
	}

	public static DBManager getInstance() {
		if (instance == null) {
			instance = new DBManager();
		}
		return instance;
	}

	/**
	 * 添加群组信息
	 * 
	 * @param groupInfo
	 *            :群组信息
	 */
	public void addGroup(GroupInfo groupInfo) {
		try {
			helper.insertGroup(groupInfo.groupID, groupInfo.groupName,
					groupInfo.groupType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加录音信息
	 * 
	 * @param voiceInfo
	 *            :录音信息
	 */
	public void addVoice(VoiceInfo voiceInfo) {
		try {
			helper.insertVoice(voiceInfo.userAccount, voiceInfo.groupID,
					voiceInfo.senderName, voiceInfo.voiceName,
					voiceInfo.voiceLength, voiceInfo.voiceType,
					voiceInfo.voiceState, voiceInfo.timeTag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改录音状态
	 */
	public void updateVoiceState(String voiceName, int voiceState) {
		try {
			helper.updateVoiceState(voiceName, voiceState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除群组
	 * 
	 * @param groupID
	 *            :指定删除群聊的群聊ID
	 */
	public void deleteGroup(int groupID) {
		try {
			helper.deleteGroup(groupID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除数据库录音内容
	 * 
	 * @param groupID
	 *            :指定删除群聊的群聊ID
	 */
	public void deleteVoice(int groupID) {
		try {
			helper.deleteVoice(groupID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取群聊列表
	 * 
	 * @return:返回群聊列表结构体
	 */
	public List<GroupInfo> getGroupList() {
		List<GroupInfo> groupInfoList = new ArrayList<GroupInfo>();
		Cursor cursor = helper.queryGroup();
		// An empty table closes the cursor and returns an empty list, never null.
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				GroupInfo groupInfo = new GroupInfo();
				// Columns are looked up by name on each row, so the column order of SELECT * does
				// not matter.
				groupInfo.groupID = cursor.getInt(cursor
						.getColumnIndex(helper.GROUP_ID));
				groupInfo.groupName = cursor.getString(cursor
						.getColumnIndex(helper.GROUP_NAME));
				groupInfo.groupType = cursor.getInt(cursor
						.getColumnIndex(helper.GROUP_TYPE));
				// Advancing before the add is harmless because groupInfo is already filled; the
				// loop ends once the cursor passes the last row.
				cursor.moveToNext();
				groupInfoList.add(groupInfo);
			}
		} else {
			cursor.close();
			return groupInfoList;
		}
		cursor.close();
		return groupInfoList;
	}
	
	/**
	 * 删除指定录音
	 * @param voiceName
	 */
	public void deleteVoice(String voiceName){
		// Deletes the row first, then the file. There is no catch here, so a failure in either
		// step reaches the caller.
		helper.daleteVoice(voiceName);
		
		//同时将文件删除
		FileManager.deleteFile(voiceName);
	}

	/**
	 * 获取录音列表
	 * 
	 * @param userAccount
	 *            :用户ID
	 * @param groupID
	 *            :群聊ID
	 * @param voiceID
	 *            :录音ID:若小于0，则直接读取最新10条,否者在指定的voiceID之前再追加10条录音
	 * @return
	 */
	public List<VoiceInfo> getVoiceList(String userAccount, int groupID,
			int voiceID) {
		List<VoiceInfo> voiceInfoList = new ArrayList<VoiceInfo>();
		Cursor cursor = helper.findVoice(userAccount, groupID);
		// A negative voiceID loads the first page, positions 0 to 9 of the newest-first cursor. It
		// stops early when there are fewer rows, so 4 rows give 4 items.
		if (voiceID < 0) {
			for (int i = 0; i < 10; i++) {
				if (!cursor.moveToPosition(i)) {
					break;
				}
				VoiceInfo voiceInfo = new VoiceInfo();
				// groupID is taken from the argument because every row returned by findVoice
				// matched it.
				voiceInfo.groupID = groupID;
				voiceInfo.senderName = cursor.getString(cursor
						.getColumnIndex(helper.VOICE_SENDER_NAME));
				voiceInfo.voiceLength = cursor.getInt(cursor
						.getColumnIndex(helper.VOICE_LENGTH));
				voiceInfo.voiceName = cursor.getString(cursor
						.getColumnIndex(helper.VOICE_FILE_NAME));
				voiceInfo.voiceType = cursor.getInt(cursor
						.getColumnIndex(helper.VOICE_TYPE));
				voiceInfo.voiceState = cursor.getInt(cursor
						.getColumnIndex(helper.VOICE_STATE));
				voiceInfo.voiceCreateTime = cursor.getString(cursor
						.getColumnIndex(helper.VOICE_CREATED_TIME));
				voiceInfo.timeTag = cursor.getInt(cursor
						.getColumnIndex(helper.VOICE_TIME_TAG));
				voiceInfo.voiceID = cursor.getInt(cursor
						.getColumnIndex(helper.VOICE_ID));
				
				System.out.println("voice id = "+voiceInfo.voiceID);
				
				voiceInfoList.add(voiceInfo);
			}
		} else {
			// Otherwise it scans from the newest row for the first Id below voiceID, takes up to
			// ten rows from there, and stops. With Ids 30 down to 1 and voiceID 21, position 10
			// (Id 20) matches first and Ids 20 to 11 are returned. If no Id is smaller, the list
			// is empty.
			for (int i = 0; i < cursor.getCount(); i++) {
				if (!cursor.moveToPosition(i)) {
					break;
				}
				if (cursor.getInt(cursor.getColumnIndex(helper.VOICE_ID)) < voiceID) {
					for (int j = i; j < i + 10; j++) {
						if (!cursor.moveToPosition(j)) {
							break;
						}
						VoiceInfo voiceInfo = new VoiceInfo();
						voiceInfo.groupID = groupID;
						voiceInfo.senderName = cursor.getString(cursor
								.getColumnIndex(helper.VOICE_SENDER_NAME));
						voiceInfo.voiceLength = cursor.getInt(cursor
								.getColumnIndex(helper.VOICE_LENGTH));
						voiceInfo.voiceName = cursor.getString(cursor
								.getColumnIndex(helper.VOICE_FILE_NAME));
						voiceInfo.voiceType = cursor.getInt(cursor
								.getColumnIndex(helper.VOICE_TYPE));
						voiceInfo.voiceState = cursor.getInt(cursor
								.getColumnIndex(helper.VOICE_STATE));
						voiceInfo.voiceCreateTime = cursor.getString(cursor
								.getColumnIndex(helper.VOICE_CREATED_TIME));
						voiceInfo.timeTag= cursor.getInt(cursor
								.getColumnIndex(helper.VOICE_TIME_TAG));
						voiceInfo.voiceID = cursor.getInt(cursor
								.getColumnIndex(helper.VOICE_ID));
						voiceInfoList.add(voiceInfo);
					}
					break;
				}
			}
		}
		cursor.close();
		return voiceInfoList;
	}

	/**
	 * 录音超过时长自动删除：
	 * 如果超过200条，则默认老化，老化条数超过 200 条后的；如果超过一个星期，则也老化的；
	 */
	public void inquireVoice(String userAccount) {
		// 遍历找出群聊有哪些
		List<Integer> groupList = new ArrayList<Integer>();
		// First pass: reads every recording of the account only to collect its distinct group IDs.
		// With no recordings there is nothing to prune, so the method returns at once.
		Cursor cursor = helper.findVoice(userAccount);
		if (cursor.moveToFirst()) {
			groupList.add(cursor.getInt(cursor
					.getColumnIndex(helper.VOICE_GROUP_ID)));

			/*
			 * 群聊有哪些
			 */
			for (int i = 1; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);

				int mGroupID = cursor.getInt(cursor
						.getColumnIndex(helper.VOICE_GROUP_ID));
				//检测是否已存在
				if(!groupList.contains(mGroupID)){
					groupList.add(mGroupID);
				}
			}
			cursor.close();
		} else {
			cursor.close();
			return;
		}
		
		/*
		 * 检测录音数量是否超过200条
		 */
		for (int k = 0; k < groupList.size(); k++) {
			int mGroupID = groupList.get(k);
			cursor = helper.findVoice(userAccount, mGroupID);
			// Rows are newest first, so positions 200 and beyond are the oldest. With 230 rows,
			// positions 200 to 229 are deleted along with their files, and the 200 newest remain.
			if (cursor.getCount() > 200) {	
				for(int i=200;i<cursor.getCount();i++){
					cursor.moveToPosition(i);
					String mVoiceName = cursor.getString(cursor.getColumnIndex(helper.VOICE_FILE_NAME));
					this.deleteVoice(mVoiceName);
				}
			}
			cursor.close();

			/*
			 * 检测是否录音时间超过一个星期
			 */
			cursor = helper.findVoice(userAccount, mGroupID);
			Date currentDate = new Date();
			for (int i = 0; i < cursor.getCount(); i++) {
				// The pattern must match the one DBHelper.insertVoice writes. A value that fails
				// to parse only prints the error, and that row is kept.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				cursor.moveToPosition(i);
				Date mDate;
				try {
					mDate = simpleDateFormat.parse(cursor.getString(cursor
							.getColumnIndex(helper.VOICE_CREATED_TIME)));

					// Example: a recording made eight days ago is 691,200,000 ms old, which is
					// above the 604,800,000 ms limit, so its row and its file are deleted.
					if((currentDate.getTime() - mDate.getTime()) > INQUIRE_VOICE_TIME){
						String mVoiceName = cursor.getString(cursor.getColumnIndex(helper.VOICE_FILE_NAME));
						this.deleteVoice(mVoiceName);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			cursor.close();
		}
	}

}
