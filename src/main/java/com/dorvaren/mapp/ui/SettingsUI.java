/*
 * Settings tab built from preferences. Each resume refills the account entry from
 * AccountInformation, and a click on an entry opens the screen chosen by its key.
 */
package com.dorvaren.mapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dorvaren.mapp.AboutActivity;
import com.dorvaren.mapp.AccountInformation;
import com.dorvaren.mapp.ConfirmActivity;
import com.dorvaren.mapp.R;
import com.dorvaren.mapp.ui.base.AbstractTabChildPreference;
import com.dorvaren.mapp.ui.base.preference.IPreferenceScreen;
import com.dorvaren.mapp.ui.base.preference.Preference;
import com.dorvaren.mapp.ui.settings.AccountInfoPreference;
import com.dorvaren.mapp.ui.settings.SettingsPersonalInfoUI;
import com.dorvaren.mapp.ui.settings.SettingsSunBoxUI;

public class SettingsUI extends AbstractTabChildPreference {
	@Override
	protected void initView() {
		setSTTitle(R.string.main_settings);
	}
	
	@Override
	public void turnToBg() {

	}

	@Override
	public void turnToFg() {

	}
	
	@Override
	protected void onTabCreate(Bundle savedInstanceState) {
		initView();
	}

	/**
	 * Refreshing here means the account entry reflects AccountInformation each time the tab comes
	 * back.
	 */
	@Override
	protected void onTabResume() {
		updateAccountInfo();
	}

	@Override
	protected void onTabNewIntent(Intent intent) {

	}

	@Override
	protected void onTabStart() {

	}

	@Override
	protected void onTabPause() {

	}

	@Override
	protected void onTabStop() {

	}

	@Override
	protected void onTabDestroy() {

	}

	@Override
	protected boolean isChildTab() {
		return true;
	}
	
	@Override
	public int getResourceId() {
		return R.layout.activity_settings_ui;
	}
	
	/**
	 * Maps preference keys to screens. Personal info and settings open their screens and return
	 * true. My box and about open their screens and leave ret false. My remind and any other key
	 * do nothing and return false.
	 */
	@Override
	public boolean onPreferenceTreeClick(IPreferenceScreen screen, Preference pref) {
		boolean ret = false;
		String key = pref.getKey();
		
		if ("settings_personal_info".equals(key)) {
			Intent intent = new Intent(this, SettingsPersonalInfoUI.class);
			startActivity(intent);
			ret = true;
		} else if (key.equals("settings")) {
			Intent intent = new Intent(this, ConfirmActivity.class);
			startActivity(intent);
			ret = true;
		} else if ("settings_my_box".equals(key)) {
			Intent intent = new Intent(this, SettingsSunBoxUI.class);
			startActivity(intent);
		} else if ("settings_my_remind".equals(key)) {
		} else if ("about".equals(key)) {
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
		}
		return ret;
	}

	/**
	 * A null AccountInformation only shows a short toast. Otherwise the settings_personal_info
	 * preference, cast to AccountInfoPreference, receives the user name as both user and account
	 * name plus the nickname, and the screen is told to redraw.
	 */
	private void updateAccountInfo() {
		AccountInformation infor = AccountInformation.getInstance();
		
		if (null == infor) {
			Toast.makeText(this, "出错了。请报告开发人员(ERR:10023)", Toast.LENGTH_SHORT).show();
		} else {
			AccountInfoPreference accountPref = (AccountInfoPreference) getPreferenceScreen().findPreference("settings_personal_info");
			accountPref.setUserName(infor.userName);
			accountPref.setAccountName(infor.userName);
			accountPref.setNickName(infor.getNickName());
			getPreferenceScreen().notifyDataSetChanged();
		}
		
	}
}
