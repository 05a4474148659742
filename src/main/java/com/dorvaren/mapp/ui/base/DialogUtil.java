/*
 * Shows three server-triggered prompts (forced group-chat entry, forced group-chat exit, going
 * offline) and builds a progress dialog. Each show method copies the field it needs from the
 * protocol message. It then posts a Runnable through STHandlerThread, so inflation and show() run
 * on the main thread. Each prompt is a non-cancelable BaseDialog with the same style. Click
 * handlers read DorvarenApplicationContext's current activity again when pressed, so they act on
 * the screen in front at that moment.
 */
package com.dorvaren.mapp.ui.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dorvaren.mapp.AccountInformation;
import com.dorvaren.mapp.R;
import com.dorvaren.mapp.app.DorvarenApplicationContext;
import com.dorvaren.mapp.message.SXinEngine;
import com.dorvaren.mapp.protocol.EntryGroupChatForced;
import com.dorvaren.mapp.protocol.ExitGroupChatForced;
import com.dorvaren.mapp.protocol.LogoutResp;
import com.dorvaren.mapp.sdk.platformtools.STHandlerThread;
import com.dorvaren.mapp.ui.ContactUI;
import com.dorvaren.mapp.ui.chatting.ChattingActivity;

/**
 * Static helpers that build the app's modal dialogs on whatever activity is current in
 * DorvarenApplicationContext.
 */
