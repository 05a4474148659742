/*
 * Login screen that checks the account and password fields, hashes the password with md5 (or
 * reuses the stored hash when the remembered-password placeholder is left in place), and calls
 * SXinEngine.login on a new thread. A 20-second loginTimer runs beside each attempt.
 * updateLoginResult, the timer callback and the Back key each stop the timer and close the shared
 * progress dialog, whichever comes first. On success, the account and password value are saved
 * through AccountInformation and MainActivity is started. When a login_name extra is passed, the
 * form is hidden and a progress dialog is shown while the screen waits.
 */
package com.dorvaren.mapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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
import com.dorvaren.mapp.protocol.LoginResp;
import com.dorvaren.mapp.sdk.platformtools.STHandlerThread;
import com.dorvaren.mapp.sdk.platformtools.STimerHandler;
import com.dorvaren.mapp.ui.base.BaseDialog;
import com.dorvaren.mapp.ui.base.DialogUtil;
import com.dorvaren.mapp.ui.base.STActivity;
import com.dorvaren.mapp.util.StringUtil;

public class LoginActivity extends STActivity {
	public static final String LOGINACTION="com.dorvaren.mapp.loginaction";

	private EditText etPassword;
	private EditText etPhoneNumber;
	private CheckBox cbRememberPwd;
	private TextView forgetPassword;

	/**
	 * A non-empty paramLoginName hides the form, and a failed login then closes the screen instead
	 * of showing a dialog.
	 */
	private String paramLoginName;
	private String paramPassword;

	private ProgressDialog progressDialog = null;

	/**
	 * Account and password value of the pending attempt; updateLoginResult stores these on
	 * success, so they must match what was passed to login.
	 */
	private String currentAccount;
	private String currentPassword;

	private Handler uiHandler;
	private Context context;
	private Button loginButton;
	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化 MessageHub
		SXinEngine.getInstance().init();
		MessageHubHandler.getInstance().init();
		Intent intent = getIntent();
		context = this;
		paramLoginName = intent.getStringExtra("login_name");
		paramPassword = intent.getStringExtra("password");
		initView();

		// Handed to postToMainThread rather than called inline; it uses views that initView has
		// already bound.
		STHandlerThread.postToMainThread(new Runnable() {
			@Override
			public void run() {
				initConfiguration();
			}
		});

