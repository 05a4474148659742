/*
 * Robolectric tests of when LogSystem.init uploads to a local LogServer. The trigger is how old
 * the "date" value in the logsystem_preference preferences is. The first test records actions and
 * a crash, sets the date eight days back, calls init and waits for the date to change. It then
 * checks the counts the server received and that DBManager's tables are empty. The second test
 * sets the date six days back and checks that nothing is sent and the action stays stored.
 */
package knight.project.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

import logserver.LogServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The usage and crash log: the app's start (DorvaRenApplication) has run LogSystem.init,
 * the first run; these tests start the app's log again as its next start would.
 */
@RunWith(RobolectricTestRunner.class)
public class LogSystemTest {

	@Test
	public void actionsAndCrashAreUploadedAfterSevenDaysAndClearedOnTheAcks() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		LogServer server = new LogServer();
		// Port 0 lets the server take a free port, which writeLogPort then gives to the app.
		server.start(0);
		try {
			writeLogPort(app, server.getPort());
			LogSystem log = LogSystem.getInstance();
			for (int i = 0; i < 2; i++) {
				log.startAction(UserActionID.ACTION_CHAT.toInt(), new Date());
				log.endAction(UserActionID.ACTION_CHAT.toInt(), new Date());
			}
			log.startAction(UserActionID.ACTION_SMS.toInt(), new Date());
			log.endAction(UserActionID.ACTION_SMS.toInt(), new Date());
			// The exception is thrown on its own thread so that the test thread survives; its text
			// is expected later among the uploaded items.
			Thread crash = new Thread() {
				public void run() {
					throw new IllegalStateException("crash for the log");
				}
			};
			crash.start();
			crash.join();

			// Eight days back is past the seven-day limit; the second test uses six days to stay
			// under it.
			int firstRun = daysAgo(8);
			prefs(app).edit().putInt("date", firstRun).commit();
			log.init(app);
			long end = System.currentTimeMillis() + 10000;
			// The send is awaited by polling every 20 ms, for at most 10 seconds, until the stored
			// date no longer equals the backdated one.
			while (prefs(app).getInt("date", 0) == firstRun && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}

			assertEquals(2, server.getPackages());
			int chat = 0, sms = 0;
			String crashText = null;
			// The clickCnt values are summed per event type, so the two chat actions must add up
			// to 2 even if they arrive as separate items.
			for (LogServer.Item item : server.getItems()) {
				if (item.eventType == LogProtocol.EventType.ACTION_CHAT) chat += item.clickCnt;
				if (item.eventType == LogProtocol.EventType.ACTION_SMS) sms += item.clickCnt;
				if (item.eventType == LogProtocol.EventType.Log_Info) crashText = item.text;
			}
			assertEquals(2, chat);
			assertEquals(1, sms);
			assertTrue(crashText, crashText.contains("IllegalStateException: crash for the log"));
			// Empty tables after the upload show that the sent rows were removed.
			assertEquals(0, DBManager.getInstance().getActionList().size());
			assertEquals(0, DBManager.getInstance().getLogInfoList().size());

			// the upload starts the next 7 days: the start after it sends nothing
			int sent = LogSystem.packageCount;
			// This action is stored right after the upload reset the date, so this init must not
			// send again.
			log.startAction(UserActionID.ACTION_CHAT.toInt(), new Date());
			log.init(app);
			assertEquals(sent, LogSystem.packageCount);
		} finally {
			server.stop();
		}
	}

	@Test
	public void withinSevenDaysNothingIsSent() {
		Application app = RuntimeEnvironment.getApplication();
		LogSystem log = LogSystem.getInstance();
		log.startAction(UserActionID.ACTION_PHONE.toInt(), new Date());
		int sent = LogSystem.packageCount;
		prefs(app).edit().putInt("date", daysAgo(6)).commit();
		log.init(app);
		assertEquals(sent, LogSystem.packageCount);
		// The single stored action stays in the table because nothing was uploaded.
		assertEquals(1, DBManager.getInstance().getActionList().size());
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("logsystem_preference", Context.MODE_PRIVATE);
	}

	private static int daysAgo(int days) {
		// The result is seconds since the epoch, cast to int, minus whole days; for example, 8
		// days is 8 * 86400 = 691200 seconds.
		return (int) (System.currentTimeMillis() / 1000) - days * 24 * 3600;
	}

	/** The app's settings with the stand-in's port, where ServerConfig reads them. */
	private static void writeLogPort(Context context, int port) throws Exception {
		// Every setting from the assets is copied unchanged except log_port.
		Properties settings = new Properties();
		InputStream in = context.getAssets().open("Configurations/settings.properties");
		settings.load(in);
		in.close();
		settings.setProperty("log_port", String.valueOf(port));
		FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "settings.properties"));
		settings.store(out, null);
		out.close();
	}
}
