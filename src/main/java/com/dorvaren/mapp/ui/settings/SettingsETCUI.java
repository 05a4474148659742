/*
 * Preference screen whose two title buttons both close it, with the left one hiding the soft
 * keyboard first. onPreferenceTreeClick returns false for every preference, including
 * "setting_cross_bridge_record", so no click is consumed here.
 */
package com.dorvaren.mapp.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.dorvaren.mapp.R;
import com.dorvaren.mapp.ui.base.preference.IPreferenceScreen;
import com.dorvaren.mapp.ui.base.preference.Preference;
import com.dorvaren.mapp.ui.base.preference.STPreference;

public class SettingsETCUI extends STPreference {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	protected void initView() {
		setSTTitle(R.string.settings_my_etc);
		setTitleLeftBtn(R.drawable.title_btn_back, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				finish();
			}
		});
		
		// This button finishes the screen without hiding the keyboard first, unlike the back
		// button.
		setTitleRightBtn(R.drawable.title_text_sign_complete_icon, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public int getResourceId() {
		
		return R.layout.activity_settings_etc_ui;
	}

	@Override
	public boolean onPreferenceTreeClick(IPreferenceScreen screen, Preference preference) {
		// equals is called on getKey(), so every preference on this screen needs a non-null key.
		if(preference.getKey().equals("setting_cross_bridge_record")){
			
		}
		return false;
	}
}
