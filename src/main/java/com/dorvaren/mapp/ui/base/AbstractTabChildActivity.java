/*
 * Base activity that maps lifecycle callbacks onto onTab* hooks and, when isChildTab() is true,
 * registers with MainActivity on create and unregisters on destroy. hasResume lets onTabPause run
 * once per resume. hasTurnToBg lets turnToFg run only after tabTurnToBg. A call to recreate() is
 * deferred to the next resume.
 */
package com.dorvaren.mapp.ui.base;

import android.content.Intent;
import android.os.Bundle;

import com.dorvaren.mapp.MainActivity;

public abstract class AbstractTabChildActivity extends STActivity implements ITabChild
{
	private boolean isChildTab;
	
	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		isChildTab = isChildTab();
		if(isChildTab)
		{
			MainActivity.getInstance().addChild(this);
		}
		
		// Kept so that a deferred recreate can pass the same Bundle to onTabCreate again.
		this.savedInstanceState = savedInstanceState;
		onTabCreate(savedInstanceState);
	}
	
	
	

	public void tabTurnToBg() // 用tabTurnToBg来替代
	// 标准的父类turnToBg方法
	{
		turnToBg();
		hasTurnToBg = true;
	}
	
	public void onStart()
	{
		super.onStart();
		// onTabStart is skipped until MainActivity reports isHasThroughcheck, while onStop calls
		// onTabStop unconditionally.
		if(MainActivity.getInstance().isHasThroughcheck())
		    onTabStart();
	}
	
	protected void onStop()
	{
		super.onStop();
		onTabStop();
	}
	
	protected void onPause()
	{
		super.onPause();
		if(hasResume)
		{
			onTabPause();
			hasResume = false;
		}
	}
	
	
	
	protected void onResume() 
	{
		super.onResume();
		// turnToFg runs before any pending recreate and before onTabResume.
		recreateUI();
		resumeWithVerify();
	}
	
	/** 以下变量用于判断是否有重复的方法调用 */
	protected boolean hasResume;
	private boolean hasTurnToBg;
	
	private void recreateUI()
	{
		if(hasTurnToBg)
		{
			hasTurnToBg = false;
			turnToFg();
		}
	}
	
	public void resumeWithVerify()
	{
		checkNeedRecreate();
		long beginTime = System.currentTimeMillis();
		onTabResume();
		hasResume = true;
	}
	
	@Override
	public void recreate()
	{
		// The platform recreate is not called here; the flag makes the next resumeWithVerify run
		// onTabDestroy and then onTabCreate instead.
		isNeedRecreate = true;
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
	
	@Override
	protected abstract int getLayoutId();

}
