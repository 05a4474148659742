/*
 * Ties crash capture, action recording and periodic upload together, and init must run before
 * anything else. Upload reads every stored action and log. It folds the actions into one count per
 * action type and sends them as a single package. It then sends the logs compressed, in packages
 * of up to three.
 */
package knight.project.log;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.protobuf.ByteString;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Class_name：LogSystem
 * @Description：统计系统接口类
 */
public class LogSystem {

	private static LogSystem instance;
	
	protected Context context;

	// 上传间隔（单位秒），默认为一星期
	private long INTERVAL = 604800L;

	protected SharedPreferences preferences;

	private UserAction userAction;
	
	/**
	 * Static, so one count is shared across the process; it rises by one for each package sent
	 * here.
	 */
	protected static int packageCount = 0;
	
	public static LogSystem getInstance() {
		if (instance == null) {
			instance = new LogSystem();
			return instance;
		}
		return instance;
	}

	private LogSystem() {

	}

	/**
	 * @MethodName：setInterval
	 * @Description：设置上传间隔（单位天）默认为7天
	 * @param day_Interval
	 */
	public void setInterval(int day_Interval){
		// Converts days to seconds to match the stored start time, e.g. 7 gives 7*60*60*24 =
		// 604800, the default; the long literal keeps the product in long arithmetic.
		this.INTERVAL = day_Interval * 60L * 60 * 24;
	}

	/**
	 * 自定义异常处理SDK初始化函数，此函数必须在程序入口处的onCreate()函数中调用
	 * @param context
	 */
	public void init(Context context){
		// Order matters: the database and preferences must be ready before sendLogInfo reads them,
		// and userAction must exist before startAction or endAction is called.
		this.context = context;
		DBManager.getInstance().init(context);
		ExceptionHandler exceptionHandler = ExceptionHandler.getInstance();
		exceptionHandler.init(context);
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
		userAction = new UserAction();
		preferences = context.getSharedPreferences("logsystem_preference",
				Context.MODE_PRIVATE);
		sendLogInfo(); // 检查是否需要发送日志信息
	}
	
	/**
	 * @MethodName：startAction
	 * @Description：Action开始位置调用接口
	 * @param eventType：上报的Action类型（枚举EventType中的值）
	 * @param curTime：上报时间
	 */
	public void startAction(int eventType, Date curTime) {
		userAction.actionStart(eventType, curTime);
	}

	/**
	 * @MethodName：endAction
	 * @Description：Action结束位置调用接口
	 * @param eventType：上报的Action类型（枚举EventType中的值）
	 * @param curTime：上报时间
	 */
	public void endAction(int eventType, Date curTime) {
		userAction.actionEnd(eventType, curTime);
	}

	/**
	 * @MethodName：sendLogInfo
	 * @Description：判断日志上传间隔，满足则调用统计上传函数
	 */
	private void sendLogInfo() {
		// 读取配置文件中的日志上传起始时间
		if (!preferences.contains("date")) {
			// On the first run this only stores the current time, in seconds, as the start of the
			// upload window; nothing is sent.
			SharedPreferences.Editor editor = preferences.edit();
			Date date = new Date();
			// 当时间为空时记录当前时间，并以该时间为上传开始时间
			editor.putInt("date", (int) (date.getTime() / 1000));
			editor.commit();
		} else {
			// 起始时间为0时不做处理
			int dateTime = preferences.getInt("date", 0);
			if (dateTime != 0) {
				Date curDate = new Date();
				// 当当前时间与起始时间差大于上传间隔时调用发送日志函数
				if ((int) (curDate.getTime() / 1000) - dateTime > INTERVAL) {
					// With the default interval, a start stored 604801 seconds ago triggers a
					// send, but exactly 604800 does not, because the test is strictly greater.
					sendLog();
				}
			}
		}
	}

