/*
 * Runs the login screen. It either takes an account and password from the form or, when started
 * with a login_name extra, hides the form and starts an SSO login at once. Both paths show a
 * non-cancelable progress dialog, start a 20-second timeout timer and call SXinEngine on a new
 * thread. updateLoginResult then stops the timer, closes the dialog, and either reports the
 * failure or saves the account and opens MainActivity. currentAccount and currentPassword carry
 * the credentials from the request to that result, and the AccountInformation singleton holds the
 * saved settings and the login flag.
 */
package com.dorvaren.mapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvaren.mapp.app.DorvarenApplicationContext;
import com.dorvaren.mapp.message.SXinEngine;
import com.dorvaren.mapp.model.STCore;
import com.dorvaren.mapp.protocol.LoginResp;
import com.dorvaren.mapp.sdk.platformtools.STHandlerThread;
import com.dorvaren.mapp.sdk.platformtools.STimerHandler;
import com.dorvaren.mapp.storage.DBManager;
import com.dorvaren.mapp.ui.base.BaseDialog;
import com.dorvaren.mapp.ui.base.DialogUtil;
import com.dorvaren.mapp.util.StringUtil;

public class AccountActivity extends Activity {
	private EditText etPhoneNumber;
	private EditText etPassword;
	private Button loginButton;
	private TextView forgetPassword;
	private CheckBox cbRememberPwd;
	private ProgressDialog progressDialog = null;

	private String paramLoginName;
	private String paramPassword;

