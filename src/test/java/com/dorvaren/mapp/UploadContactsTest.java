/*
 * Uploads phone contacts through the settings screens to the PttServer that the rule starts, then
 * reads that server's phone book for the logged-in account. openConfirm() logs in and opens the
 * confirm screen. One of its buttons leads to a selection screen and then UploadActivity; the
 * other leads straight to AllUploadActivity. result() waits until the upload screen's text shows
 * success or failure. The last test calls PhoneBookHelper.deleteAllContacts directly against the
 * contacts provider.
 */
package com.dorvaren.mapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvaren.mapp.protocol.PhoneBook;
import com.dorvaren.mapp.sdk.TestContactsProvider;
import com.dorvaren.mapp.ui.settings.SettingsSelectContactUI;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Contact upload from the Settings tab, the selection and all contacts, to the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadContactsTest {
	@Rule
	public StubServerRule ptt = new StubServerRule();

	/**
	 * JUnit creates a new test instance for each test method, so each test installs and fills its
	 * own contacts provider.
	 */
	private final TestContactsProvider phone = TestContactsProvider.install();

	@Test
	public void twoOfThreeSelectedAreUploaded() throws Exception {
		phone.addContact("刘一", "13900000001");
		phone.addContact("陈二", "13900000002");
		phone.addContact("孙七", "13900000003");
		openConfirm().findViewById(R.id.btnConfirmUpload).performClick();
		SettingsSelectContactUI select = start(SettingsSelectContactUI.class);
		View loading = select.findViewById(R.id.loading_ll);
		// The selection screen hides its loading view once contacts are read, and clicking list
		// rows before then would find no items.
		StubServerRule.waitFor("the contacts", () -> loading.getVisibility() == View.GONE);
		EnterActivityTest.show("select", select.getWindow().getDecorView(), "target/upload-select.png");
		ListView list = (ListView) select.findViewById(R.id.contact_lv);
		// Unticks the second of the three contacts, so only the first and third are uploaded, in
		// that order on the server.
		list.performItemClick(list.getChildAt(1), 1, 0);
		EnterActivityTest.show("select, one unticked", select.getWindow().getDecorView(), "target/upload-select2.png");
		select.findViewById(R.id.title_right_btn).performClick();

		assertEquals("上传成功\n本次更新2条数据", result(start(UploadActivity.class)));
		List<PhoneBook> book = ptt.server.phoneBook("13800000001");
		assertEquals(2, book.size());
		assertEquals("刘一", book.get(0).name);
		assertEquals("13900000003", book.get(1).phoneNumbers.get(0));
	}

	@Test
	public void allOf250GoInTwoBatches() throws Exception {
		for (int i = 0; i < 250; i++) {
			phone.addContact("联系人" + i, String.valueOf(13900000000L + i));
		}
		openConfirm().findViewById(R.id.btn_select_upload).performClick();
		// success needs both batches acknowledged; action 2 then 1 leaves all 250 on the server
		assertEquals("上传成功\n本次更新250条数据", result(start(AllUploadActivity.class)));
		assertEquals(250, ptt.server.phoneBook("13800000001").size());
	}

	@Test
	public void aRefusalShowsTheServersReason() throws Exception {
		phone.addContact("刘一", "13900000001");
		// Connects without logging in, so the server refuses the upload and the screen shows the
		// server's reason.
		ptt.openLogin(null); // connected, but not logged in
		Robolectric.buildActivity(ConfirmActivity.class).setup().get().findViewById(R.id.btn_select_upload).performClick();
		assertEquals("上传失败(未登录)", result(start(AllUploadActivity.class)));
	}

	@Test
	public void backWhileReadingUploadsNothing() throws Exception {
		phone.addContact("刘一", "13900000001");
		openConfirm().findViewById(R.id.btn_select_upload).performClick();
		PausedExecutorService reading = new PausedExecutorService();
		// AsyncTask work now queues on this executor and runs only at runAll(), so the back press
		// lands before any contact is read.
		ShadowPausedAsyncTask.overrideExecutor(reading);
		AllUploadActivity all = start(AllUploadActivity.class);
		all.findViewById(R.id.title_left_btn).performClick(); // before the contacts are read
		reading.runAll();
		// SelectedContacts turning non-null is taken as the sign that reading has ended.
		StubServerRule.waitFor("the reading to end", () -> all.SelectedContacts != null);
		// An upload that should not happen leaves nothing to wait for, so a short pause gives any
		// upload that did start time to reach the server before the empty phone book is asserted.
		Thread.sleep(300);
		assertTrue(all.isFinishing());
		assertEquals(0, ptt.server.phoneBook("13800000001").size());
	}

	@Test
	public void noContactsReportsNone() throws Exception {
		openConfirm().findViewById(R.id.btn_select_upload).performClick();
		// With no contacts, the upload still reports success, with a count of zero.
		assertEquals("上传成功\n本次更新0条数据", result(start(AllUploadActivity.class)));
	}

	@Test
	public void deleteAllContactsDeletesEachRawContactOfAJoinedContact() {
		long first = phone.addContact("刘一", "13900000001");
		long second = phone.addContact("刘一", "13900000002");
		ContentValues joined = new ContentValues();
		joined.put(RawContacts.CONTACT_ID, first);
		// Setting the second raw contact's CONTACT_ID to the first joins both under one contact,
		// so a count of zero proves that both raw contacts were deleted.
		phone.update(ContentUris.withAppendedId(RawContacts.CONTENT_URI, second), joined, null, null);
		new PhoneBookHelper(RuntimeEnvironment.getApplication()).deleteAllContacts();
		assertEquals(0, phone.query(RawContacts.CONTENT_URI, null, null, null, null).getCount());
	}

	/** Logs in, opens the Settings tab and taps its contact upload row. */
	private ConfirmActivity openConfirm() throws Exception {
		MainActivity main = ptt.login("13800000001", "123456");
		main.findViewById(R.id.main_tab_settings).performClick();
		// The settings tab runs inside MainActivity's local activity manager, so its screen is
		// taken from there.
		Activity settings = main.getLocalActivityManager().getCurrentActivity();
		EnterActivityTest.show("settings", settings.getWindow().getDecorView(), "target/upload-settings.png");
		SettingsContactBackupTest.row(settings, "上传通讯录").performClick();
		ConfirmActivity confirm = start(ConfirmActivity.class);
		EnterActivityTest.show("confirm", confirm.getWindow().getDecorView(), "target/upload-confirm.png");
		return confirm;
	}

	/** Starts the screen the last tap opened. */
	private static <T extends Activity> T start(Class<T> screen) {
		// Each call removes the returned intent from the app's queue, so calls must match the taps
		// one for one.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Waits for the upload screen's outcome and returns its text. */
	private static String result(Activity upload) throws Exception {
		TextView text = (TextView) upload.findViewById(R.id.tvUploading);
		// The text shown while uploading starts with neither prefix, so the wait ends only on an
		// outcome.
		StubServerRule.waitFor("the upload", () -> text.getText().toString().startsWith("上传成功") || text.getText().toString().startsWith("上传失败"));
		EnterActivityTest.show("upload", upload.getWindow().getDecorView(), "target/upload-" + upload.getClass().getSimpleName() + ".png");
		return text.getText().toString();
	}
}
