/*
 * An account settings screen built from a preference layout, with a back button in the title bar.
 * A tap on the password preference opens the password editing screen.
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

public class SettingsAccountsUI extends STPreference{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	@Override
	protected void initView() {
		setTitleLeftBtn(R.drawable.title_btn_back,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						hideSoftKeyboard();
						finish();
					}
				});
	}

	@Override
	public int getResourceId() {
		
		return R.layout.activity_settings_accounts;
	}
	

	@Override
	public boolean onPreferenceTreeClick(IPreferenceScreen preferenceScreen,
			Preference preference) {
		// Only the "settings_pass_word" key is handled and reports true; any other key returns
		// false. Each preference needs a key, because equals is called on it.
		boolean isHadDeal = false;
		String key = preference.getKey();
		if (key.equals("settings_pass_word")) {
			startActivity(new Intent(SettingsAccountsUI.this, SettingsEditPasswordUI.class));
			isHadDeal = true;
		} 
		
		return isHadDeal;
	}
}
