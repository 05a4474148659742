/*
 * Wraps one SQLite file holding two tables, group records and voice recording records, behind
 * insert, update, delete and query methods. The constructor builds the nested SQLiteOpenHelper and
 * opens a writable handle at once, so the create or upgrade callbacks run before any other method
 * touches the shared database field. Every data method works on that one handle. open() reassigns
 * it and close() closes it through the helper, so open() must run again before further use.
 * Queries return live Cursors that the caller has to close.
 */
package com.dorvaren.mapp.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DBHelper {
	private static final String DATABASE_NAME = "mapp.db";// 数据库名
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file: a new file gets
	 * onCreate, and a file stored at version 1 gets onUpgrade.
	 */
	private static final int DATABASE_VERSION = 2;// 数据库当前版本
	/**
	 * Only Reset uses this, as the old version it passes when it runs the upgrade by hand.
	 */
	private static final int OLD_DATABASE_VERSION = 1;// 数据库旧版本

	private DatabaseHelper databaseHelper;

	/**
	 * Shared by every data method; set in the constructor and set again by open().
	 */
	private SQLiteDatabase database;

	private final Context ctx;

	/**
	 * 创建群组表
	 */
	private static final String GROUP_TABLE = "tab_group";
	public static final String GROUP_ID = "GroupID";
	public static final String GROUP_NAME = "GroupName";
	public static final String GROUP_TYPE = "GROUP_TYPE";
	
	/**
	 * No key or unique constraint is declared, so inserting the same GroupID twice stores two
	 * rows, and deleteGroup then removes both.
	 */
	private static final String CREATE_GROUP_TABLE = "create table "
			+ GROUP_TABLE + " (" + GROUP_ID + " int, " + GROUP_NAME
			+ " nvchar(20), " + GROUP_TYPE + " int);";

	/**
	 * 创建录音信息表
	 */
	private static final String VOICE_TABLE = "tab_voice";
	public static final String VOICE_ID = "Id";
	public static final String VOICE_USER_ACCOUNT = "UserAcount";
	public static final String VOICE_GROUP_ID = "GroupID";
	public static final String VOICE_SENDER_NAME = "SenderName";
	public static final String VOICE_FILE_NAME = "VoiceFileName";
	public static final String VOICE_LENGTH = "VoiceLength";
	public static final String VOICE_TYPE = "Type";
	public static final String VOICE_STATE = "VoiceState";
	public static final String VOICE_CREATED_TIME = "CreatedTime";
	public static final String VOICE_TIME_TAG = "TimeTag";
	
	/**
	 * New files get the TimeTag column from this statement directly. Id is autoincrement, so a
	 * later insert gets a larger Id, and findVoice relies on that to list the newest rows first
	 * when it sorts by Id DESC.
	 */
	private static final String CREATE_VOICE_TABLE = "create table "
			+ VOICE_TABLE + " (" + VOICE_ID
			+ " integer primary key autoincrement, " + VOICE_USER_ACCOUNT
			+ " nvarchar(30),"+VOICE_GROUP_ID + " int, "
			+ VOICE_SENDER_NAME + " nvarchar(20), " + VOICE_FILE_NAME
			+ " nvarchar(40), " + VOICE_LENGTH + " int, " + VOICE_TYPE
			+ " int, " + VOICE_STATE + " int, " + VOICE_CREATED_TIME
			+ " datetime, " + VOICE_TIME_TAG + " int);";

	
	/**
	 * Adds the column that CREATE_VOICE_TABLE already contains, bringing a version-1 table to the
	 * current layout. It is the only step onUpgrade runs, whatever the two version numbers are.
	 */
	private static final String UPDATE_VOICE_TABLE = "alter table "
			+ VOICE_TABLE + " add "+ VOICE_TIME_TAG + "  int;";
	
	/**
	 * 重置数据库表
	 */
	public void Reset() {
		// Runs the upgrade statement on the already open handle whatever version the file is at.
		// When the column is already present, SQLite rejects the ALTER and the empty catch
		// discards the error, leaving the tables as they were.
		try{
			databaseHelper.onUpgrade(database, OLD_DATABASE_VERSION, DATABASE_VERSION);
		}catch(Exception e){

		}	
	}

	/**
	 * 数据库控制帮助类
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only for a new file, so both tables start in the version-2 layout and need no
			// upgrade.
			db.execSQL(CREATE_GROUP_TABLE);
			db.execSQL(CREATE_VOICE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			System.out.println("db.execSQL(UPDATE_VOICE_TABLE);");
			db.execSQL(UPDATE_VOICE_TABLE);
		}
	}

	public DBHelper(Context ctx) {
		this.ctx = ctx;
		databaseHelper = new DatabaseHelper(ctx);
		// Opening here rather than on first use means create or upgrade happens inside the
		// constructor, and the database field is set before any data method runs.
		database = databaseHelper.getWritableDatabase();
	}

	/**
	 * 打开数据库
	 */
	public DBHelper open() {
		// Needed after close() before any data method is called again.
		database = databaseHelper.getWritableDatabase();
		return this;
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		databaseHelper.close();
	}

	/**
	 * 添加新的群组
	 * 
	 * @param groupID
	 *            :群组ID号
	 * @param groupName
	 *            :群组名称
	 */
	public void insertGroup(int groupID, String groupName,
			int groupType) {
		ContentValues cv = new ContentValues();
		cv.put(this.GROUP_ID, groupID);
		cv.put(this.GROUP_NAME, groupName);
		cv.put(this.GROUP_TYPE, groupType);
		database.insert(GROUP_TABLE, null, cv);
	}

	/**
	 * 添加新的录音信息
	 * 
	 * @param userAccount
	 *            :用户ID
	 * @param groupID
	 *            :群聊ID
	 * @param senderName
	 *            :发送人名称
	 * @param voiceName
	 *            :录音文件名称
	 * @param voiceLength
	 *            :录音文件长度
	 * @param voiceType
	 *            :录音类型
	 * @param voiceState
	 *            : 录音播放状态
	 * @param timeTag
	 */
	public void insertVoice(String userAccount, int groupID,
			String senderName, String voiceName, int voiceLength,
			int voiceType, int voiceState, int timeTag) {
		ContentValues cv = new ContentValues();
		cv.put(this.VOICE_USER_ACCOUNT, userAccount);
		cv.put(this.VOICE_GROUP_ID, groupID);
		cv.put(this.VOICE_SENDER_NAME, senderName);
		cv.put(this.VOICE_FILE_NAME, voiceName);
		cv.put(this.VOICE_LENGTH, voiceLength);
		cv.put(this.VOICE_TYPE, voiceType);
		cv.put(this.VOICE_STATE, voiceState);
		cv.put(this.VOICE_TIME_TAG, timeTag);
		
		// Stored as local time in this text pattern. DBManager.inquireVoice parses the column with
		// the same pattern, so changing one side breaks the age check.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        cv.put(this.VOICE_CREATED_TIME, simpleDateFormat.format(date));
		
		database.insert(VOICE_TABLE, null, cv);
	}
	
	
	/**
	 * 修改录音播发状态
	 * @param voiceName:录音文件名
	 * @param voiceState:当前录音状态
	 */
	public void updateVoiceState(String voiceName, int voiceState){
		ContentValues cv = new ContentValues();
		cv.put(this.VOICE_STATE, voiceState);
		// Matches by file name, so every row that shares the name gets the new state. The name is
		// bound as an argument rather than placed in the SQL text.
		database.update(VOICE_TABLE, cv, VOICE_FILE_NAME+" = ?", new String[] {voiceName });
	}

	/**
	 * 删除群组信息
	 * 
	 * @param groupID
	 *            :群组ID
	 */
	public void deleteGroup(int groupID) {
		database.delete(GROUP_TABLE, GROUP_ID + " = ?",
				new String[] { String.valueOf(groupID) });
	}
	
	/**
	 * 删除数据库录音内容
	 * @param groupID:群组ID
	 */
	public void deleteVoice(int groupID){
		// Only GroupID is matched, so recordings of that group are removed for every user account.
		database.delete(VOICE_TABLE, VOICE_GROUP_ID + " = ?",
				new String[] { String.valueOf(groupID) });
	}
	
	/**
	 * 删除指定录音
	 * @param voiceName
	 */
	public void daleteVoice(String voiceName){
		// Removes rows only; the audio file on disk stays, and DBManager.deleteVoice(String)
		// deletes it separately.
		database.delete(VOICE_TABLE, VOICE_FILE_NAME + " = ?",
				new String[] { String.valueOf(voiceName) });
	}

	/**
	 * 查找所有录音
	 * 
	 * @param userAccount:用户账号
	 * @param groupID:群聊ID
	 */
	public Cursor findVoice(String userAccount, int groupID) {
		// A null column list returns every column. Sorting by Id DESC puts the newest recording at
		// position 0, and DBManager's paging and its 200-row cutoff depend on that order.
		return database.query(VOICE_TABLE, null,
				VOICE_USER_ACCOUNT + "=? and " + VOICE_GROUP_ID + "=?",
				new String[] { userAccount, String.valueOf(groupID) }, null,
				null, VOICE_ID+" DESC");
	}
	
	/**
	 * 查找所有录音
	 * 
	 * @param userAccount:用户账号
	 */
	public Cursor findVoice(String userAccount) {
		// Same newest-first order across all groups of the account; inquireVoice uses it only to
		// collect the group IDs.
		return database.query(VOICE_TABLE, null,
				VOICE_USER_ACCOUNT + "=?",
				new String[] { userAccount }, null,
				null, VOICE_ID+" DESC");
	}

	/**
	 * 查询群聊
	 */
	public Cursor queryGroup() {
		// No ORDER BY is given, so rows come back in no guaranteed order.
		return database.rawQuery("SELECT * FROM " + GROUP_TABLE, null);
	}
}
