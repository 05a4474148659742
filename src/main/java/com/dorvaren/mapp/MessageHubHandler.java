/*
 * Routes results from background work to whichever screen is currently in front. One shared
 * instance owns a background HandlerThread named MAPP. SendMessage wraps what, arg1, arg2 and obj
 * in a Message for that thread, and handleMessage picks a screen by what and an action by arg1. A
 * message whose target screen is not the current activity is dropped, except contact events, which
 * fall back to a stored ContactUI. init must run before SendMessage, or messages are lost.
 */
package com.dorvaren.mapp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.dorvaren.mapp.app.DorvarenApplicationContext;
import com.dorvaren.mapp.protocol.EditNickNameResp;
import com.dorvaren.mapp.protocol.FetchVehiclePositionResp;
import com.dorvaren.mapp.protocol.GetFriendsLocationResp;
import com.dorvaren.mapp.protocol.LoginResp;
import com.dorvaren.mapp.protocol.SwitchOverGroupResp;
import com.dorvaren.mapp.protocol.UploadPhoneBookResp;
import com.dorvaren.mapp.sdk.platformtools.STHandlerThread;
import com.dorvaren.mapp.storage.MsgInfo;
import com.dorvaren.mapp.ui.ContactUI;
import com.dorvaren.mapp.ui.MapUI;
import com.dorvaren.mapp.ui.chatting.ChattingActivity;
import com.dorvaren.mapp.ui.settings.SettingsEditNameUI;

import java.util.ArrayList;

import org.json.JSONException;

public class MessageHubHandler implements Handler.Callback {

	/**
	 * Values of msg.what, each naming the screen type that handleMessage delivers to.
	 */
	public static final int CONTACTUI_EVENT = 1;
	public static final int MAPUI_EVENT = 2;
	public static final int LOGINACTIVITY_EVENT = 3;
	public static final int CHATTINGACTIVITY_EVENT = 4;
	public static final int SETTINGSEDITNAMEUI_EVENT = 5;
	public static final int UPLOADCONTACT_EVENT = 6;
	private static MessageHubHandler messageHubHandler = null;

	private MessageHubHandler() {
	}

	/**
	 * Creates the single instance on the first call and returns that same one afterwards.
	 */
	public static MessageHubHandler getInstance() {
		if (null == messageHubHandler) {
			messageHubHandler = new MessageHubHandler();
			return messageHubHandler;
		} else {
			return messageHubHandler;
		}
	}

	/**
	 * Static and shared by all callers; it stays null until init runs.
	 */
	private static Handler myHandler = null;

	/**
	 * Creating the thread only while myHandler is null makes repeated init calls reuse the first
	 * thread. The handler uses the singleton as its callback, so handleMessage runs on the MAPP
	 * thread, not the UI thread.
	 */
	public void init() {
		if (null == myHandler) {
			HandlerThread htMessage = new HandlerThread("MAPP",
					android.os.Process.THREAD_PRIORITY_BACKGROUND);
			htMessage.start();
			Looper myLooper = htMessage.getLooper();
			myHandler = new Handler(myLooper, messageHubHandler);
		}
	}

