/*
 * Top-level settings list. onPreferenceTreeClick opens SettingsContactBackupEntryUI for the
 * "settings_contact" row and SettingsBindMailUI for "settings_bind_email". It returns true for
 * those two keys and false for any other. The back button hides the keyboard and finishes the
 * activity.
 */
package com.dorvaren.mapp.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.dorvaren.mapp.R;
import com.dorvaren.mapp.ui.base.preference.IPreferenceScreen;
import com.dorvaren.mapp.ui.base.preference.Preference;
import com.dorvaren.mapp.ui.base.preference.STPreference;

/**
 * 通讯录主界面
 */
public class SettingsContactUI extends STPreference {

	private IPreferenceScreen screen;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	public void initView() {
		setSTTitle(R.string.settings);
		setTitleLeftBtn(R.drawable.title_btn_back, new OnClickListener() {

			public void onClick(View v) {
				SettingsContactUI.this.hideSoftKeyboard();
				SettingsContactUI.this.finish();
			}
		});
		
		screen = getPreferenceScreen();
	}

	public int getResourceId() {
		
		return R.layout.activity_settings_contact;
	}
	
	public boolean onPreferenceTreeClick(IPreferenceScreen screen, Preference preference) {
		String key = preference.getKey();
		// Routing depends only on the clicked preference's key, compared exactly with equals.
		if(key.equals("settings_contact")){
			Intent intent = new Intent(this, SettingsContactBackupEntryUI.class);
			startActivity(intent);
		}else if(key.equals("settings_bind_email")){
			Intent intent = new Intent(this, SettingsBindMailUI.class);
			startActivity(intent);
		}else{
			return false;
		}
		return true;
	}
}
