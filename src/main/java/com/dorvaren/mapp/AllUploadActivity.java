/*
 * Uploads the phone's contacts to the server and shows progress and the outcome on screen.
 * onCreate starts a looping animation and an AsyncTask that fetches the contact list through
 * PhoneBookHelper; when it finishes, doUpload sends the selected entries from a worker thread in
 * packages of at most 200 through SXinEngine.sendContact. Replies come in through updateResult,
 * which counts successful packages against packageCount and reports completion once all have
 * answered, or failure on the first failed reply. Every UI change goes through uiHandler messages,
 * and a timer started before sending reports a timeout failure if it expires first.
 */
package com.dorvaren.mapp;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaren.mapp.app.DorvarenApplicationContext;
import com.dorvaren.mapp.message.SXinEngine;
import com.dorvaren.mapp.protocol.PhoneBook;
import com.dorvaren.mapp.protocol.UploadPhoneBookReq;
import com.dorvaren.mapp.protocol.UploadPhoneBookResp;
import com.dorvaren.mapp.sdk.platformtools.STimerHandler;
import com.dorvaren.mapp.ui.base.STActivity;
import com.dorvaren.mapp.util.TextUtil;

import java.util.List;

public class AllUploadActivity extends STActivity {
	private int phoneCount;
	List<ContactItem> SelectedContacts;
	private PhoneBookHelper pbHelper;
	private TextView tvUploading;
	private ImageView ivUploading;

