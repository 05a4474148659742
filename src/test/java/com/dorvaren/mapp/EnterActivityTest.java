/*
 * Walks from the launcher to the login screen under Robolectric's native graphics mode, so views
 * can be drawn into real bitmaps. At each screen, show prints every visible text and tries to save
 * a 480 by 800 PNG under target. A login click with empty fields must then bring up the expected
 * prompt alert.
 */
package com.dorvaren.mapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The start: the launcher shows, its button opens the login screen, which prompts for the account. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnterActivityTest {

	@Test
	public void launcherOpensLoginWhichAsksForTheAccount() throws Exception {
		EnterActivity enter = Robolectric.buildActivity(EnterActivity.class).setup().get();
		show("launcher", enter.getWindow().getDecorView(), "target/launcher.png");
		enter.findViewById(R.id.enter_btn_login).performClick();
		// The launcher's button must start AccountActivity, and that same intent then builds the
		// login screen.
		Intent next = shadowOf(enter).getNextStartedActivity();
		assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());

		AccountActivity login = Robolectric.buildActivity(AccountActivity.class, next).setup().get();
		show("login", login.getWindow().getDecorView(), "target/login.png");
		// With nothing typed, the login click must show the prompt alert.
		login.findViewById(R.id.btn_login).performClick();
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("请输入手机号码", shadowOf(prompt).getMessage().toString());
	}

	/** Prints the texts on a screen and, where native graphics run, saves a PNG of it. */
	static void show(String name, View root, String png) {
		System.out.println("== " + name + " ==");
		printTexts(root);
		try {
			// Measures and lays out the tree at exactly 480 by 800, the bitmap's size, so the
			// drawing fills the picture.
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// Creates target if it is missing. Any failure here or in drawing is caught below and
			// only printed, so the picture can never fail the test.
			new File(png).getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("(saved " + png + ")");
		} catch (Throwable e) {
			System.out.println("(no picture: " + e + ")");
		}
	}

	private static void printTexts(View view) {
		// An invisible view is skipped together with its whole subtree, because the return comes
		// before the recursion.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty text prints the hint in brackets instead, so empty fields still show what
			// they ask for.
			String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
			System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
		}
	}
}
