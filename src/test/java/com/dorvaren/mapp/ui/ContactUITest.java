/*
 * Logs in as ME through StubServerRule before each test and drives the contacts tab's
 * ExpandableListView by packed positions. The children of a group header are filled
 * asynchronously, so each header click is followed by waitForChildren before any of its children
 * is clicked. Pushes are sent from ptt.server; pushed() and alert() poll until the matching dialog
 * is showing and then return its text. Group membership is checked on both sides, in
 * AccountInformation and in the server's store.
 */
package com.dorvaren.mapp.ui;

import static com.dorvaren.mapp.ui.chatting.ChattingActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dorvaren.mapp.AccountInformation;
import com.dorvaren.mapp.R;
import com.dorvaren.mapp.StubServerRule;
import com.dorvaren.mapp.message.SXinEngine;
import com.dorvaren.mapp.protocol.GroupInfo;
import com.dorvaren.mapp.ui.chatting.ChattingActivity;
import com.dorvaren.mapp.ui.settings.SettingsContactUI;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The contacts tab: the group lists, the switch into a group, and the server's three pushes. */
@RunWith(RobolectricTestRunner.class)
public class ContactUITest {
	private static final String ME = "13800000001"; // 张三, in 车队一组 (1)

	@Rule
	public StubServerRule ptt = new StubServerRule();
	private ContactUI contact;
	private ExpandableListView groups;

	@Before
	public void logIn() throws Exception {
		// login returns the MainActivity; the contacts tab is the activity currently shown in its
		// LocalActivityManager.
		contact = (ContactUI) ptt.login(ME, "123456").getLocalActivityManager().getCurrentActivity();
		groups = (ExpandableListView) contact.findViewById(R.id.contact_list);
	}

	@Test
	public void groupListsThenASwitchOpensTheChat() throws Exception {
		// Header 1 fills with two groups and header 2 with one; child (1, 1) is the group numbered
		// 2 in the asserts below.
		click(groups, ExpandableListView.getPackedPositionForGroup(1));
		waitForChildren(1, 2);
		GroupInfo second = (GroupInfo) groups.getExpandableListAdapter().getChild(1, 1);
		assertEquals("车队二组", second.GroupName);
		click(groups, ExpandableListView.getPackedPositionForGroup(2));
		waitForChildren(2, 1);

		// Child (1, 0) is the group the account is already in, so tapping it shows an alert
		// instead of switching.
		click(groups, ExpandableListView.getPackedPositionForChild(1, 0));
		assertEquals("您当前已经在：车队一组", alert());

		click(groups, ExpandableListView.getPackedPositionForChild(1, 1));
		// A switch opens the chat and also moves the account, so the client's current group and
		// the server's record for ME both become number 2.
		assertEquals(ChattingActivity.class.getName(), ptt.waitForStarted(contact).getComponent().getClassName());
		assertEquals(2, AccountInformation.getInstance().groupInfo.GroupNum);
		assertEquals(2, ptt.server.store.account(ME).group);
	}

	@Test
	public void eachPushShowsItsDialog() throws Exception {
		ptt.server.pushEntry(ME, 2);
		// AccountInformation already names the pushed group while the dialog is up, before any
		// button is pressed.
		assertEquals("你已经切进了：车队二组，是否进入该群", pushed(R.id.dialog_entry_group_chat_tv));
		assertEquals("车队二组", AccountInformation.getInstance().groupInfo.GroupName);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_entry_group_chat_cancel_btn).performClick();

		ptt.server.pushExit(ME, "您已被管理员移出群组");
		assertEquals("您已被管理员移出群组", pushed(R.id.dialog_exit_group_chat_tv));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exit_group_chat_btn).performClick();
		// After the exit push, tapping header 0 (the current group) gives the not-in-any-group
		// alert.
		click(groups, ExpandableListView.getPackedPositionForGroup(0));
		assertEquals("您当前未加入任何群！", alert());

		ptt.server.pushOffline(ME, "您已被管理员强制下线");
		assertEquals("您已被管理员强制下线", pushed(R.id.dialog_off_line_reason_tv));
		// The login button is pressed only after the link has closed on both ends, so the new
		// login comes over a new connection.
		StubServerRule.waitFor("the link closed", new Callable<Boolean>() {
			public Boolean call() {
				return !SXinEngine.getInstance().isNetworkConnected() && ptt.server.online(ME) == null;
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_off_line_login_btn).performClick();
		StubServerRule.waitFor("the new login", new Callable<Boolean>() {
			public Boolean call() {
				return ptt.server.online(ME) != null;
			}
		});
	}

	@Test
	public void enteringThePushedGroupBringsTheChatBehindAnotherScreenToTheFront() throws Exception {
		click(groups, ExpandableListView.getPackedPositionForGroup(0));
		waitForChildren(0, 1);
		click(groups, ExpandableListView.getPackedPositionForChild(0, 0));
		// Robolectric only records the started intent; the chat built from it is paused and
		// stopped so it stays behind the settings screen built next.
		Robolectric.buildActivity(ChattingActivity.class, ptt.waitForStarted(contact)).setup().pause().stop();
		Activity front = Robolectric.buildActivity(SettingsContactUI.class).setup().get();

		ptt.server.pushEntry(ME, 2);
		assertEquals("你已经切进了：车队二组，是否进入该群", pushed(R.id.dialog_entry_group_chat_tv));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_entry_group_chat_confirm_btn).performClick();
		// The confirmed push starts the chat from the front activity, so the intent is read from
		// that activity's shadow; REORDER_TO_FRONT brings the existing chat forward instead of
		// adding a second one.
		Intent next = shadowOf(front).getNextStartedActivity();
		assertEquals(ChattingActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
	}

	/**
	 * Both conditions are needed: getFlatListPosition finds children only in an expanded group,
	 * and an expanded group may still be showing its old children.
	 */
	private void waitForChildren(final int group, final int count) throws Exception {
		StubServerRule.waitFor("the list of group " + group, new Callable<Boolean>() {
			public Boolean call() {
				ExpandableListAdapter adapter = groups.getExpandableListAdapter();
				return adapter.getChildrenCount(group) == count && groups.isGroupExpanded(group);
			}
		});
	}

	/** The text of the view in the push dialog now showing. */
	private String pushed(final int textId) throws Exception {
		// Each push dialog has its own text view id, so a dialog from an earlier push, still the
		// latest one, does not end the wait for a different push.
		StubServerRule.waitFor("the push dialog", new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(textId) != null;
			}
		});
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(textId)).getText().toString();
	}

	private static String alert() throws Exception {
		StubServerRule.waitFor("an alert", new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// ProgressDialog extends AlertDialog, so it is excluded to keep a loading spinner
				// from being taken for the alert.
				return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
			}
		});
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}
}