	/**
	 * @MethodName：sendLog
	 * @Description：读取数据库中的记录，组装统计数据包，并发送
	 */
	private synchronized void sendLog() {
		openNetwork();
		// 读取数据库中的Action
		List<ActionInfo> actionInfoList = DBManager.getInstance()
				.getActionList();
		LogProtocol.UserActionReportReq.Builder req = LogProtocol.UserActionReportReq
				.newBuilder();
		// 判断Action列表中是否有数值
		Map<Integer, Integer> countMap = new HashMap<Integer, Integer>();
		// With no stored actions no action package is sent; the stored logs are sent all the same.
		if (actionInfoList.size() > 0) {
			// 下面代码为统计Action发起次数，相同的Action在同一次上传中次数累加
			for (int i = 0; i < actionInfoList.size(); i++) {
				// Counts rows per action type, e.g. stored ids 5, 5, 7 give {5: 2, 7: 1}.
				if (countMap.containsKey(actionInfoList.get(i).actionID)) {
					countMap.put(actionInfoList.get(i).actionID, countMap
							.get(actionInfoList.get(i).actionID) + 1);
				} else {
					countMap.put(actionInfoList.get(i).actionID, 1);
				}
			}
			// 将Action合并后的信息封装
			Object[] key = countMap.keySet().toArray();
			Date curDate = new Date();
			for (int i = 0; i < key.length; i++) {
				LogProtocol.UserActionItem.Builder actionItem = LogProtocol.UserActionItem
						.newBuilder();
				// Looks up the protobuf event type by the stored number; each item spans from the
				// stored window start to now and carries its row count as the click count.
				actionItem.setEventType(LogProtocol.EventType.valueOf((Integer) key[i]));
				actionItem.setStartTime(preferences.getInt("date", 0));
				actionItem.setEndTime((int) (curDate.getTime() / 1000));
				actionItem.setClickCnt(countMap.get(key[i]));
				req.addList(actionItem.build());
			}
			// ActionCnt is the number of distinct types (2 in the example above), not the number
			// of rows.
			req.setActionCnt(key.length);
			
			SXinEngine.getInstance().sendAction(req.build());
			packageCount++;
			// Clearing lets the log packages reuse this builder without the action items.
			req.clearList();
		}
			// 读取数据库中的日志信息
			List<LogInfo> logInfoList = DBManager.getInstance()
					.getLogInfoList();
			for (int i = 0; i < logInfoList.size(); i++) {
				LogProtocol.UserActionItem.Builder actionItem = LogProtocol.UserActionItem
						.newBuilder();
				actionItem.setEventType(LogProtocol.EventType.Log_Info);
				LogInfo logInfo = logInfoList.get(i);
				// The stack trace text is compressed into a byte string, and its time is parsed
				// from the yyyy-MM-dd HH:mm:ss form and sent as seconds.
				actionItem.setLogInfo(ByteString.copyFrom(ZipUtil.compress(logInfo.logInfo)));
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = null;
				try {
					date = sdf.parse(logInfo.logTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				actionItem.setStartTime((int)(date.getTime() / 1000));
				actionItem.setClickCnt(4);
				req.addList(actionItem.build());
				// Sends a full package after every third item, e.g. 7 logs send at i = 2 and i = 5
				// and leave one item for the check below.
				if(i!=0&&(i+1)%3==0){
					req.setActionCnt(3);
					SXinEngine.getInstance().sendAction(req.build());
					packageCount++;
					req.clearList();
				}
			}
			// Sends the remainder, e.g. 7 % 3 = 1 item; when the count is a multiple of three, the
			// loop has already sent everything.
			if(logInfoList.size()!=0&&(logInfoList.size()%3!=0)){
				req.setActionCnt(logInfoList.size()%3);
				SXinEngine.getInstance().sendAction(req.build());
				packageCount++;
			}
	}
	

	/**
	 * Builds and sends the same packages as sendLog, but it can be called from this package or
	 * from subclasses without the interval check in sendLogInfo.
	 */
	protected synchronized void sendLogTest() {
		openNetwork();
		// 读取数据库中的Action
		List<ActionInfo> actionInfoList = DBManager.getInstance()
				.getActionList();
		LogProtocol.UserActionReportReq.Builder req = LogProtocol.UserActionReportReq
				.newBuilder();
		// 判断Action列表中是否有数值
		Map<Integer, Integer> countMap = new HashMap<Integer, Integer>();
		if (actionInfoList.size() > 0) {
			// 下面代码为统计Action发起次数，相同的Action在同一次上传中次数累加
			for (int i = 0; i < actionInfoList.size(); i++) {
				if (countMap.containsKey(actionInfoList.get(i).actionID)) {
					countMap.put(actionInfoList.get(i).actionID, countMap
							.get(actionInfoList.get(i).actionID) + 1);
				} else {
					countMap.put(actionInfoList.get(i).actionID, 1);
				}
			}
			// 将Action合并后的信息封装
			Object[] key = countMap.keySet().toArray();
			Date curDate = new Date();
			for (int i = 0; i < key.length; i++) {
				LogProtocol.UserActionItem.Builder actionItem = LogProtocol.UserActionItem
						.newBuilder();
				actionItem.setEventType(LogProtocol.EventType.valueOf((Integer) key[i]));
				actionItem.setStartTime(preferences.getInt("date", 0));
				actionItem.setEndTime((int) (curDate.getTime() / 1000));
				actionItem.setClickCnt(countMap.get(key[i]));
				req.addList(actionItem.build());
			}
			req.setActionCnt(key.length);
			
			SXinEngine.getInstance().sendAction(req.build());
			packageCount++;
			req.clearList();
		}
			// 读取数据库中的日志信息
			List<LogInfo> logInfoList = DBManager.getInstance()
					.getLogInfoList();
			for (int i = 0; i < logInfoList.size(); i++) {
				LogProtocol.UserActionItem.Builder actionItem = LogProtocol.UserActionItem
						.newBuilder();
				actionItem.setEventType(LogProtocol.EventType.Log_Info);
				LogInfo logInfo = logInfoList.get(i);
				actionItem.setLogInfo(ByteString.copyFrom(ZipUtil.compress(logInfo.logInfo)));
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = null;
				try {
					date = sdf.parse(logInfo.logTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				actionItem.setStartTime((int)(date.getTime() / 1000));
				actionItem.setClickCnt(4);
				req.addList(actionItem.build());
				if(i!=0&&(i+1)%3==0){
					req.setActionCnt(3);
					SXinEngine.getInstance().sendAction(req.build());
					packageCount++;
					req.clearList();
				}
			}
			if(logInfoList.size()!=0&&(logInfoList.size()%3!=0)){
				req.setActionCnt(logInfoList.size()%3);
				SXinEngine.getInstance().sendAction(req.build());
				packageCount++;
			}
	}
	
	/**
	 * Both methods delegate to the network engine singleton, and openNetwork runs at the start of
	 * each send.
	 */
	protected void openNetwork(){
		SXinEngine.getInstance().init();
	}
	
	protected void closeNetwork(){
		SXinEngine.getInstance().stopNetwork();
	}
}
