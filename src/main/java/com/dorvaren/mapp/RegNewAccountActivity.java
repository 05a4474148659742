/*
 * Registers a new account. The button handler requires the phone number, password and device
 * sequence fields, shows a blocking progress dialog and runs WebServiceHelper.doRegNewAccount on a
 * worker thread. The result comes back as a Message through uiHandler on the main thread, which
 * closes the progress dialog and shows the outcome. On success the activity returns the typed
 * phone number and plain password to its caller as "UserName" and "Password" with result code
 * TaskType.RegisterSuccess, then finishes with a slide-out animation.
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

public class RegNewAccountActivity extends BaseActivity {
	private Handler uiHandler;
	private WebServiceHelper wsHelper;
	private ProgressDialog progressDialog = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg);
		
		// The handler must exist before any request is sent, because each worker thread passes
		// uiHandler to the WebServiceHelper it creates.
		this.initUiInvoker();
		this.initRegView();
		
		ImageButton backButton = (ImageButton)this.findViewById(R.id.btnBack);
		backButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegNewAccountActivity.this.finish();
				RegNewAccountActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
		});

	}
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back-key event closes the screen with the slide animation. Repeated
		// events from a held key go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			this.finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			return false;
		}
		else
			return super.onKeyDown(keyCode, event);
	}
	
	void initRegView(){
		Button doRegNewAccountButton = (Button)this.findViewById(R.id.btnDoRegNewAccount);
		doRegNewAccountButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView tvPhoneNumber = (TextView)RegNewAccountActivity.this.findViewById(R.id.etRegPhoneNumber);
				final String account = tvPhoneNumber.getText().toString();
				
				EditText etPassword = (EditText)RegNewAccountActivity.this.findViewById(R.id.etRegPassword);
				final String password = etPassword.getText().toString();

				TextView tvDeviceSequence = (TextView)RegNewAccountActivity.this.findViewById(R.id.etRegDeviceSequence);
				final String deviceSequence = tvDeviceSequence.getText().toString();
				
				// Fields are checked in the order phone, password, device sequence, and only the
				// first empty one is reported. No request is sent until all three are filled.
				if(StringUtil.isNullOrEmpty(account)){
					new AlertDialog.Builder(RegNewAccountActivity.this)
					.setTitle("温馨提示")
					.setMessage("请输入手机号码")
					.setPositiveButton("确定",null)
					.show();
				}
				else if(StringUtil.isNullOrEmpty(password)){
					new AlertDialog.Builder(RegNewAccountActivity.this)
					.setTitle("温馨提示")
					.setMessage("请输入默认密码")
					.setPositiveButton("确定",null)
					.show();
				}
				else if(StringUtil.isNullOrEmpty(deviceSequence)){
					new AlertDialog.Builder(RegNewAccountActivity.this)
					.setTitle("温馨提示")
					.setMessage("请输入设备序列")
					.setPositiveButton("确定",null)
					.show();
				}
				else {
					UIHelper.HideSoftKeyboard(RegNewAccountActivity.this, RegNewAccountActivity.this.findViewById(android.R.id.content));
					// The dialog is indeterminate and not cancelable, so the user cannot dismiss
					// it. It stays until uiHandler receives a message.
					progressDialog = ProgressDialog.show(RegNewAccountActivity.this,
							"正在注册...", "请稍等...", true, false);
					new Thread() {
						public void run() {
							// The helper is created on the first worker thread and reused on later
							// taps.
							if (wsHelper == null) {
								wsHelper = new WebServiceHelper(uiHandler);
							}
							// The password is passed through AlgorithmHelper.md5 before it is
							// sent. The plain text is only used later for the result intent.
							wsHelper.doRegNewAccount(account, deviceSequence, AlgorithmHelper.md5(password));
						}
					}.start();
				}
			}
		});
	}

	void initUiInvoker(){
		// The no-argument Handler binds to the Looper of the calling thread. That is the main
		// thread, because onCreate calls this method, so handleMessage can show dialogs.
		uiHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// This runs before the switch, so the progress dialog closes for every message,
				// including what values the switch does not handle.
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				switch (msg.what) {
				case TaskType.RegisterCompleted:
					// msg.arg1 selects the outcome. A value of 1 reports success and returns the
					// credentials. A value of 3 says the number is already registered and closes
					// the screen once the user confirms. Any other value shows a notice and keeps
					// the screen open.
					if(msg.arg1 == 1){
						AlertDialog dialog = new AlertDialog.Builder(
								RegNewAccountActivity.this).setTitle("温馨提示")
								.setMessage("注册成功！").create();
						dialog.setButton(DialogInterface.BUTTON_POSITIVE,
								"确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										// The fields are read again when the user confirms, so the
										// extras carry their text at that moment, with the
										// password unhashed.
										TextView tvPhoneNumber = (TextView) RegNewAccountActivity.this.findViewById(R.id.etRegPhoneNumber);
										final String account = tvPhoneNumber.getText().toString();

										EditText etPassword = (EditText) RegNewAccountActivity.this.findViewById(R.id.etRegPassword);
										final String password = etPassword.getText().toString();

										Intent intent = new Intent();
										intent.putExtra("UserName", account);
										intent.putExtra("Password", password);
										RegNewAccountActivity.this.setResult(TaskType.RegisterSuccess, intent);
										
										RegNewAccountActivity.this.finish();
										RegNewAccountActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
									}
								});
						dialog.show();
					}
					else if(msg.arg1 == 3)
					{
						AlertDialog dialog = new AlertDialog.Builder(
								RegNewAccountActivity.this).setTitle("温馨提示")
								.setMessage("该号码已经注册，请直接登录！").create();
						dialog.setButton(DialogInterface.BUTTON_POSITIVE,
								"确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										RegNewAccountActivity.this.finish();
										RegNewAccountActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
									}
								});
						dialog.show();
					}
					else {
						new AlertDialog.Builder(RegNewAccountActivity.this)
						.setTitle("温馨提示")
						.setMessage("注册失败，您输入的帐号已存在，请直接用该帐号登录。")
						.setPositiveButton("确定",null)
						.show();
					}
					break;

				// A failed task closes the screen once the user confirms the dialog.
				case TaskType.RegisterFailed:
					AlertDialog aDialog = new AlertDialog.Builder(
							RegNewAccountActivity.this).setTitle("温馨提示")
							.setMessage("注册失败，请检查您的输入是否正确。").create();
					aDialog.setButton(DialogInterface.BUTTON_POSITIVE,
							"确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int whichButton) {
									RegNewAccountActivity.this.finish();
									RegNewAccountActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
								}
							});
					aDialog.show();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
}
