/*
 * Opens and closes a ScrollableViewGroup's sliding menu twice each and checks where the horizontal
 * scroll settles. The menu is its first child, 100 pixels wide. Before each single computeScroll,
 * SystemClock.sleep moves Robolectric's clock past the scroll's duration.
 */
package com.dorvaren.mapp;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sliding menu ends fully open or fully closed, however often it is opened or closed. */
@RunWith(RobolectricTestRunner.class)
public class ScrollableViewGroupTest {
	@Test
	public void openingOrClosingTwiceEndsAtTheSamePlace() {
		ScrollableViewGroup group = new ScrollableViewGroup(RuntimeEnvironment.getApplication());
		View menu = new View(RuntimeEnvironment.getApplication());
		menu.setMinimumWidth(100);
		group.addView(menu);
		group.addView(new View(RuntimeEnvironment.getApplication()));
		group.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		group.layout(0, 0, 480, 800);
		// A second showMenu on an open menu must not scroll a further 100 pixels: -100 is
		// asserted, not -200.
		for (int i = 0; i < 2; i++) {
			group.showMenu();
			SystemClock.sleep(600);
			group.computeScroll();
		}
		assertEquals(-100, group.getScrollX());
		for (int i = 0; i < 2; i++) {
			group.closeMenu();
			SystemClock.sleep(600);
			group.computeScroll();
		}
		assertEquals(0, group.getScrollX());
	}
}