public class DialogUtil {
	
	
	public static void showEntryGroupChatForceDialog(EntryGroupChatForced entry){
		// The group name is copied out before posting, so the main-thread task holds only this
		// string and not the message object.
		final String name = entry.getGroupName();
		STHandlerThread.postToMainThread(new Runnable() {
            @Override
            public void run() {
            	
            	// The current activity is looked up when the task runs on the main thread, and
            	// both the inflater and the dialog's owner come from it.
            	LayoutInflater inflater = DorvarenApplicationContext.getCurrentActivity().getLayoutInflater();
            	View view = inflater.inflate(R.layout.alert_dialog_entry_group_chat_force, null);
            	final Dialog infoDialog = new BaseDialog(DorvarenApplicationContext.getCurrentActivity(), R.style.SexSelectDialog, view);
            	// Not cancelable: the back key and outside touches leave it open, so the user must
            	// pick confirm or cancel.
            	infoDialog.setCancelable(false);
  
				TextView entry_group_chat_tv = (TextView) view.findViewById(R.id.dialog_entry_group_chat_tv);
				// The prompt text is built around the group name taken from the message.
				entry_group_chat_tv.setText("你已经切进了：" + name + "，是否进入该群");
				Button dialog_entry_group_chat_confirm = (Button)view.findViewById(R.id.dialog_entry_group_chat_confirm_btn);
				dialog_entry_group_chat_confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is dismissed first, and then the current activity is read
						// again, so the check below sees whatever screen is in front at click
						// time.
						infoDialog.dismiss();

						// The chat screen opens only if it is not already in front. A live
						// ChattingActivity instance is brought to the front, and a new one
						// is started only when none exists.
						if(!(DorvarenApplicationContext.getCurrentActivity() instanceof ChattingActivity)){
				    		ChattingActivity instance = DorvarenApplicationContext.getInstanceOfChattingActivity();
				    		if(null != instance && !instance.isFinishing()){ // a chat left earlier stays listed, finished
				    			Intent intent = new Intent(DorvarenApplicationContext.getCurrentActivity(), ChattingActivity.class);
				    			DorvarenApplicationContext.getCurrentActivity().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
				    		}else{
				    			Intent intent =  new Intent();
				            	intent.setClass(DorvarenApplicationContext.getCurrentActivity(), ChattingActivity.class);
				            	DorvarenApplicationContext.getCurrentActivity().startActivity(intent);
				    		}
				    	}
					}
				});
				Button dialog_entry_group_chat_cancel = (Button)view.findViewById(R.id.dialog_entry_group_chat_cancel_btn);
				dialog_entry_group_chat_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Declining closes the chat screen only when it is the one in front; from
						// any other screen the click just dismisses the dialog.
						infoDialog.dismiss();
						if(DorvarenApplicationContext.getCurrentActivity() instanceof ChattingActivity){
				        	DorvarenApplicationContext.getCurrentActivity().finish();
				        }
						
					}
				});
				
				// The dialog is centred and uses the HeadImgDialog animation style, and these
				// window settings are applied before show().
				Window window = infoDialog.getWindow();
				window.setGravity(Gravity.CENTER);
				window.setWindowAnimations(R.style.HeadImgDialog);
            	infoDialog.show();
            }
        });
	}
	
	public static void showExitGroupChatForceDialog(ExitGroupChatForced force){
		// The exit reason from the message is shown as the dialog text unchanged.
		final String reason = force.mExitReason;
		STHandlerThread.postToMainThread(new Runnable() {
            @Override
            public void run() {
            	LayoutInflater inflater = DorvarenApplicationContext.getCurrentActivity().getLayoutInflater();
            	View view = inflater.inflate(R.layout.alert_dialog_exit_group_chat_force, null);
            	final Dialog infoDialog = new BaseDialog(DorvarenApplicationContext.getCurrentActivity(), R.style.SexSelectDialog, view);
            	infoDialog.setCancelable(false);
  
				TextView exit_group_chat_tv = (TextView) view.findViewById(R.id.dialog_exit_group_chat_tv);
				exit_group_chat_tv.setText(reason);
				
				Button dialog_exit_group_chat_confirm = (Button)view.findViewById(R.id.dialog_exit_group_chat_btn);
				dialog_exit_group_chat_confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						infoDialog.dismiss();
						// Confirming has three ordered effects: close the chat screen if it is in
						// front, reset the stored current group, then have ContactUI refresh.
						if(DorvarenApplicationContext.getCurrentActivity() instanceof ChattingActivity){
				        	DorvarenApplicationContext.getCurrentActivity().finish();
				        }
						
						AccountInformation info = AccountInformation.getInstance();
						info.groupInfo.GroupName = null;
						info.groupInfo.GroupNum = 0;
						
						// The refresh runs after the group name is set to null and the number to
						// 0, so ContactUI reads the cleared values.
						ContactUI ui = DorvarenApplicationContext.getInstanceOfContactUI();
						ui.updateCurrentGroup();
					}
				});
				
				Window window = infoDialog.getWindow();
				window.setGravity(Gravity.CENTER);
				window.setWindowAnimations(R.style.HeadImgDialog);
            	infoDialog.show();
            }
        });
	}
	
	public static void showOffLineDialog(LogoutResp logoutResp){
		// The logout response's result string becomes the reason text.
		final String result = logoutResp.result;
		STHandlerThread.postToMainThread(new Runnable() {
            @Override
            public void run() {
            	LayoutInflater inflater = DorvarenApplicationContext.getCurrentActivity().getLayoutInflater();
            	View view = inflater.inflate(R.layout.alert_dialog_off_line, null);
            	final Dialog offLineDialog = new BaseDialog(DorvarenApplicationContext.getCurrentActivity(), R.style.SexSelectDialog, view);
            	offLineDialog.setCancelable(false);
            	
            	TextView off_line_reason = (TextView)view.findViewById(R.id.dialog_off_line_reason_tv);  
				off_line_reason.setText(result);
				
				Button off_line_login = (Button)view.findViewById(R.id.dialog_off_line_login_btn);
				Button off_line_cancel = (Button)view.findViewById(R.id.dialog_off_line_cancel_btn);
				off_line_login.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) { 
						offLineDialog.dismiss();
						// Re-login runs in this order: initialise the engine, reconnect the
						// network, clear the offLine flag, then log in with the user name and
						// password kept in AccountInformation.
						SXinEngine.getInstance().init();
						// The offline push stopped the link: connecting again logs in with the stored account.
						SXinEngine.getInstance().tryReConnectNetwork();
						AccountInformation info = AccountInformation.getInstance();
						String password = info.password;
						String userName = info.userName;
						info.offLine = false;
						SXinEngine.getInstance().login(userName, password);
					}
				});
				off_line_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) { 
						offLineDialog.dismiss();
						// Cancel ends the app through DorvarenApplicationContext.exit() rather
						// than just closing the dialog.
						DorvarenApplicationContext.exit();
					}
				});
				Window window = offLineDialog.getWindow();
				window.setGravity(Gravity.CENTER);
				window.setWindowAnimations(R.style.HeadImgDialog);
				offLineDialog.show();
            }
        });
		
	}
	
	/**
	 * Builds a ProgressDialog but does not show it; the caller must call show(). The dialog is
	 * non-cancelable, yet the onKeyDown override still lets the back key close it, while outside
	 * touches do not.
	 */
	public static ProgressDialog creatDialog(Context context, final String title, final String message){
		ProgressDialog dialog = new ProgressDialog(context){
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				// Back dismisses the dialog directly, bypassing setCancelable(false), and the key
				// event is still passed on to the base class.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
				    dismiss();
				}
				return super.onKeyDown(keyCode, event);
			}
		};
		
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		return dialog;
	}
}
