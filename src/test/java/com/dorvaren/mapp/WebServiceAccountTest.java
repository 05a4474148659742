/*
 * Exercises the registration, password reset and password change screens, and WebServiceHelper
 * called directly. They run against an AccountWebService that shares its account store with the
 * rule's PttServer, so an account made or changed over HTTP can then log in over TCP. @Before
 * starts the service on a free port and writes its URL to srv.txt in the app's files dir before
 * any screen is built. submit() types into the fields and checks that a progress dialog appeared.
 * answer() waits for the alert that follows, and ok() presses its OK button so the screen's result
 * can be read.
 */
package com.dorvaren.mapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.widget.TextView;

import com.dorvaren.mapp.sdk.TestContactsProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import webservice.AccountWebService;

/**
 * The web-service account screens and calls against the account web service
 * stand-in, which shares its accounts with the push-to-talk stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebServiceAccountTest {

	@Rule
	public StubServerRule ptt = new StubServerRule();
	private AccountWebService ws;

	@Before
	public void startWebService() throws Exception {
		ws = new AccountWebService(ptt.server.store).start(0);
		FileWriter srv = new FileWriter(new File(RuntimeEnvironment.getApplication().getFilesDir(), "srv.txt"));
		srv.write("http://127.0.0.1:" + ws.getPort() + "/ACloudWebService.asmx\n");
		srv.close();
	}

	@After
	public void stopWebService() throws Exception {
		ws.stop();
	}

	@Test
	public void registerThenLogInOverTcpAndAgainIsAlreadyRegistered() throws Exception {
		RegNewAccountActivity reg = Robolectric.buildActivity(RegNewAccountActivity.class).setup().get();
		EnterActivityTest.show("reg", reg.getWindow().getDecorView(), "target/reg.png");
		reg.findViewById(R.id.btnDoRegNewAccount).performClick();
		// An empty phone number is caught by the screen itself, so an alert appears without any
		// request being made.
		assertEquals("请输入手机号码", message(ShadowDialog.getLatestDialog()));

		submit(reg, R.id.btnDoRegNewAccount, R.id.etRegPhoneNumber, "13900000009", R.id.etRegPassword, "secret", R.id.etRegDeviceSequence, "SN900009");
		AlertDialog done = answer();
		assertEquals("注册成功！", message(done));
		// The screen's result is read only after OK has been pressed and its click has run.
		ok(done);
		assertEquals(9991, shadowOf(reg).getResultCode());
		// The result carries the password as typed, not its hash.
		assertEquals("secret", shadowOf(reg).getResultIntent().getStringExtra("Password"));
		assertTrue(reg.isFinishing());

		assertNotNull(ptt.login("13900000009", "secret"));

		RegNewAccountActivity again = Robolectric.buildActivity(RegNewAccountActivity.class).setup().get();
		submit(again, R.id.btnDoRegNewAccount, R.id.etRegPhoneNumber, "13900000009", R.id.etRegPassword, "other", R.id.etRegDeviceSequence, "SN900010");
		// The same number with another serial and password is refused as already registered.
		assertEquals("该号码已经注册，请直接登录！", message(answer()));
	}

	@Test
	public void resetPasswordNeedsTheDeviceSerial() throws Exception {
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		EnterActivityTest.show("resetpwd", reset.getWindow().getDecorView(), "target/resetpwd.png");
		// A serial that does not match the account's fails the reset; the next submit uses the
		// account's own serial.
		submit(reset, R.id.btnDoResetPassword, R.id.etResetPwdPhoneNumber, "13800000003", R.id.etResetPwdPassword, "newpw", R.id.etResetPwdDeviceSequence, "WRONG");
		assertEquals("重置密码失败！", message(answer()));

		submit(reset, R.id.btnDoResetPassword, R.id.etResetPwdPhoneNumber, "13800000003", R.id.etResetPwdPassword, "newpw", R.id.etResetPwdDeviceSequence, "SN20130003");
		AlertDialog done = answer();
		assertEquals("重置密码成功！", message(done));
		ok(done);
		assertEquals(9993, shadowOf(reset).getResultCode());
		assertEquals(AlgorithmHelper.md5("newpw"), ptt.server.store.account("13800000003").password);
	}

	/** WebServiceHelper reports a failed reset as 10003, which the screen must show. */
	@Test
	public void resetPasswordWithoutTheServiceSaysItFailed() throws Exception {
		// With the web service stopped the request cannot connect, and the message shown differs
		// from the wrong-serial one.
		ws.stop();
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		submit(reset, R.id.btnDoResetPassword, R.id.etResetPwdPhoneNumber, "13800000003", R.id.etResetPwdPassword, "newpw", R.id.etResetPwdDeviceSequence, "SN20130003");
		assertEquals("重置密码失败。", message(answer()));
	}

	@Test
	public void changePasswordNeedsTheOldOne() throws Exception {
		// The UserName extra names the account to change. The screen has only two fields, so the
		// third id passed to submit() is 0.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class).putExtra("UserName", "13800000002");
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, start).setup().get();
		EnterActivityTest.show("changepwd", change.getWindow().getDecorView(), "target/changepwd.png");
		submit(change, R.id.btnDoChangePassword, R.id.etChangePwdOrigPwd, "wrong", R.id.etChangePwdNewPwd, "654321", 0, null);
		assertEquals("修改密码失败，请检查您的输入是否正确。", message(answer()));

		submit(change, R.id.btnDoChangePassword, R.id.etChangePwdOrigPwd, "123456", R.id.etChangePwdNewPwd, "654321", 0, null);
		AlertDialog done = answer();
		assertEquals("修改密码成功！", message(done));
		ok(done);
		assertEquals(9994, shadowOf(change).getResultCode());
		assertEquals("13800000002", shadowOf(change).getResultIntent().getStringExtra("UserName"));
		assertNotNull(ptt.login("13800000002", "654321"));
	}

	@Test
	public void callsWithoutAScreen() throws Exception {
		TestContactsProvider phone = TestContactsProvider.install();
		phone.addContact("Alice Smith", "13700000001");
		phone.addContact("Bob", "13700000002", "13700000003");
		final List<Message> got = new ArrayList<Message>();
		// The handler runs on the main looper, so replies pile up until idleMainLooper below
		// delivers them.
		WebServiceHelper helper = new WebServiceHelper(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// Message.obtain(msg) copies each message, because the looper recycles the
				// original once handleMessage returns.
				got.add(Message.obtain(msg));
			}
		});
		String pwd = AlgorithmHelper.md5("123456");
		helper.doLogin("13800000003", pwd);
		helper.doLoginSSO("13800000003");
		helper.doLogin("13800000003", AlgorithmHelper.md5("wrong"));
		UploadPhoneInfoParameter info = new PhoneBookHelper(RuntimeEnvironment.getApplication()).getUploadPhoneInfoParameter();
		helper.doUploadContacts("13800000003", pwd, info);
		// The replies are expected in call order: the two logins, the wrong-password login, the
		// upload, then the download.
		helper.doDownloadContacts("13800000003", pwd);
		ShadowLooper.idleMainLooper();

		assertEquals(5, got.size());
		for (int i = 0; i < 2; i++) {
			assertEquals(2, got.get(i).what);
			// Both doLogin and doLoginSSO answer with the same pair taken from the account store.
			assertEquals(Pair.create("京A12345", "im13800000003"), got.get(i).obj);
		}
		assertEquals(10002, got.get(2).what);
		assertEquals(6, got.get(3).what);
		// arg1 counts phone numbers, not contacts: one number for the first contact and two for
		// the second give 3.
		assertEquals(3, got.get(3).arg1);
		// phoneNumList holds one name-number entry per number, so index 2 is the second contact's
		// second number.
		assertEquals("Bob:13700000003", ws.phoneNumList("13800000003").get(2)[0] + ":" + ws.phoneNumList("13800000003").get(2)[1]);
		assertEquals(7, got.get(4).what);
		// The download returns the same vCard data that the upload sent.
		assertEquals(info.vCardData, got.get(4).obj);
		// The vCard data is gzip-compressed UTF-8 text encoded as Base64 without line wraps.
		// Decoding it checks that a full name and a second number made it in.
		String vCards = new String(new GZIPInputStream(new ByteArrayInputStream(
				android.util.Base64.decode(info.vCardData, android.util.Base64.NO_WRAP))).readAllBytes(), "UTF-8");
		assertTrue(vCards, vCards.contains("FN:Alice Smith") && vCards.contains("13700000003"));
	}

	/** Types into the fields (id 0: none), presses the button and waits for the progress to start. */
	private static void submit(Activity a, int button, int f1, String v1, int f2, String v2, int f3, String v3) {
		((TextView) a.findViewById(f1)).setText(v1);
		((TextView) a.findViewById(f2)).setText(v2);
		// An id of 0 skips the third field.
		if (f3 != 0) ((TextView) a.findViewById(f3)).setText(v3);
		a.findViewById(button).performClick();
		// A validation alert shown instead of the progress fails here, not later inside answer().
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	/** Waits for the dialog that replaces the progress. */
	private static AlertDialog answer() throws Exception {
		StubServerRule.waitFor("the answer", new Callable<Boolean>() {
			public Boolean call() {
				return !(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
			}
		});
		// The cast fails if the dialog that replaced the progress is not an AlertDialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Presses the dialog's OK button (its click goes through the main looper). */
	private static void ok(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the queued click handling before the caller reads the screen's result.
		ShadowLooper.idleMainLooper();
	}

	private static String message(Dialog d) {
		return shadowOf((AlertDialog) d).getMessage().toString();
	}
}
