/*
 * Shows an email field plus a title button that opens a modal dialog for entering a numeric code.
 * Both the email field and the dialog's code field start inert: the first tap clears the text and
 * enables editing, tracked by editable and verEditable. The dialog closes only through its own
 * button, which also resets verEditable so that a later dialog's field is cleared on its first
 * tap.
 */
package com.dorvaren.mapp.ui.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.dorvaren.mapp.R;
import com.dorvaren.mapp.ui.base.BaseDialog;
import com.dorvaren.mapp.ui.base.STActivity;

public class SettingsBindMailUI extends STActivity{

	private EditText mailET;
	
	/**
	 * Never reset once true, so the email field is cleared only on its first tap during this
	 * activity's life.
	 */
	private boolean editable = false;	
	/**
	 * Shared by every dialog this activity opens, which is why the dialog's button sets it back to
	 * false.
	 */
	private boolean verEditable = false;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	protected void initView() {
		setSTTitle(R.string.settings_bind_email);
		setTitleLeftBtn(R.drawable.title_btn_back, new OnClickListener() {
			public void onClick(View v) {
				SettingsBindMailUI.this.hideSoftKeyboard();
				SettingsBindMailUI.this.finish();
			}
		});
		setTitleRightBtn(R.drawable.title_text_sign_complete_icon, new OnClickListener() {
			public void onClick(View v) {
				SettingsBindMailUI.this.hideSoftKeyboard();
				showBindDialog();
			}
		});
		
		mailET = (EditText)findViewById(R.id.settings_contact_bind_mail_et);
		mailET.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(!editable){
					editable = true;
					mailET.setText("");
					mailET.setFocusableInTouchMode(true);//设定View 能触摸获取焦点
					mailET.setFocusable(true);//设定点击后， 能和文字一同获取焦点
					mailET.setEnabled(true);
					System.out.println(mailET.requestFocus());
				}
			}
		});
	}

	protected int getLayoutId() {
		return R.layout.activity_settings_contact_bind_mail;
	}
	
	public void showBindDialog() {
		View bindMailView = getLayoutInflater().inflate(R.layout.alert_dialog_contact_bind_mail, null);
		final Dialog bindDialog = new BaseDialog(this, R.style.SexSelectDialog, bindMailView);
		Window window = bindDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.BindMailDialog);
		bindDialog.show();
		// Not cancelable, so the back key does not close the dialog; only the button below
		// dismisses it.
		bindDialog.setCancelable(false);
		
		final EditText verCodeET = (EditText)bindMailView.findViewById(R.id.dialog_bind_mail_et);
		verCodeET.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(!verEditable){
					verEditable = true;
					verCodeET.setText("");
					// Once the field is opened for input, its keyboard is switched to digits.
					verCodeET.setInputType(InputType.TYPE_CLASS_NUMBER);
					verCodeET.setFocusable(true);
					verCodeET.setEnabled(true);
				}
			}
		});
		
		Button conBtn = (Button)bindMailView.findViewById(R.id.dialog_bind_mail_btn);
		conBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				bindDialog.dismiss();
				verEditable = false;
			}
		});
	}
}
