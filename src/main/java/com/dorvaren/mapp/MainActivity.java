/*
 * Hosts the app's three-tab home screen, where a row of radio buttons drives a TabHost whose tabs
 * each embed a separate activity for contacts, map and settings. A static reference points at the
 * newest instance. A static flag set by jumpToLogin makes the next created instance open
 * AccountActivity instead of building its tabs. Tab child screens can register in a set that lives
 * until destroy. Pressing back calls stopNetwork on SXinEngine, clears MsgDatabase and
 * AccountInformation, and ends the process.
 */
package com.dorvaren.mapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.dorvaren.mapp.message.SXinEngine;
import com.dorvaren.mapp.storage.MsgDatabase;
import com.dorvaren.mapp.ui.ContactUI;
import com.dorvaren.mapp.ui.MapUI;
import com.dorvaren.mapp.ui.SettingsUI;
import com.dorvaren.mapp.ui.base.ITabChild;
import com.dorvaren.mapp.ui.base.STTabActivity;

import java.util.HashSet;

public class MainActivity extends STTabActivity {

	private LayoutInflater inflater;
	private View contentView;

	private TabHost tabHost;
	private RadioButton tabContact;
	private RadioButton tabMap;
	private RadioButton tabSettings;
	/**
	 * Only the newest instance is kept here. instanceCount counts instances created but not yet
	 * destroyed, so instance is nulled only when the last one goes. Example: A is live and B is
	 * created (count 2, A told to finish); A's onDestroy drops the count to 1 and instance stays
	 * B.
	 */
	private static MainActivity instance;
	private static boolean needJumpToLogin;
	private HashSet<ITabChild> children;
	private static int instanceCount = 0;

	/**
	 * These indexes must match the order tabs are added in initTabContent, because setCurrentTab
	 * selects a tab by position.
	 */
	public final static int INDEX_CONTACT = 0;
	public final static int INDEX_MAP = 1;
	public final static int INDEX_SETTINGS = 2;

	private int curIndex = INDEX_CONTACT;
	/**
	 * True after the tab view is built and false after each pause; read through isHasThroughcheck.
	 */
	private boolean hasThroughCheck = true;

	public boolean isHasThroughcheck() {
		return hasThroughCheck;
	}

	/**
	 * Set only once the tabs are built, so initView runs at most once per instance.
	 */
	private boolean hasResume;

	public MainActivity() {
		children = new HashSet<ITabChild>();
	}

	public static MainActivity getInstance() {
		return instance;
	}

	/**
	 * Any earlier instance is asked to finish before this one takes over the static reference.
	 */
	private void checkInstance() {
		if (instance != null) {
			MainActivity.instance.finish();
		}
		instance = MainActivity.this;
		instanceCount++;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so getInstance already returns this object while the
		// activity is being set up.
		checkInstance();
		super.onCreate(savedInstanceState);
		if (!hasResume) {
			launcherOnResume();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		hasThroughCheck = false;
	}

	@Override
	protected void onDestroy() {
		instanceCount--;

		if (instanceCount == 0) {
			instance = null;
		}
		super.onDestroy();
		clearAllChilds();
	}

	/**
	 * When jumpToLogin has set the flag, this starts AccountActivity and clears the flag without
	 * building any tabs, leaving hasResume false. Otherwise it builds the tab UI.
	 */
	private void launcherOnResume() {

		if (needJumpToLogin) {
			startActivity(new Intent().setClass(this, AccountActivity.class));
			needJumpToLogin = false;
		} else {
			hasResume = true;
			initView();
		}
	}

	private void initView() {
		hasThroughCheck = true;
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initMainTab();
		initTabContent();

	}

	private void initMainTab() {

		// Inflating with a null parent and then calling setContentView makes main_tab the whole
		// screen, and the findViewById calls below only find the buttons after that.
		contentView = inflater.inflate(R.layout.main_tab, null);
		setContentView(contentView);
		tabHost = getTabHost();
		tabContact = (RadioButton) findViewById(R.id.main_tab_contact);
		tabMap = (RadioButton) findViewById(R.id.main_tab_map);
		tabSettings = (RadioButton) findViewById(R.id.main_tab_settings);

		// Each listener checks its own button and unchecks the other two by hand, then switches
		// the TabHost to the matching index.
		tabContact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tabContact.setChecked(true);
				tabMap.setChecked(false);
				tabSettings.setChecked(false);
				curIndex = INDEX_CONTACT;
				tabHost.setCurrentTab(curIndex);
			}
		});

		tabMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tabContact.setChecked(false);
				tabMap.setChecked(true);
				tabSettings.setChecked(false);
				curIndex = INDEX_MAP;
				tabHost.setCurrentTab(curIndex);
			}
		});

		tabSettings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tabContact.setChecked(false);
				tabMap.setChecked(false);
				tabSettings.setChecked(true);
				curIndex = INDEX_SETTINGS;
				tabHost.setCurrentTab(curIndex);
			}
		});
	}

	private void initTabContent() {

		// Each tab embeds an activity started from an Intent; its tag and indicator text are not
		// read elsewhere in this file.
		Intent intent_One = new Intent(this, ContactUI.class);
		TabHost.TabSpec tabOne = tabHost
				.newTabSpec("Tab_Contact")
				.setIndicator("Tab1", getResources().getDrawable(R.drawable.ic_launcher))
				.setContent(intent_One);
		tabHost.addTab(tabOne);

		Intent intent_Two = new Intent(this, MapUI.class);
		TabHost.TabSpec tabTwo = tabHost.newTabSpec("Tab_Map").setIndicator("Tab2", getResources().getDrawable(R.drawable.ic_launcher))
				.setContent(intent_Two);
		tabHost.addTab(tabTwo);

		Intent intent_Three = new Intent(this, SettingsUI.class);
		TabHost.TabSpec tabThree = tabHost.newTabSpec("Tab_Settings").setIndicator("Tab3", getResources().getDrawable(R.drawable.ic_launcher))
				.setContent(intent_Three);
		tabHost.addTab(tabThree);

	}

	/**
	 * A HashSet keeps one entry per child, so adding the same child twice has no extra effect, and
	 * removing one that is not present does nothing.
	 */
	public void addChild(ITabChild activity) {
		children.add(activity);
	}

	public void removeChild(ITabChild activity) {
		children.remove(activity);
	}

	private void clearAllChilds() {
		children.clear();
	}

	/**
	 * The static flag is set before starting, so the MainActivity created for this intent sees it
	 * in onCreate. FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity in
	 * the task.
	 */
	public static void jumpToLogin(Context context) {
		Intent it = new Intent(context, MainActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		needJumpToLogin = true;
		context.startActivity(it);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled;
		// Only the key-down of back is taken; its key-up and every other key go to the default
		// dispatch. Teardown runs in this order: network, then messages, then account data, then
		// finish, then System.exit, which ends the whole process.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			SXinEngine.getInstance().stopNetwork();
			MsgDatabase.getInstance().clear();
			AccountInformation.getInstance().clear();
			this.finish();
			System.exit(0);
			handled = true;
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

}
