package com.dorvaren.mapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorvaren.mapp.message.SXinEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pttserver.PttServer;

/**
 * Starts the push-to-talk stand-in on a free port for one test and points the app at it; stops
 * both afterwards (each test's app gets a fresh engine: app.TestDorvaRenApplication).
 *
 * <pre>
 * &#64;Rule public StubServerRule ptt = new StubServerRule();
 * MainActivity main = ptt.login("13800000001", "123456");   // through the login screen
 * ptt.server ...                                             // the PttServer
 * </pre>
 */
public class StubServerRule extends ExternalResource {
	public static final String DATA_FILE = "stubs/pttserver/accounts.txt";

	public PttServer server;

	@Override
	protected void before() throws Exception {
		server = new PttServer(DATA_FILE).start(0);
		setting("tcp_port", String.valueOf(server.getPort()));
	}

	@Override
	protected void after() {
		if (SXinEngine.getInstance().isNetworkConnected()) {
			SXinEngine.getInstance().stopNetwork();
		}
		server.stop();
	}

	/**
	 * Sets one key of the app's files-dir settings.properties (made from the Configurations asset
	 * when absent), as a user would before starting the app.
	 */
	public void setting(String key, String value) throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		File file = new File(ctx.getFilesDir(), "settings.properties");
		Properties p = new Properties();
		FileInputStream in = new FileInputStream(file.exists() ? file : new File("src/main/assets/Configurations/settings.properties"));
		p.load(in);
		in.close();
		p.setProperty(key, value);
		FileOutputStream out = new FileOutputStream(file);
		p.store(out, null);
		out.close();
	}

	/** Opens the login screen (intent may carry extras, e.g. login_name) and waits for the link. */
	public AccountActivity openLogin(Intent intent) throws Exception {
		AccountActivity login = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
		waitFor("the connection", new Callable<Boolean>() {
			public Boolean call() {
				return SXinEngine.getInstance().isNetworkConnected();
			}
		});
		return login;
	}

	/** Logs in through the login screen and opens the tabs screen that it starts. */
	public MainActivity login(String account, String password) throws Exception {
		final AccountActivity login = openLogin(null);
		submit(login, account, password);
		Intent main = waitForStarted(login);
		return Robolectric.buildActivity(MainActivity.class, main).setup().get();
	}

	/** Types the account and password into the login screen and presses the login button. */
	public void submit(AccountActivity login, String account, String password) {
		((android.widget.EditText) login.findViewById(R.id.et_login_phone_number)).setText(account);
		((android.widget.EditText) login.findViewById(R.id.et_login_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	/** Waits until the activity starts another one, and returns that intent. */
	public Intent waitForStarted(final android.app.Activity activity) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor("a screen started by " + activity.getClass().getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/**
	 * Runs the main looper until the condition holds (the app's network and "MAPP" threads run
	 * meanwhile); fails after 10 s.
	 */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}
}
