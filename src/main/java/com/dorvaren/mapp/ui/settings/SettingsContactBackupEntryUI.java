/*
 * Acts as a two-way menu for contact backup. onPreferenceTreeClick opens ConfirmActivity for the
 * "settings_cloud_backup" row and SettingsContactBackupUI for "settings_cloud_backup_options". It
 * returns true only for those two keys and false for any other, leaving those clicks unhandled
 * here. The back button hides the keyboard and finishes.
 */
package com.dorvaren.mapp.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.dorvaren.mapp.ConfirmActivity;
import com.dorvaren.mapp.R;
import com.dorvaren.mapp.ui.base.preference.IPreferenceScreen;
import com.dorvaren.mapp.ui.base.preference.Preference;
import com.dorvaren.mapp.ui.base.preference.STPreference;

public class SettingsContactBackupEntryUI extends STPreference{
	
	private IPreferenceScreen screen;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	public void initView() {
		setSTTitle(R.string.settings_contact);
		setTitleLeftBtn(R.drawable.title_btn_back, new OnClickListener() {
			public void onClick(View v) {
				SettingsContactBackupEntryUI.this.hideSoftKeyboard();
				SettingsContactBackupEntryUI.this.finish();
			}
		});
		
		screen = getPreferenceScreen();
	}
	
	public int getResourceId() {
		return R.layout.activity_settings_contact_backup_entry;
	}
	
	public boolean onPreferenceTreeClick(IPreferenceScreen screen, Preference preference) {
		String key = preference.getKey();
		// Keys are matched with equals, so a match must be exact and case-sensitive.
		if(key.equals("settings_cloud_backup")){
			Intent intent = new Intent(this, ConfirmActivity.class);
			startActivity(intent);
		}else if(key.equals("settings_cloud_backup_options")){
			Intent intent = new Intent(this, SettingsContactBackupUI.class);
			startActivity(intent);
		}else{
			return false;
		}      
		return true;
	}
}
