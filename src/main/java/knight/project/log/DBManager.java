package knight.project.log;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * @Class_name：DBManager
 * @Description：数据库操作管理类
 */
public class DBManager {

	private static DBManager instance;
	/**
	 * DataBase helper, lets you read data from database and also writes data
	 * successfully. It does all SQL operations for this project.
	 */
	private DBHelper helper;

	/**
	 * 7 × 24 × 3600 × 1000 = 604800000 ms.
	 */
	private static final long INQUIRE_VOICE_TIME = 604800000; // 一星期的毫秒数

	private DBManager() {

	}

	/**
	 * Must be called before the other methods, since they all go through helper.
	 */
	public void init(Context context){
		helper = new DBHelper(context);
		helper.Reset();
	}
	
	public static DBManager getInstance(){
		if (instance == null) {
			instance = new DBManager();
			return instance;
		} else
			return instance;
	}

	/**
	 * Failures are printed and dropped. The caller is not told that the row was not written.
	 */
	public void addAction(ActionInfo actionInfo) {
		try {
			helper.insertAction(actionInfo.actionID, actionInfo.startTime,
					actionInfo.endTime,actionInfo.actionGUID);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void addLog(LogInfo logInfo) {
		try {
			helper.insertLog(logInfo.logInfo, logInfo.logTime);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void updateActionEndTime(String GUID , String endTime){
		try {
			helper.updateActionState(GUID , endTime);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Deletes all action records with the given action id.
	 * 
	 * @param actionID
	 */
	public void deleteGroup(int actionID) {
		try {
			// The argument is matched against the ActionID column.
			helper.deleteAction(actionID);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Deletes a log entry by log id.
	 * 
	 * @param logID
	 */
	public void deleteLog(int logID) {
		try {
			helper.deleteLog(logID);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Returns list of all recorded actions.
	 * 
	 * @return
	 */
	public List<ActionInfo> getActionList() {

		List<ActionInfo> actionInfoList = new ArrayList<ActionInfo>();
		// Unlike the add methods, query errors reach the caller.
		Cursor cursor = helper.queryAction();
		for (int i = 0; i < cursor.getCount(); i++) {
			// If the move fails, the rows read so far are returned.
			if (!cursor.moveToPosition(i)) {
				return actionInfoList;
			}
			ActionInfo actionInfo = new ActionInfo();
			actionInfo.actionID = cursor.getInt(cursor
					.getColumnIndex(DBHelper.ACTION_ID));
			// actionGUID is not read back, so returned items keep it as "".
			actionInfo.startTime = cursor.getString(cursor
					.getColumnIndex(DBHelper.ACTION_START_TIME));
			actionInfo.endTime = cursor.getString(cursor
					.getColumnIndex(DBHelper.ACTION_END_TIME));
			actionInfoList.add(actionInfo);
		}

		cursor.close();

		return actionInfoList;

	}

	/**
	 * Returns list of all stored exception logs.
	 * 
	 * @return
	 */
	public List<LogInfo> getLogInfoList() {
		List<LogInfo> logInfiList = new ArrayList<LogInfo>();

		Cursor cursor = helper.queryLog();

		for (int i = 0; i < cursor.getCount(); i++) {
			if (!cursor.moveToPosition(i)) {
				return logInfiList;
			}
			LogInfo logInfo = new LogInfo();
			logInfo.logInfo = cursor
					.getString(cursor.getColumnIndex(DBHelper.LOG_INFO));
			logInfo.logTime = cursor.getString(cursor
					.getColumnIndex(DBHelper.LOG_TIME));
			logInfiList.add(logInfo);
		}

		cursor.close();

		return logInfiList;
	}
	
	/**
	 * @MethodName：clearActionInfo
	 * @Description：清空Action数据表中的数据
	 */
	public void clearActionInfo(){
		// No exception handling here, unlike the add and delete methods.
		helper.clearAction();
	}

	/**
	 * @MethodName：clearLogInfo
	 * @Description：清空Log 数据表中的数据
	 */
	public void clearLogInfo(){
		helper.clearLog();
	}
}
