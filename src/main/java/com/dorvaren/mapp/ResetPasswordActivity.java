/*
 * Resets an account's password. The button handler requires the phone number, new password and
 * device sequence, shows a blocking progress dialog and runs WebServiceHelper.doResetPassword on a
 * worker thread with the MD5 of the password. Results return through uiHandler on the main thread.
 * A ResetPasswordCompleted message carries its outcome in msg.obj. On success the activity hands
 * back "UserName" and the plain "Password" with result code TaskType.ResetPasswordSuccess and
 * finishes.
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

public class ResetPasswordActivity extends BaseActivity {
	private Handler uiHandler;
	private WebServiceHelper wsHelper;
	private ProgressDialog progressDialog = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpwd);
		
		// uiHandler must be set before any reset request, because each worker passes it to the
		// WebServiceHelper it creates.
		this.initUiInvoker();
		this.initResetPasswordView();
		
		ImageButton backButton = (ImageButton)this.findViewById(R.id.btnBack);
		backButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				ResetPasswordActivity.this.finish();
				ResetPasswordActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
		});

	}
	
	void initResetPasswordView(){
		Button doResetPasswordButton = (Button)this.findViewById(R.id.btnDoResetPassword);
		doResetPasswordButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView tvPhoneNumber = (TextView)ResetPasswordActivity.this.findViewById(R.id.etResetPwdPhoneNumber);
				final String account = tvPhoneNumber.getText().toString();
				
				EditText etPassword = (EditText)ResetPasswordActivity.this.findViewById(R.id.etResetPwdPassword);
				final String password = etPassword.getText().toString();

				TextView tvDeviceSequence = (TextView)ResetPasswordActivity.this.findViewById(R.id.etResetPwdDeviceSequence);
				final String deviceSequence = tvDeviceSequence.getText().toString();
				
				// Only the first empty field is reported, checked in the order phone, password,
				// device sequence. Nothing is sent until all three are filled.
				if(StringUtil.isNullOrEmpty(account)){
					new AlertDialog.Builder(ResetPasswordActivity.this)
					.setTitle("温馨提示")
					.setMessage("请输入手机号码")
					.setPositiveButton("确定",null)
					.show();
				}
				else if(StringUtil.isNullOrEmpty(password)){
					new AlertDialog.Builder(ResetPasswordActivity.this)
					.setTitle("温馨提示")
					.setMessage("请输入重置密码")
					.setPositiveButton("确定",null)
					.show();
				}
				else if(StringUtil.isNullOrEmpty(deviceSequence)){
					new AlertDialog.Builder(ResetPasswordActivity.this)
					.setTitle("温馨提示")
					.setMessage("请输入设备序列")
					.setPositiveButton("确定",null)
					.show();
				}
				else {
					UIHelper.HideSoftKeyboard(ResetPasswordActivity.this, ResetPasswordActivity.this.findViewById(android.R.id.content));
					// The dialog is not cancelable, so it stays on screen until uiHandler gets a
					// message back.
					progressDialog = ProgressDialog.show(ResetPasswordActivity.this,
							"正在重置密码...", "请稍等...", true, false);
					new Thread() {
						public void run() {
							// The helper is created on the first worker thread and reused by later
							// requests.
							if (wsHelper == null) {
								wsHelper = new WebServiceHelper(uiHandler);
							}
							wsHelper.doResetPassword(account, deviceSequence, AlgorithmHelper.md5(password));
						}
					}.start();
				}
			}
		});
	}
	
	void initUiInvoker(){
		// The handler is bound to the main thread's Looper because onCreate calls this method, so
		// handleMessage can touch views and dialogs.
		uiHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// This runs for every message, so the progress dialog closes even for what values
				// not handled below.
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				switch (msg.what) {
				case TaskType.ResetPasswordCompleted:
					// Only text equal to "true", ignoring case, counts as success. For example,
					// "false" or "1" both lead to the failure dialog. msg.obj must be non-null
					// here.
					boolean bRet = Boolean.parseBoolean(msg.obj.toString());
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					if(bRet){
						try {						
							AlertDialog dialog = new AlertDialog.Builder(
									ResetPasswordActivity.this).setTitle("温馨提示")
									.setMessage("重置密码成功！").create();
							dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int whichButton) {
											// The fields are read when the user confirms, so the
											// extras carry their current text, with the password
											// unhashed.
											TextView tvPhoneNumber = (TextView)ResetPasswordActivity.this.findViewById(R.id.etResetPwdPhoneNumber);
											final String account = tvPhoneNumber.getText().toString();
											
											EditText etPassword = (EditText)ResetPasswordActivity.this.findViewById(R.id.etResetPwdPassword);
											final String password = etPassword.getText().toString();

											Intent intent = new Intent();
											intent.putExtra("UserName", account);
											intent.putExtra("Password", password);
											ResetPasswordActivity.this.setResult(TaskType.ResetPasswordSuccess, intent);
											
											ResetPasswordActivity.this.finish();
											ResetPasswordActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
										}
									});
							dialog.show();
						} catch (Exception e) {
						}
					}
					else {
						// On failure the screen stays open, so the user can correct the input and
						// try again.
						new AlertDialog.Builder(ResetPasswordActivity.this)
						.setTitle("温馨提示")
						.setMessage("重置密码失败！")
						.setPositiveButton("确定",null)
						.show();
					}
					break;
					
				// This shows a failure notice and leaves the screen open.
				case TaskType.ResetPasswordFailed:
					new AlertDialog.Builder(ResetPasswordActivity.this)
					.setTitle("温馨提示")
					.setMessage("重置密码失败。")
					.setPositiveButton("确定",null)
					.show();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back-key event finishes the screen with the slide animation. Repeats from
		// a held key fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			this.finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			return false;
		}
		else
			return super.onKeyDown(keyCode, event);
	}
}
