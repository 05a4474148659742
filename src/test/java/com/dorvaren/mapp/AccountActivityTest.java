/*
 * Runs the login screen and the tabs screen under Robolectric against the server that
 * StubServerRule holds. Most tests log in through the rule's helpers and then check one of four
 * things: the AccountInformation singleton, the activity that MainActivity's LocalActivityManager
 * shows, the latest dialog from ShadowDialog, or which connection the server lists as online for
 * an account. Results that arrive on other threads are polled with StubServerRule.waitFor and a
 * Callable condition. The last two tests call AlarmerUtil and the frame readers directly.
 */
package com.dorvaren.mapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dorvaren.mapp.app.DorvarenApplicationContext;
import com.dorvaren.mapp.network.AlarmerUtil;
import com.dorvaren.mapp.network.NetworkAbstract;
import com.dorvaren.mapp.network.StreamUtil;
import com.dorvaren.mapp.ui.ContactUI;
import com.dorvaren.mapp.ui.MapUI;
import com.dorvaren.mapp.ui.SettingsUI;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pttserver.PttServer;

/** Log in (password, remembered, SSO), the forgot-password dialog, the link, the tabs screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
	/**
	 * JUnit builds a new test instance, and so a new rule, for each test.
	 */
	@Rule
	public StubServerRule ptt = new StubServerRule();

	/**
	 * After login the contacts tab is current, and each tab button click must swap the current
	 * child activity; the settings tab must sit at index 2 of the TabHost.
	 */
	@Test
	public void rightPasswordOpensTheTabsWhichSwitch() throws Exception {
		MainActivity main = ptt.login("13800000001", "123456");
		assertEquals("张三", AccountInformation.getInstance().nickName);
		assertEquals("车队一组", AccountInformation.getInstance().groupInfo.GroupName);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof ContactUI);
		main.findViewById(R.id.main_tab_map).performClick();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MapUI);
		main.findViewById(R.id.main_tab_settings).performClick();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof SettingsUI);
		assertEquals(2, main.getTabHost().getCurrentTab());
	}

	/**
	 * Destroying the settings tab with finish set to true must also drop its activity from
	 * MainActivity's private children set, which is read here by reflection.
	 */
	@Test
	public void aDestroyedSettingsTabLeavesTheTabsScreen() throws Exception {
		MainActivity main = ptt.login("13800000001", "123456");
		main.findViewById(R.id.main_tab_settings).performClick();
		Activity settings = main.getLocalActivityManager().getCurrentActivity();
		main.getLocalActivityManager().destroyActivity("Tab_Settings", true);
		Field children = MainActivity.class.getDeclaredField("children");
		children.setAccessible(true);
		assertFalse(((Set<?>) children.get(main)).contains(settings));
	}

	@Test
	public void wrongPasswordShowsTheServersReason() throws Exception {
		AccountActivity login = ptt.openLogin(null);
		ptt.submit(login, "13800000001", "654321");
		// ProgressDialog extends AlertDialog, so this condition passes over the login progress
		// dialog and waits for the refusal alert; the login screen must stay open afterwards.
		StubServerRule.waitFor("the refusal", new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
			}
		});
		assertEquals("密码错误", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertFalse(login.isFinishing());
	}

	@Test
	public void rememberedPasswordIsFilledInAndLogsIn() throws Exception {
		AccountActivity login = ptt.openLogin(null);
		((CheckBox) login.findViewById(R.id.checkbox_login_password)).setChecked(true);
		ptt.submit(login, "13800000001", "123456");
		ptt.waitForStarted(login);

		// A second login screen must fill in the number and keep the box checked, and a login
		// click with nothing typed must start MainActivity.
		AccountActivity again = ptt.openLogin(null);
		assertEquals("13800000001", ((EditText) again.findViewById(R.id.et_login_phone_number)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.checkbox_login_password)).isChecked());
		again.findViewById(R.id.btn_login).performClick();
		assertEquals(MainActivity.class.getName(), ptt.waitForStarted(again).getComponent().getClassName());
	}

	@Test
	public void ssoLoginWithLoginName() throws Exception {
		// With a login_name extra the screen logs in on its own, with no form filled in, and the
		// server must then list that account as online.
		AccountActivity login = ptt.openLogin(new Intent().putExtra("login_name", "13800000004"));
		assertEquals(MainActivity.class.getName(), ptt.waitForStarted(login).getComponent().getClassName());
		assertEquals("13800000004", ptt.server.online("13800000004").account.name);
	}

	@Test
	public void droppedConnectionLogsInAgain() throws Exception {
		ptt.login("13800000002", "123456");
		final PttServer.Connection first = ptt.server.online("13800000002");
		assertTrue(ptt.server.drop("13800000002"));
		// A new login shows as an online connection for the same number that is a different object
		// from the dropped one.
		StubServerRule.waitFor("the login on a new connection", new Callable<Boolean>() {
			public Boolean call() {
				PttServer.Connection now = ptt.server.online("13800000002");
				return now != null && now != first;
			}
		});
	}

	@Test
	public void forgotPasswordDialogOpensAndCloses() throws Exception {
		AccountActivity login = ptt.openLogin(null);
		// The forgot-password link opens a dialog, and that dialog's confirm button must close it
		// again.
		login.findViewById(R.id.forget_password).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.dialog_entry_group_chat_confirm_btn).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void repeatingAlarmBroadcastsItsAction() {
		// 30 * 1000 is 30000 ms; only the broadcast action of the next scheduled alarm is checked,
		// not its interval.
		AlarmerUtil.addRepeatingAlarm(RuntimeEnvironment.getApplication(), BroadcastReceiver.class,
				"com.dorvaren.mapp.HEARTBEAT", 30 * 1000);
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		PendingIntent operation = shadowOf(alarms).getNextScheduledAlarm().operation;
		assertEquals("com.dorvaren.mapp.HEARTBEAT", shadowOf(operation).getSavedIntent().getAction());
	}

	@Test
	public void framesAreReadWhateverTheStartOffset() throws Exception {
		final byte[] data = {1, 2, 3, 4, 5};
		// Given 2 and 3, both readers return the stream's first three bytes, so the 2 does not
		// make the read skip input. The anonymous NetworkAbstract subclass is how the test calls
		// that class's own getBytesFromIS.
		assertArrayEquals(new byte[] {1, 2, 3}, StreamUtil.getBytesFromIS(new ByteArrayInputStream(data), 2, 3, null));
		assertArrayEquals(new byte[] {1, 2, 3}, new NetworkAbstract() {
			byte[] read() throws IOException {
				return getBytesFromIS(new ByteArrayInputStream(data), 2, 3);
			}
		}.read());
	}
}
