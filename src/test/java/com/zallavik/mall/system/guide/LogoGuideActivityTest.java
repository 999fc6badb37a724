/*
 * Drives LogoGuideActivity through Robolectric. The guide's ViewPager has four pages, and the
 * start button's visibility follows the current page. Pressing start records in the activity's
 * preferences that the guide was shown, starts LocationFragmentActivity, and finishes the guide.
 */
package com.zallavik.mall.system.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.zallavik.mall.system.R;
import com.zallavik.mall.system.ui.LocationFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first-run guide: four pages, the start button on the last one only, back swallowed. */
@RunWith(RobolectricTestRunner.class)
public class LogoGuideActivityTest {

	@Test
	public void startOnTheLastPageMarksTheGuideShownAndOpensTheHomeScreen() {
		LogoGuideActivity activity = Robolectric.buildActivity(LogoGuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.whatsnew_viewpager);
		View start = activity.findViewById(R.id.start);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(View.GONE, start.getVisibility());
		// onKeyDown returns true for back and the activity keeps running, so back cannot leave the
		// guide.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.isFinishing());

		// Visibility changes both ways: leaving the last page hides the button again.
		pager.setCurrentItem(3);
		assertEquals(View.VISIBLE, start.getVisibility());
		pager.setCurrentItem(2);
		assertEquals(View.GONE, start.getVisibility());
		pager.setCurrentItem(3);

		start.performClick();
		// This preference is what records that the guide has been shown.
		assertTrue(activity.preferences.isLogoAnimation());
		assertEquals(LocationFragmentActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
