/*
 * Walks the contact settings screens from the contact screen to the backup entry and then to the
 * backup options. There the auto-backup switch adds and removes rows. A backup time is picked on a
 * further screen and handed back as an activity result. The static helpers rows(), row() and
 * summary() find preference rows by title in the list view, and the other settings tests use them
 * too.
 */
package com.dorvaren.mapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dorvaren.mapp.ui.base.preference.STSwitchButtonPreference;
import com.dorvaren.mapp.ui.settings.SettingsBackupTimeUI;
import com.dorvaren.mapp.ui.settings.SettingsContactBackupEntryUI;
import com.dorvaren.mapp.ui.settings.SettingsContactBackupUI;
import com.dorvaren.mapp.ui.settings.SettingsContactUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Contact settings, backup entry, the auto switch adding and removing its rows, the backup time coming back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsContactBackupTest {

	@Test
	public void autoSwitchAddsAndRemovesRowsAndTheTimeComesBack() {
		Activity contact = Robolectric.buildActivity(SettingsContactUI.class).setup().get();
		Activity entry = open(contact, "通讯录备份", SettingsContactBackupEntryUI.class);
		row(entry, "备份选项").performClick();
		ActivityController<SettingsContactBackupUI> backupScreen = Robolectric.buildActivity(SettingsContactBackupUI.class, shadowOf(entry).getNextStartedActivity()).setup();
		SettingsContactBackupUI backup = backupScreen.get();
		// With the switch off there is only the auto-backup row; turning it on adds four rows.
		// Turning it off again must remove all four, including the preference keyed
		// settings_contact_backup_time.
		assertEquals(1, rows(backup).getChildCount());

		row(backup, "自动备份").performClick();
		EnterActivityTest.show("backup options", backup.getWindow().getDecorView(), "target/settings-backup.png");
		assertEquals(5, rows(backup).getChildCount());

		row(backup, "备份时间").performClick();
		// Keeps the started-for-result intent, because receiveResult below matches the result to
		// its request by this same intent.
		Intent timeIntent = shadowOf(backup).getNextStartedActivityForResult().intent;
		// Pausing here and resuming after the result mirrors the return from the time screen, so
		// the row summary is expected to refresh on resume.
		backupScreen.pause();
		Activity time = Robolectric.buildActivity(SettingsBackupTimeUI.class, timeIntent).setup().get();
		pick(time, "开始时间", 8, 5);
		pick(time, "结束时间", 22, 30);
		time.findViewById(R.id.title_left_btn).performClick();
		assertEquals(1, shadowOf(time).getResultCode());
		Intent result = shadowOf(time).getResultIntent();
		// Hours and minutes are zero-padded to two digits and joined start-dash-end: 8 and 5 give
		// 08:05, and 22 and 30 give 22:30.
		assertEquals("08:05-22:30", result.getStringExtra("time"));

		shadowOf(backup).receiveResult(timeIntent, 1, result);
		backupScreen.resume();
		assertEquals("08:05-22:30", summary(row(backup, "备份时间")));

		row(backup, "自动备份").performClick();
		assertEquals(1, rows(backup).getChildCount());
		assertNull(backup.findPreference("settings_contact_backup_time"));
	}

	@Test
	public void aSwitchRowMadeAgainTakesItsToggles() {
		SettingsContactBackupUI backup = Robolectric.buildActivity(SettingsContactBackupUI.class).setup().get();
		row(backup, "自动备份").performClick();
		STSwitchButtonPreference wifi = (STSwitchButtonPreference) backup.findPreference("settings_contact_backup_wifi");
		// Removing and re-adding the same preference object makes the list build a new row for it,
		// and a click on that row's switch must still reach the object.
		backup.removePreference(wifi);
		backup.addPreference(wifi);
		row(backup, "仅在WiFi下备份").findViewById(R.id.switchbutton).performClick();
		// The switch is assumed to start unchecked, so one click leaves it checked.
		assertTrue(wifi.isChecked());
	}

	/** Taps the row titled {@code title} and starts the screen it opened. */
	private static Activity open(Activity from, String title, Class<? extends Activity> expected) {
		row(from, title).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	private static void pick(Activity time, String title, int hour, int minute) {
		row(time, title).performClick();
		// Assumes the row click shows the time picker dialog at once, making it the latest dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		TimePicker picker = (TimePicker) dialog.findViewById(R.id.contact_backup_time_picker);
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
		dialog.findViewById(R.id.contact_backup_time_confirm).performClick();
	}

	static ViewGroup rows(Activity screen) {
		return (ViewGroup) screen.findViewById(android.R.id.list);
	}

	/**
	 * Only rows attached to the list are searched, so a row scrolled out of view is not found.
	 * Rows without a title view are skipped, and a title that matches no row fails with an
	 * AssertionError.
	 */
	static View row(Activity screen, String title) {
		ViewGroup rows = rows(screen);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView titleView = (TextView) rows.getChildAt(i).findViewById(android.R.id.title);
			if (titleView != null && title.contentEquals(titleView.getText())) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + title);
	}

	static String summary(View row) {
		return ((TextView) row.findViewById(android.R.id.summary)).getText().toString();
	}
}
