/*
 * A voice tag settings screen built from a preference layout, with a title and a back button. The
 * record preference opens the audio sign recording screen. The play preference is reported as
 * handled.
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

public class SettingsAudioSignUI extends STPreference {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public int getResourceId() {
		return R.layout.activity_setings_voicetag;
	}

	@Override
	public boolean onPreferenceTreeClick(IPreferenceScreen preferenceScreen,
			Preference preference) {

		// The "settings_playing_voice_tag" key returns true and does nothing else. The record key
		// starts SettingsAudioSignRcdUI and then falls through to return false. Every preference
		// must have a key, because equals is called on it.
		String key = preference.getKey();
		
		if (key.equals("settings_playing_voice_tag")) {

			return true;
		} else if (key.equals("settings_record_voice_tag")) {

			this.startActivity(new Intent(SettingsAudioSignUI.this,
					SettingsAudioSignRcdUI.class));

		}

		return false;
	}
	
	
	@Override
	public void initView() {
		setSTTitle(R.string.settings_voice_tag);
		// The back button hides the soft keyboard before closing the screen.
		setTitleLeftBtn(R.drawable.title_btn_back,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						hideSoftKeyboard();
						finish();
					}
		});
	}

}
