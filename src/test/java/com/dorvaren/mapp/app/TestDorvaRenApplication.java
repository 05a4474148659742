package com.dorvaren.mapp.app;

import android.os.Handler;

import com.dorvaren.mapp.MainActivity;
import com.dorvaren.mapp.MessageHubHandler;
import com.dorvaren.mapp.network.SXinTcpNetwork;
import com.dorvaren.mapp.network.TcpNetwork;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;

/**
 * The app as Robolectric runs it for every test (named in robolectric.properties). Robolectric
 * keeps static fields from test to test (and a sandbox's threads run on while another sandbox's
 * tests run), while each test gets a new Application and new app-data dirs: at the end of each
 * test (Robolectric then calls onTerminate) this stops what the app started (the link and its
 * retries, the heartbeat, the resend timer, the "MAPP" thread, the log upload) and puts the
 * singletons of the app and of its log back as a new process has them.
 */
public class TestDorvaRenApplication extends DorvaRenApplication {

	@Override
	public void onTerminate() {
		super.onTerminate();
		try {
			endProcess();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void endProcess() throws Exception {
		// The push-to-talk engine; a retry still under way finds no address and gives up.
		SXinTcpNetwork network = SXinTcpNetwork.getInstance();
		network.stopNetwork();
		Timer resend = (Timer) get(network, "mRepeatSendTimer");
		if (resend != null) {
			resend.cancel();
		}
		Object tcp = get(network, "network");
		field(tcp.getClass(), "ipPlot").set(tcp, null);
		((ExecutorService) get(tcp, "sender")).shutdown();
		Method heartbeat = Class.forName("com.dorvaren.mapp.message.HeartPacemaker").getDeclaredMethod("stopHeartBeat");
		heartbeat.setAccessible(true);
		heartbeat.invoke(null);
		Handler hub = (Handler) field(MessageHubHandler.class, "myHandler").get(null);
		if (hub != null) {
			hub.getLooper().quit();
		}
		// The log's link.
		knight.project.log.SXinTcpNetwork log = knight.project.log.SXinTcpNetwork.getInstance();
		log.stopNetwork();
		((ExecutorService) get(get(log, "network"), "sender")).shutdown();
		// The log's crash handler, set process-wide by each start: back to the one before the first.
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		while (handler != null && handler.getClass().getName().equals("knight.project.log.ExceptionHandler")) {
			handler = (Thread.UncaughtExceptionHandler) get(handler, "defaultHandler");
		}
		Thread.setDefaultUncaughtExceptionHandler(handler);

		for (String name : new String[] { "com.dorvaren.mapp.network.SXinTcpNetwork", "knight.project.log.SXinTcpNetwork" }) {
			Constructor<?> c = Class.forName(name).getDeclaredConstructor();
			c.setAccessible(true);
			field(Class.forName(name), "instance").set(null, c.newInstance());
		}
		for (String f : new String[] { "message.SXinEngine instance", "MessageHubHandler myHandler",
				"AccountInformation _instance", "GlobalConfig config", "ServerConfig _serverConfig",
				"WebServiceHelper endPoint", "MainActivity instance", "storage.MsgDatabase database",
				"storage.DBManager instance", "storage.IncomingMsgList database", "storage.OutgoingMsgList instance",
				"protocol.UploadPhoneBookHold instance", "sdk.AdaptiveCore core",
				"ui.settings.SettingsSelectContactUI SelectedContacts", "app.DorvarenApplicationContext currentActivity" }) {
			String[] cf = f.split(" ");
			field(Class.forName("com.dorvaren.mapp." + cf[0]), cf[1]).set(null, null);
		}
		for (String c : new String[] { "SXinEngine", "LogSystem", "DBManager", "ExceptionHandler", "ActionGuidHold" }) {
			field(Class.forName("knight.project.log." + c), "instance").set(null, null);
		}
		field(knight.project.log.LogSystem.class, "packageCount").set(null, 0);
		field(MainActivity.class, "needJumpToLogin").set(null, false);
		field(MainActivity.class, "instanceCount").set(null, 0);
		Class<?> chatList = Class.forName("com.dorvaren.mapp.ui.chatting.ChattingListClickListener");
		field(chatList, "isNormal").set(null, true);
		field(chatList, "isDelete").set(null, false);
		TcpNetwork.haveReceivedData = false;
		((List<?>) field(DorvarenApplicationContext.class, "mActivityList").get(null)).clear();
	}

	private static Object get(Object target, String name) throws Exception {
		return field(target.getClass(), name).get(target);
	}

	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