	/**
	 * Number of packages doUpload expects to send; updateResult compares receivePackageCount
	 * against it to know every reply is in.
	 */
	private int packageCount = 0;
	private int receivePackageCount = 0;
	private Handler uiHandler;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initUiInvoker();
		new LoadContactTask().execute();
	}

	protected int getLayoutId() {
		return R.layout.upload;
	}

	protected void initView() {
		tvUploading = (TextView) findViewById(R.id.tvUploading);
		ivUploading = (ImageView) findViewById(R.id.ivUploading);
		// The animation resource must be set as background first, because the cast below assumes
		// getBackground returns an AnimationDrawable.
		ivUploading.setBackgroundResource(R.drawable.uploading);

		// 通过 ImageView 对象拿到背景显示的 AnimationDrawable
		AnimationDrawable an = (AnimationDrawable) ivUploading.getBackground();

		an.setOneShot(false); //设为循环

		if (an.isRunning()) { //检测动画是否正在运行
			an.stop(); //停止动画
		}

		an.start(); //启动动画

		setSTTitle(R.string.settings_upload_contact);
		setTitleLeftBtn(R.drawable.title_btn_back, new View.OnClickListener() {

			public void onClick(View v) {
				hideSoftKeyboard();
				// pbHelper is created inside the background task, so it can still be null if back
				// is pressed early.
				if (pbHelper != null)
					pbHelper.setBreak();
				finish();
			}
		});
	}

	@SuppressLint("HandlerLeak")
	void initUiInvoker() {
		// A Handler built without a Looper binds to the calling thread, here the main thread from
		// onCreate, so worker-thread and timer code post here instead of touching views.
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case TaskType.NotifyProgressBar:
						updateProgressBar(msg.arg1);
						break;
					case TaskType.UploadPhonebookCompleted:
		                // This text is replaced straight away by the success message set in
		                // showUploadResult.
		                updateProgressBar(+100);
						showUploadResult(true, "上传成功\n本次更新"+msg.arg1+"条数据", msg.arg1);
						break;
					case TaskType.Error:
						showUploadResult(false, "上传失败(未知原因)", -1);
						break;
					case TaskType.UploadPhonebookFailed:
						String faildMsg = null;
						if (msg.obj != null)
							faildMsg = msg.obj.toString();
						if (faildMsg != null)
							showUploadResult(false, "上传失败(" + faildMsg + ")", -1);
						else
							showUploadResult(false, "上传失败", -1);
						break;
					case TaskType.GetContactsFailed:
						showUploadResult(false, "上传失败(获取通讯录数据失败)", -1);
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			}

		};
	}
	private void updateProgressBar(int proValue)
	{
		tvUploading.setText("上传中\n（"+proValue+"%）");
	}

	/**
	 * On failure a null or empty msg falls back to the generic failure text; on success the text
	 * is built from num.
	 */
	private void showUploadResult(boolean bResult, String msg, int num) {
		AnimationDrawable an = (AnimationDrawable) ivUploading.getBackground();
		if (an.isRunning()) {
			an.stop();
		}
		if (!bResult) {
			ivUploading.setBackgroundResource(R.drawable.icon_upload_bad);
			if (!TextUtil.isNullOrEmpty(msg))
				tvUploading.setText(msg);
			else
				tvUploading.setText("上传失败");
		}else{
			ivUploading.setBackgroundResource(R.drawable.icon_upload_ok);
			tvUploading.setText("上传成功\n本次更新"+num+"条数据");
		}
	}

	class LoadContactTask extends AsyncTask<Void, Void, Void> {

		protected void onPreExecute() {
		}

		protected void onPostExecute(Void result) {
			// Skips the upload if the user has already left the screen while contacts were
			// loading.
			if (!isFinishing())
				doUpload();
		}

		protected Void doInBackground(Void... params) {
			pbHelper = new PhoneBookHelper(DorvarenApplicationContext.getContext());
			try {
				// If this throws, SelectedContacts stays null, and the size() call in doUpload
				// then fails inside its try, which reports GetContactsFailed.
				SelectedContacts = pbHelper.getAllContacts(uiHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	private static final int MAX_PHONE_COUNT = 200;
	private void doUpload()
	{
		new Thread(){
			public void run() {
				try {
					uploadTimer.startTimer(20000, 0L); // before any package, so no reply comes first
					phoneCount = SelectedContacts.size();
					// packageCount is phoneCount divided by 200 rounded up, with at least one: 400
					// gives 2, 450 gives 3, 0 gives 1.
					if (phoneCount>0 && (phoneCount%MAX_PHONE_COUNT==0))
						packageCount = phoneCount/MAX_PHONE_COUNT;
					else
					{
						packageCount = phoneCount/MAX_PHONE_COUNT;
						packageCount ++;
					}
					int n=0;
					// Starts at 2 for the first package; once that is sent, every later package,
					// including the remainder, carries 1.
					int action=2;
					UploadPhoneBookReq req = new UploadPhoneBookReq();
					for (int i = 0; i < SelectedContacts.size(); i++) {
						if (SelectedContacts.get(i).isSelected) {
							PhoneBook pb = new PhoneBook();
							pb.name = SelectedContacts.get(i).name;
							pb.addPhone(SelectedContacts.get(i).phone);
							req.addPhoneBook(pb);
							n++;
							if (n%MAX_PHONE_COUNT==0)
							{
								//每次至多发送200条，首包之后的包改用另一种action
								req.action = action;
								if (action==2)
									action = 1;
								SXinEngine.getInstance().sendContact(req);
								// req is reused, so clearing it after each send keeps the next
								// package from repeating earlier entries.
								req.clear();
							}
						}
					}
					// With 450 selected, this sends 200 (action 2), then 200 (action 1), then this
					// remainder of 50 (action 1). With none selected one empty package goes out,
					// the one that packageCount counts.
					if (n%MAX_PHONE_COUNT!=0 || n==0)//数据条数不是200整数倍，发送余下不够200的数据
					{
						req.action = action;
						SXinEngine.getInstance().sendContact(req);
						req.clear();//发送之后clear
					}
				}
				catch (Exception ex) {
					// Stopping the timer here keeps it from later reporting a timeout on top of
					// this error.
					uploadTimer.stopTimer();
					Message msg = new Message();
					msg.what = TaskType.GetContactsFailed;
					msg.obj = ex.toString();
					uiHandler.sendMessage(msg);
					ex.printStackTrace();
				} 
			}
		}.start();
	}

	/**
	 * Looper.myLooper() is read during field initialization, while the activity is being
	 * constructed on the main thread.
	 */
	private STimerHandler uploadTimer = new STimerHandler(Looper.myLooper(), new STimerHandler.CallBack() {

		public boolean onTimerExpired() {
			Message msg = new Message();
			msg.what = TaskType.UploadPhonebookFailed;
			msg.obj = "上传超时";
			uiHandler.sendMessage(msg);
			return false;
		}
	}, false);
    
	/**
	 * Called once per reply. A success is only counted until the count reaches packageCount; then
	 * completion is reported with phoneCount as the number updated. Any failed reply reports the
	 * server's reason at once and stops the timer, without waiting for the other packages.
	 */
	public void updateResult(UploadPhoneBookResp resp)
	{
		if (resp.result)
		{
			receivePackageCount++;
			if (receivePackageCount==packageCount)//所有响应都返回
			{
				//上传成功
				Message msg = new Message();
				msg.what = TaskType.UploadPhonebookCompleted;
				msg.arg1 = phoneCount;
				uiHandler.sendMessage(msg);
				uploadTimer.stopTimer();
			}
		}
		else //上传失败
		{
			Message msg = new Message();
			msg.what = TaskType.UploadPhonebookFailed;
			msg.obj = resp.reason;
			uiHandler.sendMessage(msg);
			uploadTimer.stopTimer();
		}
	}
}
