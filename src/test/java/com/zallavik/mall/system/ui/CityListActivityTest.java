/*
 * Opens CityListActivity, taps the city at position 1, and waits for the background query to start
 * LocationFragmentActivity. By then the chosen city must be stored in preferences as 上海, and the
 * list activity must be finishing.
 */
package com.zallavik.mall.system.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zallavik.mall.system.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.Await;

/** Choosing a city stores it and opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest {

	@Test
	public void aChosenCityIsStoredAndTheHomeScreenOpens() throws Exception {
		CityListActivity activity = Robolectric.buildActivity(CityListActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.city_listView);
		// The list shows six cities, and position 1 is 上海.
		assertEquals(6, list.getCount());
		shadowOf(list).performItemClick(1);

		// the query runs in the background
		Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// getNextStartedActivity takes the intent that the wait above only peeked at.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("上海", activity.preferences.getCurrentCity());
		assertEquals(LocationFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
