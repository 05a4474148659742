/*
 * A screen whose layout comes from R.layout.flyover, titled with the settings_my_etc string. Both
 * title buttons simply close the screen, and the back button hides the soft keyboard first.
 */
package com.dorvaren.mapp.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.dorvaren.mapp.R;
import com.dorvaren.mapp.ui.base.STActivity;

public class CrossBridgeRcdUI extends STActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	@Override
	protected void initView() {
		setSTTitle(R.string.settings_my_etc);
		setTitleLeftBtn(R.drawable.title_btn_back,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						hideSoftKeyboard();
						finish();
					}
				});
		setTitleRightBtn(R.drawable.title_text_sign_complete_icon, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.flyover;
	}

}
