/*
 * Drives the account settings screens end to end against the PttServer that the rule starts. Each
 * test logs in and opens the settings tab, then changes either the nickname or the password. Each
 * screen a tap opens is built from the intent the previous screen started, taken through next(),
 * so a tap that opens the wrong screen fails at once. Replies are awaited with
 * StubServerRule.waitFor inside alert() and toast(). Results are checked both on the screens and
 * in the server's account store.
 */
package com.dorvaren.mapp;

import static com.dorvaren.mapp.SettingsContactBackupTest.row;
import static com.dorvaren.mapp.SettingsContactBackupTest.rows;
import static com.dorvaren.mapp.SettingsContactBackupTest.summary;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvaren.mapp.app.DorvarenApplicationContext;
import com.dorvaren.mapp.ui.SettingsUI;
import com.dorvaren.mapp.ui.settings.SettingsAccountsUI;
import com.dorvaren.mapp.ui.settings.SettingsEditNameUI;
import com.dorvaren.mapp.ui.settings.SettingsEditPasswordUI;
import com.dorvaren.mapp.ui.settings.SettingsPersonalInfoUI;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Against the push-to-talk stand-in: the settings tab, the nickname change, the password change. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsAccountTest {
	/**
	 * Starts a fresh PttServer for each test and writes its port into the app's tcp_port setting
	 * before the test body runs.
	 */
	@Rule
	public StubServerRule ptt = new StubServerRule();

	@Test
	public void nicknameChangeReachesTheServerAndTheScreens() throws Exception {
		SettingsUI settings = settingsTab(ptt.login("13800000001", "123456"));
		EnterActivityTest.show("settings tab", settings.getWindow().getDecorView(), "target/settings.png");
		assertEquals("张三", text(settings, R.id.nick_name_tv));
		assertEquals("账号：13800000001", text(settings, R.id.user_name_tv));
		assertEquals(View.VISIBLE, settings.findViewById(R.id.user_name_tv).getVisibility());

		rows(settings).getChildAt(0).performClick();
		ActivityController<SettingsPersonalInfoUI> infoScreen = Robolectric.buildActivity(SettingsPersonalInfoUI.class, next(SettingsPersonalInfoUI.class)).setup();
		SettingsPersonalInfoUI info = infoScreen.get();
		EnterActivityTest.show("personal info", info.getWindow().getDecorView(), "target/settings-personal-info.png");
		assertEquals("张三", summary(row(info, "昵称")));
		assertEquals("13800000001", summary(row(info, "账号")));

		row(info, "昵称").performClick();
		SettingsEditNameUI edit = Robolectric.buildActivity(SettingsEditNameUI.class, next(SettingsEditNameUI.class)).setup().get();
		// The info screen is paused while the edit screen is on top and resumed at the end, so the
		// last assertion checks that resuming shows the new nickname.
		infoScreen.pause();
		EditText name = (EditText) edit.findViewById(R.id.settings_edit_name_et);
		assertEquals("张三", name.getText().toString());
		name.setText("张三丰");
		edit.findViewById(R.id.title_right_btn).performClick();
		assertEquals("修改成功！", shadowOf(alert()).getMessage().toString());
		// Reads the nickname from the server's own store, which proves the change was sent and not
		// only shown on the phone.
		assertEquals("张三丰", ptt.server.store.account("13800000001").nickname);

		infoScreen.resume();
		assertEquals("张三丰", summary(row(info, "昵称")));
	}

	@Test
	public void passwordChangeIsRefusedWithAWrongCurrentPasswordAndTakenWithTheRightOne() throws Exception {
		SettingsUI settings = settingsTab(ptt.login("13800000001", "123456"));
		rows(settings).getChildAt(0).performClick();
		Activity info = Robolectric.buildActivity(SettingsPersonalInfoUI.class, next(SettingsPersonalInfoUI.class)).setup().get();
		row(info, "账号").performClick();
		Activity accounts = Robolectric.buildActivity(SettingsAccountsUI.class, next(SettingsAccountsUI.class)).setup().get();
		row(accounts, "修改密码").performClick();
		final SettingsEditPasswordUI edit = Robolectric.buildActivity(SettingsEditPasswordUI.class, next(SettingsEditPasswordUI.class)).setup().get();

		save(edit, "000000", "abcdef");
		assertEquals("密码修改失败：当前密码错误", toast());
		// Passwords are stored as MD5 hashes, and a refused change leaves the original hash in
		// place.
		assertEquals(AlgorithmHelper.md5("123456"), ptt.server.store.account("13800000001").password);

		// Clears the refusal toast; otherwise toast() would return that text at once instead of
		// waiting for the reply to the second save.
		ShadowToast.reset();
		save(edit, "123456", "abcdef");
		assertEquals("密码修改成功", toast());
		// The screen finishes after the success toast, and waiting for that keeps the checks below
		// from running before the reply is fully handled.
		StubServerRule.waitFor("the screen to close", new Callable<Boolean>() {
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		assertEquals(AlgorithmHelper.md5("abcdef"), ptt.server.store.account("13800000001").password);
		assertEquals(AlgorithmHelper.md5("abcdef"), AccountInformation.getInstance().password);

		// A fresh login with the new password must reach MainActivity.
		AccountActivity login = ptt.openLogin(null);
		ptt.submit(login, "13800000001", "abcdef");
		assertEquals(MainActivity.class.getName(), ptt.waitForStarted(login).getComponent().getClassName());
	}

	private static SettingsUI settingsTab(MainActivity main) {
		main.findViewById(R.id.main_tab_settings).performClick();
		// The tab's screen is read from the app's current-activity record, not started from an
		// intent, so the cast assumes the click made SettingsUI current.
		return (SettingsUI) DorvarenApplicationContext.getCurrentActivity();
	}

	private static Intent next(Class<? extends Activity> expected) {
		// The application shadow queues intents started from any activity of the app, and each
		// call removes the one it returns, so calls must follow the taps in order.
		Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Both new-password fields get the same value, so only the current password decides whether
	 * the change is accepted.
	 */
	private static void save(Activity edit, String current, String fresh) {
		((EditText) edit.findViewById(R.id.settings_curr_pwd_et)).setText(current);
		((EditText) edit.findViewById(R.id.settings_new_pwd_et)).setText(fresh);
		((EditText) edit.findViewById(R.id.settings_new_pwd_agn_et)).setText(fresh);
		edit.findViewById(R.id.title_right_btn).performClick();
	}

	/** Waits for the server's answer shown as an alert. */
	private static AlertDialog alert() throws Exception {
		StubServerRule.waitFor("the alert", new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// ProgressDialog extends AlertDialog, so it is excluded; otherwise the progress
				// shown during the request would end the wait before the answer arrives.
				return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
			}
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Waits for the server's answer shown as a toast. */
	private static String toast() throws Exception {
		StubServerRule.waitFor("the toast", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}
}
