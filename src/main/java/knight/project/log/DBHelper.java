/*
 * Wraps one SQLite file holding two tables: one row per recorded action and one per exception log
 * entry. The constructor opens a writable connection at once, and every insert, update, delete and
 * query uses that connection. Queries return raw cursors that the caller must close.
 */
package knight.project.log;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @Class_name：DBHelper
 * @Description：SQLite数据库操作帮助类
 */
public class DBHelper {
	
	public static final String ACTION_ITEM_ID = "ActionItemId";

	public static final String ACTION_ID = "ActionID";

	public static final String ACTION_START_TIME = "ActionStartTime";

	public static final String ACTION_END_TIME = "ActionEndTime";

	public static final String ACTION_GUID = "ActionGUID";

	private static final String ACTION_TABLE = "tab_user_action";

	public static final String LOG_INFO = "LogInfo";
	
	public static final String LOG_INFO_ID = "LogInfoId";

	public static final String LOG_TIME = "LogTime";

	private static final String LOG_TABLE = "tab_exception";

	private static final String DATABASE_NAME = "capp.db";

	private static final int DATABASE_VERSION = 1;
	
	private static final int OLD_DATABASE_VERSION = 1;

	private DatabaseHelper databaseHelper;
	private SQLiteDatabase database;
	private final Context ctx;

	/**
	 * Passes the open connection to the helper's upgrade step with version 1 as both old and new
	 * versions, and discards any exception it throws.
	 */
	public void Reset() {
		try {
			databaseHelper.onUpgrade(database, OLD_DATABASE_VERSION,
					DATABASE_VERSION);
		} catch (Exception e) {

		}
	}
	
	/**
	 * Opening here lets the other methods work without calling open() first; the file and both
	 * tables are created on this first open if they are absent.
	 */
	public DBHelper(Context ctx) {
		this.ctx = ctx;
		databaseHelper = new DatabaseHelper(this.ctx);
		database = databaseHelper.getWritableDatabase();
	}

	/**
	 * Reconnects after close() and returns this so the call can be chained.
	 */
	public DBHelper open() {
		database = databaseHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		databaseHelper.close();
	}

	public void insertAction(int actionID, String startTime, String endTime,
			String actionGUID) {
		ContentValues cv = new ContentValues();
		cv.put(ACTION_ID, actionID);
		cv.put(ACTION_START_TIME, startTime);
		cv.put(ACTION_END_TIME, endTime);
		cv.put(ACTION_GUID, actionGUID);
		database.insert(ACTION_TABLE, null, cv);
	}

	public void insertLog(String logInfo, String logTime) {
		ContentValues cv = new ContentValues();
		cv.put(LOG_INFO, logInfo);
		cv.put(LOG_TIME, logTime);
		database.insert(LOG_TABLE, null, cv);
	}
	
	/**
	 * Sets the end time on every row with that GUID; an unknown GUID updates nothing.
	 */
	public void updateActionState(String guid , String endTime){
		ContentValues cv = new ContentValues();
		cv.put(ACTION_END_TIME, endTime);
		database.update(ACTION_TABLE, cv, "ActionGUID = ?", new String[]{guid});
	}

	/**
	 * Removes every row with that action enum value, not one row by its item id.
	 */
	public void deleteAction(int actionID) {
		database.delete(ACTION_TABLE, ACTION_ID + " = ?",
				new String[] { String.valueOf(actionID) });
	}

	public void deleteLog(int logInfoID) {
		database.delete(LOG_TABLE, LOG_INFO_ID + " = ?",
				new String[] { String.valueOf(logInfoID) });
	}

	/**
	 * Returns all columns of all rows; the caller owns the cursor.
	 */
	public Cursor queryAction() {
		return database.rawQuery("SELECT * FROM " + ACTION_TABLE, null);
	}

	public Cursor queryLog() {
		return database.rawQuery("SELECT * FROM " + LOG_TABLE, null);
	}
	
	public void clearAction(){
		String sql = "DELETE FROM " + ACTION_TABLE + ";";
		database.execSQL(sql);
	}
	
	public void clearLog(){
		String sql = "DELETE FROM " + LOG_TABLE + ";";
		database.execSQL(sql);
	}

	private static final String CREATE_ACTION_TABLE = "create table "
			+ ACTION_TABLE + " (ActionItemId integer primary key autoincrement, "
			+ "ActionID int," + "ActionStartTime nvarchar(20),"
			+ "ActionEndTime nvarchar(20)," + "ActionGUID nvchar(20));";

	private static final String CREATE_LOG_TABLE = "create table "
			+ LOG_TABLE + " (LogInfoId integer primary key autoincrement, " + "LogInfo nvchar(2000), "
			+ "LogTime nvchar(20));";

	/**
	 * onCreate runs only when the database file does not yet exist, and it creates both tables.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_ACTION_TABLE);
			db.execSQL(CREATE_LOG_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}
}
