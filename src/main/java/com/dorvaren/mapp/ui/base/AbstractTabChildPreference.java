/*
 * Preference-screen base that maps lifecycle callbacks onto onTab* hooks and, when isChildTab() is
 * true, registers with MainActivity on create and unregisters on destroy. Before anything else, a
 * saved Bundle restores the display, nick and user names of the shared AccountInformation.
 * resumeWithVerify brings the screen back to the foreground after tabTurnToBg or hasTurnToBg() and
 * then calls onTabResume.
 */
package com.dorvaren.mapp.ui.base;

import android.content.Intent;
import android.os.Bundle;

import com.dorvaren.mapp.AccountInformation;
import com.dorvaren.mapp.MainActivity;
import com.dorvaren.mapp.ui.base.preference.STPreference;

public abstract class AbstractTabChildPreference extends STPreference
		                                         implements ITabChild
{

	private boolean isChildTab;
	private static final String TAG2 = "AbstractTabChildPreference";
	

	public void tabTurnToBg() // 用tabTurnToBg来替代
	// 标准的父类turnToBg方法
	{
		turnToBg();
		hasTurnToBg = true;
	}
	/**
	 * Marks the screen as backgrounded without calling turnToBg, so the next resumeWithVerify
	 * still calls turnToFg.
	 */
	public void hasTurnToBg() {
		this.hasTurnToBg = true;
	}
	
	public void onCreate(Bundle savedInstanceState)
	{
		// The names are copied into the AccountInformation singleton before super.onCreate, so
		// creation code already sees them. A key missing from the Bundle sets its field to null.
		if (savedInstanceState != null) {
			AccountInformation accountInformation = AccountInformation
					.getInstance();
			accountInformation.displayName = savedInstanceState
					.getString("displayName");
			accountInformation.nickName = savedInstanceState
					.getString("nickName");
			accountInformation.userName = savedInstanceState
					.getString("userName");
			System.out
					.println("AbstractTabChildPreferrence.onCreate() AccountInformation.username = "
							+ accountInformation.userName);
		}
		
		super.onCreate(savedInstanceState);
		
		isChildTab = isChildTab();
		if(isChildTab)
		{
			MainActivity.getInstance().addChild(this);
		}
		
		this.savedInstanceState = savedInstanceState;
		onTabCreate(savedInstanceState);
	}
	
	
	protected void onResume() 
	{
		super.onResume();
		resumeWithVerify();
	}
	
	public void resumeWithVerify()
	{
		checkNeedRecreate();
		
		// turnToFg runs once per background mark, and the flag is cleared right after it.
		if(hasTurnToBg)
		{
			turnToFg();
			hasTurnToBg = false;
		}
		
		onTabResume();
		hasResume = true;
	}
	
	private boolean isNeedRecreate;
	private Bundle savedInstanceState;
	
	
	private void checkNeedRecreate()
	{
		if(isNeedRecreate)
		{
			onTabDestroy();
			onTabCreate(savedInstanceState);
			isNeedRecreate = false;
		}
	}
	
	
    
	public void onDestroy()
	{
		super.onDestroy();
		MainActivity mainTab = MainActivity.getInstance();
		if(mainTab != null)
		{
			mainTab .removeChild(this);
		}
		onTabDestroy();
	}
	
	
	protected abstract boolean isChildTab();
	
	protected abstract void	onTabCreate(Bundle savedInstanceState);

	protected abstract void onTabStart();
	
	protected abstract void onTabResume();
	
	protected abstract void onTabStop();
	
	protected abstract void onTabPause();
	
	protected abstract void	onTabDestroy();
	
	protected abstract void	onTabNewIntent(Intent intent);
	private boolean hasResume;
	private boolean hasTurnToBg;

	protected void onPause() {
		super.onPause();
		// Only a pause that follows a completed resumeWithVerify reaches onTabPause; a second
		// onPause without a new resume is ignored.
		if(hasResume)
		{
			onTabPause();
			hasResume = false;
		}
	}
	protected void onStop() {
		super.onStop();
		this.onTabStop();
	}
	public void onStart()
	{
		super.onStart();
		if(MainActivity.getInstance().isHasThroughcheck())
			this.onTabStart();
	}
}
