/*
 * Manages contact backup options on a preference screen whose set of rows changes at runtime.
 * Turning the auto-backup switch on loads the wifi, battery, rate and time rows from a layout
 * resource, and turning it off removes those four rows by key. The time row launches
 * SettingsBackupTimeUI with its current summary under request code 1. onActivityResult then writes
 * the returned window into that row's summary.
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
import com.dorvaren.mapp.ui.base.preference.STSwitchButtonPreference;

public class SettingsContactBackupUI extends STPreference{
	
	private IPreferenceScreen screen;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	public void initView() {
		setSTTitle(R.string.settings_cloud_backup_options);
		setTitleLeftBtn(R.drawable.title_btn_back, new OnClickListener() {
			public void onClick(View v) {
				SettingsContactBackupUI.this.hideSoftKeyboard();
				SettingsContactBackupUI.this.finish();
			}
		});
		
		screen = getPreferenceScreen();
	}
	
	public int getResourceId() {
		return R.layout.activity_settings_contact_backup_switch;
	}
	
	public boolean onPreferenceTreeClick(IPreferenceScreen screen, Preference preference) {
		String key = preference.getKey();
		if(key.equals("settings_contact_backup_auto_switch")){
			STSwitchButtonPreference auto_st_preference = (STSwitchButtonPreference)preference;
			// Either branch still returns false below, even though the set of rows on the screen
			// has changed.
			if(auto_st_preference.isChecked()){
				System.out.println("STSwitchButtonPreference");
				screen.addPreferencesFromResource(R.layout.activity_settings_contact_backup);
			}else{
				screen.removePreference("settings_contact_backup_wifi");
				screen.removePreference("settings_contact_backup_electric_quantity");
				screen.removePreference("settings_contact_backup_rate");
				screen.removePreference("settings_contact_backup_time");
			}
			return false;
		}else if(key.equals("settings_contact_backup_wifi")){
			STSwitchButtonPreference wifi_st_preference = (STSwitchButtonPreference)preference;
			if(wifi_st_preference.isChecked()){
				System.out.println("settings_contact_backup_wifi");
			}
			return false;
		}else if(key.equals("settings_contact_backup_rate")){
			// The rate and battery rows are reported as handled but start nothing here.
			return true;
		}else if(key.equals("settings_contact_backup_time")){
			Intent intent = new Intent(this, SettingsBackupTimeUI.class);
			Bundle bundle = new Bundle();
			// Sends the current summary, for example "08:00-22:30", or null so that the time
			// screen opens with both ends unset.
			if(preference.getSummary()!=null){
				bundle.putString("time", preference.getSummary().toString());
			}else{
				bundle.putString("time", null);
			}
			intent.putExtras(bundle);
			// Request code 1 must match the check in onActivityResult, or the result is ignored.
			startActivityForResult(intent, 1);
		}else if(key.equals("settings_contact_backup_electric_quantity")){
			return true;
		}else{
			return false;
		}
		return true;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SettingsBackupTimeUI answers request 1 with result 1 and the "start-end" time.
		if(requestCode == 1 && resultCode == 1 && data != null){
			// The returned window, which is null when either end was left unset, replaces this
			// row's summary.
			screen.findPreference("settings_contact_backup_time").setSummary(data.getExtras().getString("time"));
		}
	}
}
