/*
 * Screen with two actions. One opens SettingsSelectContactUI for a result with request code 0, and
 * the other starts AllUploadActivity without waiting for a result. The title bar's left button
 * hides the soft keyboard and closes the screen. getLayoutId names the layout, and onCreate calls
 * initView after the superclass setup.
 */
package com.dorvaren.mapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorvaren.mapp.ui.base.STActivity;
import com.dorvaren.mapp.ui.settings.SettingsSelectContactUI;

/**
 * 授权上传通讯录
 */
public class ConfirmActivity extends STActivity {
	private View rootView;
	private Button confirmButton;
	private Button selectButton;
	private ProgressDialog progressDialog;
	private View accountButton;
	private View exitButton;
	private View aboutButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();

	}

	@Override
	protected void initView() {
		rootView = findViewById(R.id.confirmRootView);
		// selectButton holds the btnConfirmUpload view and opens the contact picker; confirmButton
		// holds btn_select_upload and opens AllUploadActivity.
		selectButton = (Button) findViewById(R.id.btnConfirmUpload);
		selectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ConfirmActivity.this,
						SettingsSelectContactUI.class);
				// Request code 0 identifies the picker's reply when it comes back to
				// onActivityResult.
				ConfirmActivity.this.startActivityForResult(intent, 0);
			}
		});

		confirmButton = (Button) findViewById(R.id.btn_select_upload);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ConfirmActivity.this, AllUploadActivity.class);
				startActivity(intent);
			}
		});
		setSTTitle(R.string.settings_upload_contact);
		// Hides the keyboard before finishing so it does not stay open over the previous screen.
		setTitleLeftBtn(R.drawable.title_btn_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				finish();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.confim;
	}
}
