/*
 * Static holder of process-wide state: the application Context and package name, a process name, a
 * list of registered activities and the current activity. setContext must run before
 * getDefaultPreference returns anything but null. Activities are looked up in the list by type,
 * and exit finishes each one before ending the process.
 */
package com.dorvaren.mapp.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.dorvaren.mapp.ui.ContactUI;
import com.dorvaren.mapp.ui.chatting.ChattingActivity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 	保存和 android application 相关的全局变量：
 *  1. Context
 */
public final class DorvarenApplicationContext {
	
	private static final String TAG = "ST.DorvarenApplicationContext";
	
	private static Context context = null;
	private static String launchName = "com.dorvaren.mapp.MainActivity";
	private static String pkgName = "com.dorvaren.mapp";
	/**
	 * Takes the initial package literal at class load; setContext does not change it, only
	 * setProcessName does.
	 */
	private static String processName = pkgName;
	
	public static final String INTENT_PROCESS_NAME = "_application_context_process_";
	private static List mActivityList = new LinkedList(); 
	private static Activity currentActivity;
	
	
	
	private DorvarenApplicationContext(){
		super();

	}
	
	public static String getLaunchName() {
		return launchName;
	}
	
	//一个Activity的实例被创建时就应该调用该方法将该Activity的实例加入到List中以备管理
	public static void addActivity(Activity activity){
		mActivityList.add(activity);
	}
	public static ContactUI getInstanceOfContactUI(){
		// Returns the first ContactUI in the order activities were added, or null if there is
		// none.
		Iterator it =  mActivityList.iterator();
		while(it.hasNext()){
			Activity tempActivity =  (Activity)it.next();
			if(tempActivity instanceof ContactUI) return (ContactUI)tempActivity; 
		}
		return null;
	}
	
	public static ChattingActivity getInstanceOfChattingActivity(){
		Iterator it =  mActivityList.iterator();
		while(it.hasNext()){
			Activity tempActivity =  (Activity)it.next();
			if(tempActivity instanceof ChattingActivity) return (ChattingActivity)tempActivity; 
		}
		return null;
	}
	
	public static void exit(){
		try{
			// finish is called on each non-null entry; if an exception stops the loop, the finally
			// block still ends the process with status 0.
			Iterator it =  mActivityList.iterator();
			while(it.hasNext()){
				Activity tempActivity =  (Activity)it.next();
				if(tempActivity != null) tempActivity.finish();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			System.exit(0);
		};
	};
	
	public static void setCurrentActivity(Activity activity){
		currentActivity = activity;
	}
	
	public static Activity getCurrentActivity(){
		return currentActivity;
	}
	
	public static void setContext(Context con) {
		context = con;
		// Replaces the initial literal with the real package name, so the default preference path
		// follows the running package.
		pkgName = context.getPackageName();
	}
	
	public static Context getContext() {
		return context;
	}

	
	public static String getPackageName() {
		return pkgName;
	}
	
	/**
	 * For example, "com.dorvaren.mapp" gives "com.dorvaren.mapp_preferences".
	 */
	public static String getDefaultPreferencePath() {
		return pkgName + "_preferences";
	}
	
	public static SharedPreferences getDefaultPreference() {
		// Null until setContext has run; otherwise opens the private preference file named by
		// getDefaultPreferencePath.
		return context != null ? context.getSharedPreferences(getDefaultPreferencePath(), Context.MODE_PRIVATE) : null;
	}

	public static String getProcessName() {
		return processName;
	}
	
	public static void setProcessName(String name) {
		processName = name;
	}
	

}
