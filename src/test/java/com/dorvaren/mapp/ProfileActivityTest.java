/*
 * Opens the profile screen after a login, with the display name and vehicle code set on the
 * AccountInformation singleton first. It then checks the screen's fields and where each button
 * leads.
 */
package com.dorvaren.mapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dorvaren.mapp.ui.chatting.ChattingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The profile screen, opened after a login as a caller of it would. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
	@Rule
	public StubServerRule ptt = new StubServerRule();

	/**
	 * The singleton is edited after login and before the activity is built, so setup reads these
	 * values.
	 */
	private ProfileActivity open(String vehicleCode) throws Exception {
		ptt.login("13800000001", "123456");
		AccountInformation account = AccountInformation.getInstance();
		account.displayName = "张三";
		account.vehicleCode = vehicleCode;
		return Robolectric.buildActivity(ProfileActivity.class).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Each call takes the next started intent from Robolectric's queue, so every check must follow
	 * its own click.
	 */
	private static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void showsTheAccountAndItsButtonsGoWhereTheySay() throws Exception {
		ProfileActivity profile = open("京A12345");
		assertEquals("13800000001", text(profile, R.id.tvAccountInfoPhoneNumber));
		assertEquals("张三", text(profile, R.id.tvAccountInfoName));
		assertEquals("京A12345", text(profile, R.id.tvAccountInfoVehicleCode));

		profile.findViewById(R.id.btnUpload).performClick();
		assertEquals(ConfirmActivity.class.getName(), next(profile));
		profile.findViewById(R.id.btnNavigateToChatting).performClick();
		assertEquals(ChattingActivity.class.getName(), next(profile));
		profile.findViewById(R.id.btnAbout).performClick();
		assertEquals(AboutActivity.class.getName(), next(profile));
		profile.findViewById(R.id.btnExit).performClick();
		// Exit must go back to the login screen with FLAG_ACTIVITY_CLEAR_TOP set and finish the
		// profile screen.
		Intent exit = shadowOf(profile).getNextStartedActivity();
		assertEquals(AccountActivity.class.getName(), exit.getComponent().getClassName());
		assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(profile.isFinishing());
	}

	@Test
	public void withoutAVehicleCodeItSendsTheUserToLogIn() throws Exception {
		// An empty vehicle code sends the user to AccountActivity with no click at all and
		// finishes the profile screen.
		ProfileActivity profile = open("");
		assertEquals(AccountActivity.class.getName(), next(profile));
		assertTrue(profile.isFinishing());
	}
}
