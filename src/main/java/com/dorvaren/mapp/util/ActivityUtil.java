/*
 * Decides whether a given context is the foreground activity by comparing its class name with the
 * top activity of the first running task reported by ActivityManager.
 */
package com.dorvaren.mapp.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class ActivityUtil {
	
	/**
	 * 是否处于该activity的页面就是当前最上面一层
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isTopActivity(Context context)
	{
		// Uses the runtime class of the context, so the check only matches when an Activity
		// instance is passed.
		String currentActivityName = context.getClass().getName();
		String topActivityName = getTopActivityName(context);
		return topActivityName.equalsIgnoreCase(currentActivityName);
	}
	
	/**
	 * 获取当前最上层的activity名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getTopActivityName(Context context)
	{
		String topActivityName = null;
		try
		{
			ActivityManager activityManager = (ActivityManager) (context.getSystemService(android.content.Context.ACTIVITY_SERVICE));
			// Requests at most one task, the one currently in front.
			List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
			ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
			ComponentName componentName = runningTaskInfo.topActivity;
			topActivityName = componentName.getClassName();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// On any failure, such as an empty task list, the "<null>" marker is returned instead
			// of null, so isTopActivity can still call equalsIgnoreCase and simply gets false.
			topActivityName = "<null>";
		}
		return topActivityName;
	}

}
