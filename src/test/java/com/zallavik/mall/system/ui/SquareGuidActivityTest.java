/*
 * Tests the board's first-visit guide. Its frames appear on a timer, and time is moved on by
 * idling the paused main looper instead of waiting in real time. Back is swallowed while the guide
 * plays. At the end it starts SquareActivity with the same market id, sets the preference that the
 * guide was shown and finishes.
 */
package com.zallavik.mall.system.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.zallavik.mall.system.MallApp;
import com.zallavik.mall.system.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The board's first-visit guide: plays through, records that it was shown, opens the board. */
@RunWith(RobolectricTestRunner.class)
public class SquareGuidActivityTest {

	@Test
	public void playsThroughThenOpensTheBoardOnce() {
		MallApp app = (MallApp) RuntimeEnvironment.getApplication();
		// Each test starts with fresh preferences, so the guide flag begins false.
		assertFalse(app.preferences.isSquareLogoAnimation());
		// as MainShopActivity starts it on the first visit
		Intent intent = new Intent(app, SquareGuidActivity.class).putExtra("currentMarketID", "1001");
		SquareGuidActivity guide = Robolectric.buildActivity(SquareGuidActivity.class, intent).setup().get();
		// Frame B is hidden when the guide starts.
		assertEquals(View.INVISIBLE, guide.findViewById(R.id.layout5_B).getVisibility());
		// back is blocked
		assertTrue(guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

		// After 3 s frame B shows, but the board has not yet been started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.VISIBLE, guide.findViewById(R.id.layout5_B).getVisibility());
		assertNull(shadowOf(guide).getNextStartedActivity());

		// After 13 s in all, the last frame E shows, and only now are the board started, the flag
		// set and the guide finished.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(View.VISIBLE, guide.findViewById(R.id.layout5_E).getVisibility());
		Intent board = shadowOf(guide).getNextStartedActivity();
		assertEquals(SquareActivity.class.getName(), board.getComponent().getClassName());
		assertEquals("1001", board.getStringExtra("currentMarketID"));
		assertTrue(app.preferences.isSquareLogoAnimation());
		assertTrue(guide.isFinishing());
	}
}
