/*
 * Query screen with a back button and a right title button. The right button starts SettingsETCUI
 * and then finishes this activity, so this screen is no longer on the back stack. Going back from
 * SettingsETCUI therefore returns past it.
 */
package com.dorvaren.mapp.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.dorvaren.mapp.R;
import com.dorvaren.mapp.ui.base.STActivity;

public class SettingsETCQueryUI extends STActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void initView() {
		setSTTitle(R.string.settings_my_etc);
		setTitleLeftBtn(R.drawable.title_btn_back, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				finish();
			}
		});
		
		setTitleRightBtn(R.drawable.title_text_sign_complete_icon, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingsETCQueryUI.this, SettingsETCUI.class));
				// Called after startActivity, so the new screen is already requested before this
				// one closes.
				finish();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		
		return R.layout.activity_settings_etc_query;
	}
}