	/**
	 * Message.obtain takes the handler as target. If init has not run, the target is null and
	 * sendToTarget throws NullPointerException; the catch then drops the message after the printed
	 * notice.
	 */
	public static void SendMessage(int what, int arg1, int arg2, Object obj) {
		if(myHandler == null){
			System.out.println("myHandler == null");
		}
		Message message = Message.obtain(myHandler, what, arg1, arg2, obj);
		try{
			message.sendToTarget();
		}catch(NullPointerException e){
			
		}
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		// A message with an unknown what falls through the switch and is still reported as handled
		// by the final return.
		switch (msg.what) {
		case CONTACTUI_EVENT:
			if (DorvarenApplicationContext.getCurrentActivity() instanceof ContactUI) {
				ContactUI contactUI = (ContactUI) DorvarenApplicationContext
						.getCurrentActivity();
				// obj must be the type each arg1 implies: an ArrayList for the group list, a
				// SwitchOverGroupResp for switching, and nothing for the current-group refresh.
				if (msg.arg1 == ContactUI.CONTACTUI_UPDATE_GROUP_LIST) {
					ArrayList groupList = (ArrayList) msg.obj;
					contactUI.updateGroupList(groupList);
				} else if (msg.arg1 == ContactUI.CONTACTUI_SWITCH_OVER_GROUP) {
					SwitchOverGroupResp switchOverGroupResp = (SwitchOverGroupResp) msg.obj;
					contactUI.switchOverGroup(switchOverGroupResp.result,
							switchOverGroupResp.reason);
				} else if (msg.arg1 == ContactUI.CONTACTUI_UPDATE_CURRENT_GROUP) {
					contactUI.updateCurrentGroup();
				}
			} else {
				// Example: arg1 CONTACTUI_UPDATE_GROUP_LIST while the map tab is in front reaches
				// this branch. The stored ContactUI, if any, only refreshes its current group, and
				// the list in obj is not applied.
				ContactUI contactUI = DorvarenApplicationContext
						.getInstanceOfContactUI();
				if (contactUI != null)
					contactUI.updateCurrentGroup();
			}
			break;
		case MAPUI_EVENT:
			if (DorvarenApplicationContext.getCurrentActivity() instanceof MapUI) {
				MapUI mapUI = (MapUI) DorvarenApplicationContext
						.getCurrentActivity();
				if (msg.arg1 == MapUI.SUNBOX_LOCATION) {
					FetchVehiclePositionResp vehiclePosition = (FetchVehiclePositionResp) msg.obj;
					// Any exception from the map updates is caught and printed, so a bad position
					// or friends response does not stop the MAPP thread.
					try {
						mapUI.positionChanged(vehiclePosition);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (msg.arg1 == MapUI.FRIENDS_LOCATION) {
					GetFriendsLocationResp getFriendsLocation = (GetFriendsLocationResp) msg.obj;
					try {
						mapUI.getFriendsLocation(getFriendsLocation);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case LOGINACTIVITY_EVENT:
			if (DorvarenApplicationContext.getCurrentActivity() instanceof AccountActivity) {
				final AccountActivity loginActivity = (AccountActivity) DorvarenApplicationContext
						.getCurrentActivity();
				final LoginResp resp = (LoginResp) msg.obj;
				// The login result is passed through STHandlerThread.postToMainThread, while the
				// other cases call their screens directly on this thread.
				STHandlerThread.postToMainThread(new Runnable() {
					public void run() {
						loginActivity.updateLoginResult(resp);
					}
				});
			}
			break;
		case CHATTINGACTIVITY_EVENT:
			if (DorvarenApplicationContext.getCurrentActivity() instanceof ChattingActivity) {
				ChattingActivity chattingActivity = (ChattingActivity) DorvarenApplicationContext
						.getCurrentActivity();
				// Only arg1 equal to 1 is acted on, and obj must then be the MsgInfo to scroll to.
				if (msg.arg1 == 1) {
					chattingActivity.scrollToMsg((MsgInfo) msg.obj);
				}
			}
			break;
		case SETTINGSEDITNAMEUI_EVENT:
			if (DorvarenApplicationContext.getCurrentActivity() instanceof SettingsEditNameUI) {
				SettingsEditNameUI settingsEditNameUI = (SettingsEditNameUI) DorvarenApplicationContext
						.getCurrentActivity();
				settingsEditNameUI.updateResult((EditNickNameResp) msg.obj);
			}
			break;
		case UPLOADCONTACT_EVENT:
			// Two upload screens share this event; whichever one is in front receives the
			// UploadPhoneBookResp.
			if (DorvarenApplicationContext.getCurrentActivity() instanceof UploadActivity) {
				UploadActivity uploadActivity = (UploadActivity) DorvarenApplicationContext
						.getCurrentActivity();
				uploadActivity.updateResult((UploadPhoneBookResp)msg.obj);		
			}else if(DorvarenApplicationContext.getCurrentActivity() instanceof AllUploadActivity){
				AllUploadActivity uploadActivity = (AllUploadActivity) DorvarenApplicationContext
						.getCurrentActivity();
				uploadActivity.updateResult((UploadPhoneBookResp)msg.obj);
			}
			break;
		}

		// Returning true tells the Handler the message is consumed, so the Handler's own
		// handleMessage is not called.
		return true;
	}
}
