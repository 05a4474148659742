/*
 * Collects an account, the original password and a new password, and sends MD5 hashes of both
 * passwords to WebServiceHelper on a background thread once no field is empty. WebServiceHelper is
 * built with uiHandler, and handleMessage reacts by message type. On ChangePasswordCompleted with
 * "OK" it shows a success dialog whose button returns the account and the typed new password to
 * the caller. Any other reply shows a failure dialog. The progressDialog field is shared: the
 * submit click opens it and every handled message closes it.
 */
package com.dorvaren.mapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorvaren.mapp.util.StringUtil;

public class ChangePasswordActivity extends BaseActivity {
	/**
	 * Holds a dialog only while a change request is pending; uiHandler dismisses it and sets it
	 * back to null.
	 */
	private ProgressDialog progressDialog = null;
	private Handler uiHandler;
	/**
	 * Created on the worker thread at the first submit and reused for later submits.
	 */
	private WebServiceHelper wsHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepwd);

		// Builds uiHandler before the submit button is wired, so the handler already exists when a
		// worker thread passes it to WebServiceHelper.
		initUiInvoker();

		initView();
		
		ImageButton backButton = (ImageButton) findViewById(R.id.btnBack);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
		});
	}

	void initView() {
		Button doChangePasswordButton = (Button) findViewById(R.id.btnDoChangePassword);
		doChangePasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView tvPhoneNumber = (TextView) findViewById(R.id.etChangePwdPhoneNumber);
				final String account = tvPhoneNumber.getText().toString();

				EditText etPasswordOrigin = (EditText) findViewById(R.id.etChangePwdOrigPwd);
				final String passwordOrigin = etPasswordOrigin.getText().toString();

				EditText etPasswordNew = (EditText) findViewById(R.id.etChangePwdNewPwd);
				final String passwordNew = etPasswordNew.getText().toString();
				
				// The fields are checked in this order: account, original password, new password.
				// Only the first empty field is reported, and no request is sent.
				if (StringUtil.isNullOrEmpty(account)) {
					new AlertDialog.Builder(ChangePasswordActivity.this).setTitle("温馨提示").setMessage("请输入手机号码")
							.setPositiveButton("确定", null).show();
				} else if (StringUtil.isNullOrEmpty(passwordOrigin)) {
					new AlertDialog.Builder(ChangePasswordActivity.this).setTitle("温馨提示").setMessage("请输入原始密码")
							.setPositiveButton("确定", null).show();
				} else if (StringUtil.isNullOrEmpty(passwordNew)) {
					new AlertDialog.Builder(ChangePasswordActivity.this).setTitle("温馨提示").setMessage("请输入新设密码")
							.setPositiveButton("确定", null).show();
				} else {
					UIHelper.HideSoftKeyboard(ChangePasswordActivity.this, findViewById(android.R.id.content));
					
					// The last two arguments make the dialog indeterminate and not cancelable, so
					// the user cannot close it; only uiHandler does.
					progressDialog = ProgressDialog.show(ChangePasswordActivity.this, "正在修改密码...", "请稍等...", true, false);
					// The web call runs off the UI thread, and only the md5 hashes of the two
					// passwords are passed to it.
					new Thread() {
						@Override
						public void run() {
							if (wsHelper == null)
								wsHelper = new WebServiceHelper(uiHandler);
							wsHelper.doChangePassword(account, AlgorithmHelper.md5(passwordOrigin), AlgorithmHelper
									.md5(passwordNew));
						}
					}.start();
				}
			}
		});

		// Focus goes to the original password because the account field may be prefilled from the
		// UserName extra below.
		EditText etPwdOrigin = (EditText) findViewById(R.id.etChangePwdOrigPwd);
		if (etPwdOrigin != null)
			etPwdOrigin.requestFocus();

		// Without extras, the account field keeps its layout default.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			TextView tvPhoneNumber = (TextView) findViewById(R.id.etChangePwdPhoneNumber);
			if (tvPhoneNumber != null) {
				String userName = extras.getString("UserName");
				tvPhoneNumber.setText(userName);
			}
		}
	}

	void initUiInvoker() {
		// Constructed in onCreate on the main thread, so handleMessage runs there and may touch
		// views and dialogs.
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Runs before the switch, so any message, even an unknown what, closes the
				// progress dialog.
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}

				switch (msg.what) {
				// change password result
				case TaskType.ChangePasswordCompleted: {
					// Only the exact text "OK" counts as success; any other obj text falls to the
					// failure dialog.
					if (msg.obj.toString().equals("OK")) {
						AlertDialog dialog = new AlertDialog.Builder(ChangePasswordActivity.this).setTitle("温馨提示")
								.setMessage("修改密码成功！")
								.create();
						dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										// Re-reads the fields when the button is pressed instead
										// of reusing the values captured at submit.
										TextView tvPhoneNumber = (TextView) findViewById(R.id.etChangePwdPhoneNumber);
										String account = tvPhoneNumber.getText().toString();

										EditText etPasswordNew = (EditText) findViewById(R.id.etChangePwdNewPwd);
										String passwordNew = etPasswordNew.getText().toString();

										Intent intent = new Intent();
										intent.putExtra("UserName", account);
										// The plain new password is returned here, not its md5
										// hash.
										intent.putExtra("Password", passwordNew);
										// The result code is TaskType.ChangePasswordSuccess rather
										// than RESULT_OK, so the caller must compare against that
										// value.
										ChangePasswordActivity.this.setResult(TaskType.ChangePasswordSuccess, intent);

										ChangePasswordActivity.this.finish();
										overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
									}
								});
						dialog.show();
					} else {
						new AlertDialog.Builder(ChangePasswordActivity.this).setTitle("温馨提示").setMessage(
								"修改密码失败，请检查您的输入是否正确。").setPositiveButton("确定", null).show();
					}
				}
					;
					break;

				// change password failed
				case TaskType.ChangePasswordFailed:
					new AlertDialog.Builder(ChangePasswordActivity.this).setTitle("温馨提示").setMessage("修改密码失败，请检查您的输入是否正确。")
							.setPositiveButton("确定", null).show();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a Back press closes the screen; repeated events go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