	private View rootView;
	private Context context;
	private String currentAccount;
	private String currentPassword;
	/**
	 * Handles a login that gets no result in time by dropping the progress dialog and showing a
	 * timeout alert. It runs on the looper of the thread that builds the activity.
	 */
	private STimerHandler loginTimer = new STimerHandler(Looper.myLooper(), new STimerHandler.CallBack() {
		public boolean onTimerExpired() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			AlertDialog dlg = new AlertDialog.Builder(AccountActivity.this)
					.setTitle("温馨提示")
					.setMessage("登录超时，请稍后重试")
					.setPositiveButton("确定", null)
					.show();
			return false;
		}
	}, false);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		System.out.println("onCreate(Bundle savedInstanceState)");
		SXinEngine.getInstance().init();
		MessageHubHandler.getInstance().init();

		Intent it = getIntent();
		context = this;

		// A non-empty login_name hides the form in initView and triggers the SSO login in
		// checkStartArgs.
		paramLoginName = it.getStringExtra("login_name");
		paramPassword = it.getStringExtra("password");

		initView();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The login flag is cleared each time the activity starts, so the next successful result
		// runs the first-login voice inquiry again.
		AccountInformation.getInstance().isLogin = false;

		// Saved credentials are loaded by a runnable passed to postToMainThread rather than
		// inline.
		STHandlerThread.postToMainThread(new Runnable() {
			public void run() {
				initConfiguration();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		DorvarenApplicationContext.setCurrentActivity(this);
	}

	protected void initView () {
		rootView = findViewById(R.id.login_root_view);
		// The form is hidden when a login name came in the intent, because that login needs no
		// input.
		if (StringUtil.isNullOrEmpty(paramLoginName)) {
			rootView.setVisibility(View.VISIBLE);
		} else {
			rootView.setVisibility(View.GONE);
		}

		cbRememberPwd = (CheckBox) findViewById(R.id.checkbox_login_password);
		
		etPhoneNumber = (EditText) findViewById(R.id.et_login_phone_number);
		etPhoneNumber.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String edtremind = getString(R.string.login_activity_acount_default_edt);
				// The field is cleared on tap only while it still shows the default prompt text.
				if (etPhoneNumber.getText().toString().equals(edtremind)) {
					etPhoneNumber.setText("");
				}
			}
		});

		etPassword = (EditText) findViewById(R.id.et_login_password);
		etPassword.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (etPassword.getText().toString().equals("密码")) {
					etPassword.setText("");
				}
			}
		});

		loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phoneNumber = etPhoneNumber.getText().toString();
				String password = etPassword.getText().toString();

				// Empty input, or input still equal to the default prompt, shows an alert and
				// sends nothing.
				if (StringUtil.isNullOrEmpty(phoneNumber) || phoneNumber.equals("邮箱/手机号/阳光ID")) {
					 new AlertDialog.Builder(AccountActivity.this)
					 .setTitle("温馨提示").setMessage("请输入手机号码")
					 .setPositiveButton("确定", null).show();
					return ;
				}
				if (StringUtil.isNullOrEmpty(password) || password.equals("密码")) {
					 new AlertDialog.Builder(AccountActivity.this)
					 .setTitle("温馨提示").setMessage("请输入登录密码")
					 .setPositiveButton("确定", null).show();
					return ;
				}

				UIHelper.HideSoftKeyboard(AccountActivity.this, rootView);

				currentAccount = phoneNumber;
				AccountInformation accountInformation = AccountInformation.getInstance();
				// The placeholder is the text initConfiguration puts in the field for a remembered
				// password. If it is still there and a saved password exists, that saved value is
				// sent as is. Otherwise the typed text is hashed, so typing abc sends md5 of abc.
				Boolean isInitialPass = (password.equals("///\\#$%-+~F0.2908"));
				if (isInitialPass && accountInformation != null && !StringUtil.isNullOrEmpty(accountInformation.password)) {
					currentPassword = accountInformation.password;
				} else {
					currentPassword = AlgorithmHelper.md5(password);
				}
				login(currentAccount, currentPassword);
			}
		});
		
		forgetPassword = (TextView) findViewById(R.id.forget_password);
		forgetPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showForgetDialog();
			}
		});
	}

	/**
	 * Loads the saved account. Without both a name and a password it only checks the start
	 * arguments. Otherwise it fills the form, sets the remember box, puts the placeholder in the
	 * password field when the password is remembered, and fills currentAccount and currentPassword
	 * from storage.
	 */
	void initConfiguration() {
		AccountInformation accountInformation = AccountInformation.getInstance();
		accountInformation.load();

		if (StringUtil.isNullOrEmpty(accountInformation.userName) ||
				StringUtil.isNullOrEmpty(accountInformation.password)) {
			checkStartArgs();
			return;
		}

		try {
			etPhoneNumber.setText(accountInformation.userName);
			if (cbRememberPwd != null) {
				cbRememberPwd.setChecked(accountInformation.rememberPassword);
			}
			if (accountInformation.rememberPassword) {
				((EditText)findViewById(R.id.et_login_password)).setText("///\\#$%-+~F0.2908");
			}

			currentAccount = accountInformation.userName;
			currentPassword = accountInformation.password;

			// This is called last, so a login name from the intent overrides the stored
			// credentials.
			checkStartArgs();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void checkStartArgs() {
		// For an intent login, the dialog and the 20,000 ms timer are set up on the UI thread, and
		// ssoLogin runs on a new thread with a fixed second argument. currentPassword becomes the
		// literal <null> text, which updateLoginResult later stores.
		if (!StringUtil.isNullOrEmpty(paramLoginName)) {
			runOnUiThread(new Runnable() {
				public void run() {
					loginTimer.startTimer(20 * 1000, 0);
					progressDialog = DialogUtil.creatDialog(
							DorvarenApplicationContext.getCurrentActivity(),
							"登录中",
							"登录中，请稍等");
					progressDialog.show();
					progressDialog.setCancelable(false);
					progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							progressDialog = null;
							loginTimer.stopTimer();
						}
					});

					new Thread() {
						public void run() {
							SXinEngine.getInstance().ssoLogin(paramLoginName, "!!!DORVAREN");
						};
					}.start();
				}
			});

			currentAccount = paramLoginName;
			currentPassword = "<null>" ;
		}
	}

	/**
	 * Shows the progress dialog, starts the 20,000 ms timeout and records the remember flag and
	 * user name on AccountInformation. It then sends the request on a new thread so the UI thread
	 * is not blocked while waiting.
	 */
	void login(String account, String password) {
		final String userId = account;
		final String userPwd = password;

		progressDialog = DialogUtil.creatDialog(
				this,
				"登录中",
				"登录中，请稍等");
		progressDialog.show();
		progressDialog.setCancelable(false);
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				progressDialog = null;
				loginTimer.stopTimer();
			}
		});
		loginTimer.startTimer(20 * 1000, 0);

		if (cbRememberPwd != null) {
			AccountInformation information = AccountInformation.getInstance();
			information.rememberPassword = cbRememberPwd.isChecked();
		}

		AccountInformation.getInstance();
		AccountInformation.getInstance().userName = userId;

		new Thread() {
			public void run() {
				SXinEngine.getInstance().login(userId, userPwd);
			};
		}.start();

		// This listener replaces the one set above. Both clear progressDialog and stop the timer
		// when the dialog closes.
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if (progressDialog != null) {
					progressDialog = null;
				}
				loginTimer.stopTimer();
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (progressDialog != null) {
			loginTimer.stopTimer();
			progressDialog.dismiss();
			progressDialog = null;

		} else {
			super.onBackPressed();
			finish();
			System.exit(0);
		}
	}

	public void updateLoginResult(LoginResp loginResp) {
		loginTimer.stopTimer();
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		if (!loginResp.result) {
			// A failed intent login closes the activity with no message, while a failed form login
			// shows loginResp.reason in an alert.
			if (!StringUtil.isNullOrEmpty(paramLoginName)) {
				finish();				
			} else {
				new AlertDialog.Builder(this)
					.setTitle("温馨提示")
					.setMessage(loginResp.reason)
					.setPositiveButton("确定", null)
					.show();
			}

			return;
		}

		try
		{
			SharedPreferences sp = (DorvarenApplicationContext.getDefaultPreference());

			// On success the account goes to the default preferences and to account storage, with
			// the account and password under config keys 2 and 3.
			sp.edit().putString("login_account", currentAccount).commit();
			STCore.getAccountStorage().resetAccount(currentAccount);
			STCore.getAccountStorage().getConfigStorage().set(2, currentAccount);
			STCore.getAccountStorage().getConfigStorage().set(3, currentPassword);

			AccountInformation accountInformation = AccountInformation.getInstance();
			accountInformation.userName = currentAccount;
			accountInformation.password = currentPassword;
			// The voice inquiry runs only on the first success after isLogin was cleared.
			if (!accountInformation.isLogin) {
				accountInformation.isLogin = true;
				DBManager.getInstance().inquireVoice(currentAccount);
			}
			
			// Only form logins are saved, so an intent login does not overwrite the stored
			// account.
			if (StringUtil.isNullOrEmpty(paramLoginName)) {
				accountInformation.save();
			}
			
			Intent mainIntent = new Intent();
			mainIntent.setClass(this, MainActivity.class);
			startActivity(mainIntent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			finish();

		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 忘記密码的时候调用此方法
	 */
	public void showForgetDialog() {
		// Builds the forgot-password dialog on the current activity. It cannot be cancelled, so
		// only the confirm button closes it.
		View alertDialogFor = DorvarenApplicationContext.getCurrentActivity().getLayoutInflater().inflate(R.layout.alert_dialog_forget_password, null);
		final Dialog dialog = new BaseDialog(DorvarenApplicationContext.getCurrentActivity(), R.style.SexSelectDialog, alertDialogFor);
		dialog.setCancelable(false);
		Button confirmBtn = (Button) alertDialogFor.findViewById(R.id.dialog_entry_group_chat_confirm_btn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.HeadImgDialog);
		dialog.show();
	}
}
