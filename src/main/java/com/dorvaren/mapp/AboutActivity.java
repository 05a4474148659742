/*
 * Shows the about screen from the about layout, with a title bar back button that hides the soft
 * keyboard and closes the activity.
 */
package com.dorvaren.mapp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorvaren.mapp.ui.base.STActivity;

public class AboutActivity extends STActivity{

	private Button confirmButton;
	private View accountButton;
	private View aboutButton;
	private View exitButton;
	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSTTitle(R.string.about);
		// The back drawable and its click listener are handed to the base class title bar.
		this.setTitleLeftBtn(R.drawable.title_btn_back,
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideSoftKeyboard();
					AboutActivity.this.finish();
				}
			});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.about;
	}
}
