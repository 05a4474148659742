/*
 * Shows the box settings preference screen with a back button. Of the keys tested in
 * onPreferenceTreeClick, only settings_my_etc does anything: it opens the ETC query screen.
 */
package com.dorvaren.mapp.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorvaren.mapp.R;
import com.dorvaren.mapp.ui.base.preference.IPreferenceScreen;
import com.dorvaren.mapp.ui.base.preference.Preference;
import com.dorvaren.mapp.ui.base.preference.STPreference;

public class SettingsSunBoxUI extends STPreference {
    
    /**
     * Stored from getPreferenceScreen in initView. The click handler uses its own parameter of the
     * same name instead.
     */
    private IPreferenceScreen screen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void initView() {
        setSTTitle(R.string.settings_my_box);
        
        setTitleLeftBtn(R.drawable.title_btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
                SettingsSunBoxUI.this.finish();
            }
        });
        
        screen = getPreferenceScreen();
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_settings_sun_box;
    }

    @Override
    public boolean onPreferenceTreeClick(IPreferenceScreen screen, Preference preference) {
        String key = preference.getKey();
        if(key.equals("settings_bind_box")) {

        } else if (key.equals("settings_share_location_info")) {

        } else if (key.equals("settings_my_car")) {

        } else if (key.equals("settings_my_diving_license")) {

        } else if (key.equals("settings_my_etc")) {
            startActivity(new Intent(this, SettingsETCQueryUI.class));
        } else if (key.equals("settings_my_path")) {

        }
        return false;
    }
    
    
}
