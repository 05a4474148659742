/*
 * Uploads the contacts marked selected in the list taken from SettingsSelectContactUI, showing an
 * animation and then a result. doUpload, on a background thread, counts the selected contacts,
 * works out how many packages of up to 200 it will send, and passes each to
 * SXinEngine.sendContact. updateResult counts successful replies and posts completion when every
 * package is acknowledged. A failed reply, a thrown exception or the 20-second timer posts a
 * failure instead, and uiHandler shows each outcome.
 */
package com.dorvaren.mapp;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaren.mapp.app.DorvarenApplicationContext;
import com.dorvaren.mapp.message.SXinEngine;
import com.dorvaren.mapp.protocol.PhoneBook;
import com.dorvaren.mapp.protocol.UploadPhoneBookReq;
import com.dorvaren.mapp.protocol.UploadPhoneBookResp;
import com.dorvaren.mapp.sdk.platformtools.STimerHandler;
import com.dorvaren.mapp.ui.base.STActivity;
import com.dorvaren.mapp.ui.settings.SettingsSelectContactUI;
import com.dorvaren.mapp.util.TextUtil;

import java.util.List;

public class UploadActivity extends STActivity {
	/**
	 * Most contacts in one request; one package goes out per 200 selected, plus one for any
	 * remainder.
	 */
	private static final int	MAX_PHONE_COUNT	= 200;
	private Handler				uiHandler;
	private WebServiceHelper	wsHelper;
	List<ContactItem> SelectedContacts;
	private ImageView ivUploading;
	private TextView tvUploading;

	/**
	 * Written by the upload thread; updateResult posts completion once receivePackageCount reaches
	 * packageCount.
	 */
	private int packageCount = 0;
	private int receivePackageCount = 0;
	private int phoneCount;
	private View aboutButton, accountButton, exitButton, rootView;
	private Button confirmButton;
	/**
	 * Built with the looper of the thread creating the activity; on expiry it posts
	 * UploadPhonebookFailed with a timeout text through uiHandler.
	 */
	private STimerHandler uploadTimer = new STimerHandler(Looper.myLooper(), new STimerHandler.CallBack() {

        @Override
        public boolean onTimerExpired() {
			Message msg = new Message();
			msg.what = TaskType.UploadPhonebookFailed;
			msg.obj = "上传超时";
			uiHandler.sendMessage(msg);
            return false;
        }
    }, false);

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		initUiInvoker();

		// A null list makes the upload thread throw, which is caught and shown as
		// GetContactsFailed.
		SelectedContacts = SettingsSelectContactUI.SelectedContacts;

