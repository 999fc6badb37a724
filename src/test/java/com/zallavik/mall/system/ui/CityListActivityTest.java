package com.zallavik.mall.system.ui;

import static android.os.Looper.getMainLooper;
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

/** Choosing a city stores it and opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest {

	@Test
	public void aChosenCityIsStoredAndTheHomeScreenOpens() {
		CityListActivity activity = Robolectric.buildActivity(CityListActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.city_listView);
		assertEquals(6, list.getCount());
		shadowOf(list).performItemClick(1);

		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			shadowOf(getMainLooper()).idle();
			next = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals("上海", activity.historyStore.getCurrentCity());
		assertEquals(LocationFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
