/*
 * Checks that LabelAdapter drops a shop whose name does not decrypt and still pairs each remaining
 * row with its own name and category icon. Of three shops, only the second and third are shown, as
 * rows 0 and 1.
 */
package com.zallavik.mall.system.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zallavik.mall.system.R;
import com.zallavik.mall.system.data.model.ShopInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LabelAdapterTest {
	// encrypted names/urls as in the bundled database: "KFC", "MCD"; "QUJD" is 3 bytes, no cipher text
	private static final String KFC = "mGektnJr/RDnOoS8BWsudA==";
	private static final String MCD = "ROfHFFsnF6+GJqflksXiYA==";

	private static ShopInfo shop(String name, String url, String type) {
		ShopInfo shop = new ShopInfo();
		shop.shopName = name;
		shop.shopUrl = url;
		shop.shopType = type;
		shop.shopFlag = "0";
		return shop;
	}

	@Test
	public void aShopThatFailsToDecryptIsLeftOutWithoutShiftingTheOthers() {
		List<ShopInfo> shops = new ArrayList<ShopInfo>(Arrays.asList(
				shop("QUJD", KFC, "服饰"), shop(KFC, KFC, "餐饮"), shop(MCD, MCD, "电影")));
		LabelAdapter adapter = new LabelAdapter(RuntimeEnvironment.getApplication(), shops);
		assertEquals(2, adapter.getCount());
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		// For each row, getItem gives the shown name; of the two icons checked, only the one for
		// that shop's own category is visible.
		for (int i = 0; i < 2; i++) {
			View row = adapter.getView(i, null, parent);
			String name = ((TextView) row.findViewById(R.id.name)).getText().toString();
			assertEquals(name, adapter.getItem(i));
			assertEquals(name.equals("KFC") ? View.VISIBLE : View.GONE,
					row.findViewById(R.id.imageType_canyin).getVisibility());
			assertEquals(name.equals("MCD") ? View.VISIBLE : View.GONE,
					row.findViewById(R.id.imageType_dianying).getVisibility());
		}
	}
}
