/*
 * Runs GuideActivity with no input and steps the main looper 100 ms at a time, until it starts
 * another activity or 30 s of looper time pass. Each step calls computeScroll by hand so the
 * pager's scroll advances. At the end it expects last page index 3, the home screen started, the
 * logo animation flag stored, and the guide finishing.
 */
package com.zallavik.mall.system.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The animated guide plays its four pages by itself, then opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Test
	public void playsThePagesAndOpensTheHomeScreen() {
		GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
		Intent next = null;
		// 300 steps of 100 ms bound the wait at 30 s of looper time.
		for (int i = 0; i < 300 && next == null; i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
			// Robolectric draws no frames; a frame moves the pager's scroll on so
			activity.pager.computeScroll();
			next = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals(3, activity.currentPage);
		assertEquals(LocationFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.preferences.isLogoAnimation());
		assertTrue(activity.isFinishing());
	}
}