		// The replies go to the current activity, and one may come before onResume makes this it.
		DorvarenApplicationContext.setCurrentActivity(this);
		// Runs after initUiInvoker, because the upload thread and the timer post to uiHandler.
		doUpload();

	}

	@Override
	protected int getLayoutId() {
		return R.layout.upload;
	}

	@Override
	protected void initView() {
		tvUploading = (TextView)findViewById(R.id.tvUploading);
		ivUploading = (ImageView) findViewById(R.id.ivUploading);
		ivUploading.setBackgroundResource(R.drawable.uploading);
		AnimationDrawable an = (AnimationDrawable) ivUploading.getBackground();
		an.setOneShot(false);
		if (an.isRunning()) {
			an.stop();
		}
		an.start();
		setSTTitle(R.string.settings_upload_contact);
		setTitleLeftBtn(R.drawable.title_btn_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				finish();
			}
		});
	}
	
	void initUiInvoker() {
		// Created without a looper argument, the Handler binds to the main thread running
		// onCreate, so results posted from the upload thread or updateResult are shown on the UI
		// thread.
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case TaskType.UploadPhonebookCompleted:
					showUploadResult(true, "上传成功\n本次更新" + msg.arg1+"条数据" , msg.arg1);
					break;
				case TaskType.UploadPhonebookFailed:
					String faildMsg = null;
					if (msg.obj != null)
						faildMsg = msg.obj.toString();
					if (faildMsg != null)
						showUploadResult(false, "上传失败(" + faildMsg + ")" , -1);
					else
						showUploadResult(false, "上传失败", -1);
					break;
				case TaskType.GetContactsFailed:
					showUploadResult(false, "上传失败(获取通讯录数据失败)", -1);
					break;
				case TaskType.Error:
					showUploadResult(false, "上传失败(未知原因)", -1);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}

		};
	}

	/**
	 * Stops the animation, then swaps in a success or failure icon; the phoneCount parameter hides
	 * the field and is read only on success.
	 */
	private void showUploadResult(boolean result, String text, int phoneCount) {
		AnimationDrawable an = (AnimationDrawable) ivUploading.getBackground();
		if (an.isRunning()) {
			an.stop();
		}

		if (!result) {
			ivUploading.setBackgroundResource(R.drawable.icon_upload_bad);
			if (!TextUtil.isNullOrEmpty(text))
				tvUploading.setText(text);
			else
				tvUploading.setText("上传失败");
		} else {
			ivUploading.setBackgroundResource(R.drawable.icon_upload_ok);
			tvUploading.setText("上传成功\n本次更新" + phoneCount + "条数据");
		}
	}

	private void doUpload() {

		new Thread() {
			public void run() {
				try {
					// The 20-second timeout starts before any package goes out, so that a reply
					// cannot come before it. updateResult stops it.
					uploadTimer.startTimer(20000L, 0L);
					int selectedCount = 0;
					for(int i = 0; i < SelectedContacts.size(); i ++)
					{
						if(SelectedContacts.get(i).isSelected)
							selectedCount ++;
					}
					phoneCount = selectedCount;
					// One package per full 200 plus one for the rest: 450 gives 2 + 1 = 3, 400
					// gives exactly 2, and 0 gives 0 + 1 = 1, the empty package sent below.
					if ( selectedCount > 0 && selectedCount % MAX_PHONE_COUNT == 0)
						packageCount = selectedCount / MAX_PHONE_COUNT;
					else
					{
						packageCount = selectedCount / MAX_PHONE_COUNT;
						packageCount +=1;
					}

					// contacts are sent in packages of MAX_PHONE_COUNT; the first package uses action 2, the rest action 1
					UploadPhoneBookReq req = new UploadPhoneBookReq();
					int contactCount = 0;
					// 2 marks the first package sent; it changes to 1 after the first full package
					// goes out.
					int action = 2;
					for (int i = 0; i < SelectedContacts.size(); i++)
					{
						if(SelectedContacts.get(i).isSelected)
						{
							PhoneBook phoneBook = new PhoneBook();
							phoneBook.name = SelectedContacts.get(i).name;
							phoneBook.addPhone(SelectedContacts.get(i).phone);

							req.addPhoneBook(phoneBook);
							contactCount ++;
							if(contactCount % MAX_PHONE_COUNT == 0)
							{
								req.action = action;
								if(action == 2)
									action = 1;

								SXinEngine.getInstance().sendContact(req);
								req.clear();
							}
						}
					}

					// Sends the partial last package, or the one empty package when none is
					// selected. An exact multiple of 200 sends nothing more here, which keeps the
					// sent count equal to packageCount.
					if(contactCount % MAX_PHONE_COUNT != 0 || contactCount == 0)
					{
						// Carries 2 when no full package went out before, so this is then the
						// first.
						req.action = action;

						SXinEngine.getInstance().sendContact(req);
						req.clear();
					}

				} catch (Exception ex) {
					// Stops the timer so it cannot post a timeout failure over this one.
					uploadTimer.stopTimer();
					Message msg = new Message();
					msg.what = TaskType.GetContactsFailed;
					msg.obj = ex.toString();
					uiHandler.sendMessage(msg);
					ex.printStackTrace();
				}

			};
		}.start();
	}


	/**
	 * Counts successful replies and posts completion, with the selected count in arg1, only when
	 * the count reaches packageCount: with 450 selected, the third success does it.
	 */
	public void updateResult(UploadPhoneBookResp resp)
	{
		if(resp.result)
		{
			receivePackageCount ++;
			if(receivePackageCount == packageCount)
			{
				Message msg = new Message();
				msg.what = TaskType.UploadPhonebookCompleted;
				msg.arg1 = phoneCount;
				uiHandler.sendMessage(msg);
				uploadTimer.stopTimer();
			}
		}
		else
		{
			// One failed reply posts the failure at once, with the reply's reason, however many
			// packages had succeeded.
			Message msg = new Message();
			msg.what = TaskType.UploadPhonebookFailed;
			msg.obj = resp.reason;
			uiHandler.sendMessage(msg);
			uploadTimer.stopTimer();
		}
	}
}
