/*
 * Checks that ShopEntryAdapter clears each row's type icons when a row view is reused for another
 * shop. The test builds a row for a shop with type 餐饮 and flag "9". It then passes that same view
 * back as convertView for a shop with no flag, so any icon state left over from the first bind
 * would show in the second set of assertions.
 */
package com.zallavik.mall.system.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.zallavik.mall.system.R;
import com.zallavik.mall.system.data.model.ShopInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShopEntryAdapterTest {

	/**
	 * Builds a ShopInfo with a fixed link and floor, so the two rows differ only in name, type and
	 * flag.
	 */
	private static ShopInfo shop(String name, String type, String flag) {
		ShopInfo shop = new ShopInfo();
		shop.shopName = name;
		shop.shopType = type;
		shop.shopUrl = "C";
		shop.shopFloor = "1F";
		shop.shopFlag = flag;
		return shop;
	}

	@Test
	public void aRecycledRowShowsOnlyItsOwnShopsIcons() {
		ShopEntryAdapter adapter = new ShopEntryAdapter(RuntimeEnvironment.getApplication(),
				Arrays.asList(shop("火锅", "餐饮", "9"), shop("书店", "休闲", null)), "美食");
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		// row 0 is the floor header
		View row = adapter.getView(1, null, parent);
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageType_canyin).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageType_tuan).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageType_jian).getVisibility());

		// Passing the first row back as convertView makes the adapter rebind the same view. All
		// three icons must now be GONE, so each one is reset rather than left as the first shop
		// set it.
		row = adapter.getView(2, row, parent);
		assertEquals(View.GONE, row.findViewById(R.id.imageType_canyin).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.imageType_tuan).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.imageType_jian).getVisibility());
	}
}
