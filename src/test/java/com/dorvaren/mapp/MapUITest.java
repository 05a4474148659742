/*
 * Checks the map tab after a login: the vehicle marker, the friends' markers and their popup, the
 * own-location center, and the alerts when data is missing or late. Each test gets the rule's
 * login server and a CoordServer that is started before the test and stopped after it. The
 * CoordServer's URL goes into the coord_url setting, so the app's coordinate calls reach it.
 * Results from other threads are polled with StubServerRule.waitFor, and time-based steps advance
 * Robolectric's main looper instead of sleeping.
 */
package com.dorvaren.mapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.dorvaren.mapp.ui.MapUI;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import coordserver.CoordServer;

/** The map tab: own location, the vehicle through the coordinate API, friends' markers. */
@RunWith(RobolectricTestRunner.class)
public class MapUITest {
	@Rule
	public StubServerRule ptt = new StubServerRule();
	private CoordServer coord;

	@Before
	public void startCoordServer() throws Exception {
		// Port 0 is passed, and the actual port is read back with getPort to build the URL.
		coord = new CoordServer().start(0);
		ptt.setting("coord_url", "http://127.0.0.1:" + coord.getPort() + "/ag/coord/convert");
	}

	@After
	public void stopCoordServer() {
		coord.stop();
	}

	@Test
	public void vehicleMarkerLandsOnTheConvertedPoint() throws Exception {
		MapUI ui = openMap(ptt.login("13800000001", "123456"));
		final MapView map = (MapView) ui.findViewById(R.id.bmapView);
		// The location click must first show a progress dialog; the loop then keeps the last
		// ItemizedOverlay it finds as the vehicle marker.
		ui.findViewById(R.id.sun_box_location_btn).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		final ItemizedOverlay<?>[] vehicle = new ItemizedOverlay<?>[1];
		StubServerRule.waitFor("the vehicle marker", new Callable<Boolean>() {
			public Boolean call() {
				for (Overlay o : map.getOverlays()) if (o instanceof ItemizedOverlay) vehicle[0] = (ItemizedOverlay<?>) o;
				return vehicle[0] != null;
			}
		});
		OverlayItem item = vehicle[0].getItem(0);
		// GPS 116.391305,39.907129 is BD-09 116.403919,39.914874 by the published formulas.
		assertEquals(39914874, item.getPoint().getLatitudeE6(), 2);
		// The tolerance of 2 is in the E6 unit of getLatitudeE6, millionths of a degree.
		assertEquals(116403919, item.getPoint().getLongitudeE6(), 2);
		// The marker's title field is read by reflection, and once the marker is in place the
		// progress dialog must be gone.
		Field title = OverlayItem.class.getDeclaredField("title");
		title.setAccessible(true);
		assertEquals("自己", title.get(item));
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void friendsMarkersShowTheirNames() throws Exception {
		final MapView map = (MapView) openMap(ptt.login("13800000001", "123456")).findViewById(R.id.bmapView);
		ptt.server.drop("13800000001"); // the app logs in again, and the stand-in pushes the friends
		// onTap(0) throws until the markers, and then the popup layer, exist. Each throw therefore
		// counts as not ready, and polling goes on until a tap on the first marker succeeds.
		StubServerRule.waitFor("a friend's marker to tap", new Callable<Boolean>() {
			public Boolean call() {
				for (Overlay o : map.getOverlays()) {
					try {
						if (o instanceof MapUI.MyOverlay) return ((MapUI.MyOverlay) o).onTap(0);
					} catch (IndexOutOfBoundsException | NullPointerException notYet) { // markers, then the popup layer
					}
				}
				return false;
			}
		});
		// popupText takes the first Button among the map's children as the popup.
		assertEquals("李四", popupText(map));
	}

	@Test
	public void noVehicleAndNoFriendsAreTold() throws Exception {
		MapUI ui = openMap(ptt.login("13800000004", "abc"));
		ptt.server.drop("13800000004");
		// After the relogin, this account must get an alert about an empty group. Dismissing it
		// lets waitForAlert, which needs a showing alert, wait for the vehicle alert instead.
		assertEquals("当前群里没有车友！", waitForAlert());
		ShadowDialog.getLatestDialog().dismiss();
		ui.findViewById(R.id.sun_box_location_btn).performClick();
		assertEquals("该账号没有绑定车辆", waitForAlert());
	}

	@Test
	public void ownLocationShowsTheSettingsPositionUntilTheTabsClose() throws Exception {
		AccountActivity login = ptt.openLogin(null);
		ptt.submit(login, "13800000001", "123456");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, ptt.waitForStarted(login)).setup();
		MapUI ui = openMap(main.get());
		MapView map = (MapView) ui.findViewById(R.id.bmapView);
		// The position is written to location.properties in the app's files directory before the
		// button is clicked. Idling the main looper runs the work the click posted, and the saved
		// state gives the center in E6: 31.2304 becomes 31230400.
		FileWriter position = new FileWriter(new File(RuntimeEnvironment.getApplication().getFilesDir(), "location.properties"));
		position.write("latitude=31.2304\nlongitude=121.4737\nradius=50\n");
		position.close();
		ui.findViewById(R.id.my_location_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Bundle state = new Bundle();
		map.onSaveInstanceState(state);
		assertEquals(31230400, state.getInt("MapView.centerLatitudeE6"), 1);
		assertEquals(121473700, state.getInt("MapView.centerLongitudeE6"), 1);
		// Destroying the tabs screen must also clear the map's overlays.
		main.destroy(); // onTabDestroy: the map is destroyed
		assertTrue(map.getOverlays().isEmpty());
	}

	@Test
	public void vehicleTimesOutOnceWithoutAReply() throws Exception {
		MapUI ui = openMap(ptt.login("13800000001", "123456"));
		ptt.server.stop();
		ui.findViewById(R.id.sun_box_location_btn).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// With the server stopped no reply comes. 15 s of looper time must close the progress
		// dialog and show the timeout alert, and 45 s more must show no further dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertTrue(!progress.isShowing());
		assertEquals("获取数据超时，请稍后再试！", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		int shown = ShadowDialog.getShownDialogs().size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	private static MapUI openMap(MainActivity main) {
		main.findViewById(R.id.main_tab_map).performClick();
		return (MapUI) main.getLocalActivityManager().getCurrentActivity();
	}

	private static String waitForAlert() throws Exception {
		StubServerRule.waitFor("an alert", new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
			}
		});
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	private static String popupText(ViewGroup map) {
		for (int i = 0; i < map.getChildCount(); i++) {
			View v = map.getChildAt(i);
			if (v instanceof Button) return ((Button) v).getText().toString();
		}
		return null;
	}
}
