/*
 * A SYSContactDaoV2 variant whose only change is an empty refreshGroupMap, so no group map refresh
 * is done.
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.Context;

import com.dorvaren.mapp.sdk.SYSContactDaoV2;

public class ZTE_V880_ContactDaoV2 extends SYSContactDaoV2
{
	public ZTE_V880_ContactDaoV2(Context context)
	{
		super(context);
	}
	protected void refreshGroupMap(){
		return;
	}

}