		// isLogin is reset here and in onStart; in this class only a successful updateLoginResult
		// sets it to true.
		AccountInformation.getInstance().isLogin = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		AccountInformation.getInstance().isLogin = false;
	}

	@Override
	protected void initView() {
		rootView = findViewById(R.id.root_view);
		if (StringUtil.isNullOrEmpty(paramLoginName)) {
			rootView.setVisibility(View.VISIBLE);
		} else {
			rootView.setVisibility(View.GONE);
		}
		setSTTitle(R.string.title_activity_login);

		cbRememberPwd = (CheckBox) findViewById(R.id.checkbox_login_password);
		etPhoneNumber = (EditText) findViewById(R.id.et_login_phone_number);
		etPhoneNumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the field on tap only while it still holds the hint string resource.
				String remind = getString(R.string.login_activity_acount_default_edt);
				if (etPhoneNumber.getText().toString().equals(remind))
					etPhoneNumber.setText("");

			}
		});
		etPassword = (EditText) findViewById(R.id.et_login_password);
		etPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (etPassword.getText().toString().equals("密码"))
					etPassword.setText("");

			}
		});
		loginButton = (Button) findViewById(R.id.btn_login);

		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = etPhoneNumber.getText().toString();
				String password = etPassword.getText().toString();
				// Hint text counts as empty, so an untouched field is rejected the same way as a
				// blank one.
				if (StringUtil.isNullOrEmpty(account) || account.equals("邮箱/手机号/阳光ID")) {
					new AlertDialog.Builder(LoginActivity.this).setTitle("温馨提示").setMessage("请输入手机号码")
							.setPositiveButton("确定", null).show();
				} else if (StringUtil.isNullOrEmpty(password) || password.equals("密码")) {
					new AlertDialog.Builder(LoginActivity.this).setTitle("温馨提示").setMessage("请输入登录密码")
							.setPositiveButton("确定", null).show();
				} else {
					UIHelper.HideSoftKeyboard(LoginActivity.this, rootView);
					currentAccount = account;
					AccountInformation accountInformation = AccountInformation.getInstance();
					// This is the fixed text that initConfiguration puts in the field when
					// remember-password is on. If it is left unchanged and a stored password
					// exists, the stored value is sent instead of hashing the placeholder.
					// Otherwise even this text is hashed like any other input.
					Boolean isInitialPassword = password.equals("///\\#$%-+~F0.2908");
					if (isInitialPassword && accountInformation != null
							&& !StringUtil.isNullOrEmpty(accountInformation.password))
						currentPassword = accountInformation.password;
					else
						currentPassword = AlgorithmHelper.md5(password);
					login(currentAccount, currentPassword);
				}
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
	 * Loads saved credentials. Only when both user name and password are stored does it fill the
	 * account field, restore the checkbox, insert the placeholder if remembering is on, and seed
	 * currentAccount and currentPassword. checkStartArgs runs in either branch unless an earlier
	 * step in the try block throws.
	 */
	void initConfiguration() {
		AccountInformation accountInformation = AccountInformation.getInstance();
		accountInformation.load();

		if (StringUtil.isNullOrEmpty(accountInformation.userName)
				|| StringUtil.isNullOrEmpty(accountInformation.password))
			checkStartArgs();
		else {
			try {
				etPhoneNumber.setText(accountInformation.userName);
				if (cbRememberPwd != null)
					cbRememberPwd.setChecked(accountInformation.rememberPassword);
				if (accountInformation.rememberPassword)
					((EditText) findViewById(R.id.et_login_password)).setText("///\\#$%-+~F0.2908");

				currentAccount = accountInformation.userName;
				currentPassword = accountInformation.password;

				checkStartArgs();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * With a login_name extra, this shows a non-cancelable progress dialog on the UI thread and
	 * takes the account from the extra. It neither starts loginTimer nor calls login itself.
	 */
	void checkStartArgs() {
		if (!StringUtil.isNullOrEmpty(paramLoginName)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog = DialogUtil.creatDialog(LoginActivity.this, "登录中", "登录中，请稍等");
					progressDialog.show();
					progressDialog.setCancelable(false);
					progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							progressDialog = null;
							loginTimer.stopTimer();
						}
					});

				}
			});
			currentAccount = paramLoginName;
			currentPassword = "<null>";
		}
	}

	void login(final String account, final String password) {
		progressDialog = DialogUtil.creatDialog(this, "登录中", "登录中，请稍等");
		progressDialog.show();
		// Not cancelable, so a touch outside cannot close it; onBackPressed handles Back
		// explicitly.
		progressDialog.setCancelable(false);
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				progressDialog = null;
				loginTimer.stopTimer();
			}
		});
		// 20 * 1000 = 20000 ms. If no result stops the timer first, onTimerExpired closes the
		// dialog and shows the timeout message.
		loginTimer.startTimer(20 * 1000, 0);
		if (cbRememberPwd != null) {
			AccountInformation accountInformation = AccountInformation.getInstance();
			// Only the checkbox state is recorded here; AccountInformation.save is called only on
			// a successful result.
			accountInformation.rememberPassword = cbRememberPwd.isChecked();
		}

		new Thread() {
			@Override
			public void run() {
				// The call blocks this new thread rather than the UI; updateLoginResult is the
				// method in this class that handles a LoginResp.
				SXinEngine.getInstance().login(account, password);
			}
		}.start();
		// Replaces the listener set above; with either one, a dismissal clears progressDialog and
		// stops the timer.
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (progressDialog != null)
					progressDialog = null;
				loginTimer.stopTimer();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// While an attempt is pending, Back only ends the wait locally: the timer stops and the
		// dialog closes, but the login thread is not interrupted.
		if (progressDialog != null) {
			loginTimer.stopTimer();
			progressDialog.dismiss();
			progressDialog = null;
		} else {
			super.onBackPressed();
			finish();
			// With no attempt pending, Back finishes the screen and ends the whole process.
			System.exit(0);
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}
	public void updateLoginResult(LoginResp resp) {
		// Stops the timer first, so a result that arrives near the 20 s mark is not followed by a
		// timeout dialog.
		loginTimer.stopTimer();
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (!resp.result) {
			if (!StringUtil.isNullOrEmpty(paramLoginName))
				finish();
			else
				new AlertDialog.Builder(LoginActivity.this).setTitle("温馨提示")
						.setMessage(resp.reason).setPositiveButton("确定", null)
						.show();
		} else{
			try {
				SharedPreferences sp = DorvarenApplicationContext.getDefaultPreference();
				// Records the last successful account under login_account in the default
				// preferences, separately from AccountInformation.save.
				sp.edit().putString("login_account", currentAccount).commit();

				AccountInformation accountInformation = AccountInformation.getInstance();
				accountInformation.userName = currentAccount;
				accountInformation.isLogin = true;
				accountInformation.password = currentPassword;
				accountInformation.save();
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, MainActivity.class);
				// If MainActivity is already in the task, the activities above it are cleared
				// instead of stacking a second copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent); // 登陆成功,进入系统
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

				finish();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Built when the activity object is constructed, using the looper of the constructing thread.
	 */
	private STimerHandler loginTimer = new STimerHandler(Looper.myLooper(), new STimerHandler.CallBack() {
		@Override
		public boolean onTimerExpired() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			new AlertDialog.Builder(LoginActivity.this).setTitle("温馨提示").setMessage("登录超时，请稍后重试")
					.setPositiveButton("确定", null).show();

			return false;
		}
	}, false);
	
	public void showForgetDialog(){
		// The view and dialog use the activity from DorvarenApplicationContext.getCurrentActivity
		// rather than this instance.
		View view = DorvarenApplicationContext.getCurrentActivity().getLayoutInflater()
				.inflate(R.layout.alert_dialog_forget_password, null);
		final Dialog dialog = new BaseDialog(DorvarenApplicationContext.getCurrentActivity(),
				R.style.SexSelectDialog, view);
		// Back cannot close the dialog; only the confirm button dismisses it.
		dialog.setCancelable(false);
		Button confirmBtn = (Button) view.findViewById(R.id.dialog_entry_group_chat_confirm_btn);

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
