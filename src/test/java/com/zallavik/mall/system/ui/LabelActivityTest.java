/*
 * Tests the label screen of a mall: open starts LabelActivity with a label, parent id and city
 * code, and waits for the worker thread to set the shop adapter. rows flattens that adapter into
 * names, bracketing floor headers (view type 1). The expected lists group shops by floor, with B1,
 * B2 and LG first and the numbered floors after them in rising order. tap clicks a shop row and
 * returns the started intent, or null when the shop only toasts. BundledDatabase is installed
 * before each test so the labels find their shops.
 */
package com.zallavik.mall.system.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.zallavik.mall.system.R;
import com.zallavik.mall.system.adapter.ShopEntryAdapter;
import com.zallavik.mall.system.data.model.ShopInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testutil.Await;
import testutil.BundledDatabase;

/** A label of a mall: its shops under floor headers (B and LG floors first), and taps on them. */
@RunWith(RobolectricTestRunner.class)
public class LabelActivityTest {

	@Before
	public void setUp() throws Exception {
		BundledDatabase.install(RuntimeEnvironment.getApplication());
	}

	/** As MainShopActivity's label icons start it. */
	static LabelActivity open(String labelType, String parentId, String cityCode) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LabelActivity.class);
		intent.putExtra("labelType", labelType);
		intent.putExtra("parentId", parentId);
		intent.putExtra("cityCode", cityCode);
		LabelActivity activity = Robolectric.buildActivity(LabelActivity.class, intent).setup().get();
		// the shops come back through an AsyncTask, on a worker thread
		Await.until(() -> activity.shopListView.getAdapter() != null);
		return activity;
	}

	/** Rows as shown: "[floor]" for a header, else the shop name. */
	static List<String> rows(LabelActivity activity) {
		List<String> rows = new ArrayList<String>();
		ShopEntryAdapter adapter = (ShopEntryAdapter) activity.shopListView.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			String name = ((ShopInfo) adapter.getItem(i)).shopName;
			// View type 1 marks a floor header, whose item carries the floor in shopName.
			rows.add(adapter.getItemViewType(i) == 1 ? "[" + name + "]" : name);
		}
		return rows;
	}

	@Test
	public void eachLabelListsItsShopsUnderFloorHeaders() throws Exception {
		LabelActivity food = open("美食", "1001", "021");
		// 10F comes after 3F here, so numbered floors are ordered by number rather than as text.
		assertEquals(Arrays.asList("[B1]", "KFC", "MCD", "面包工坊", "Tea Time", "[B2]", "Sushi Bar", "[LG]", "咖啡小站",
				"[3F]", "川味火锅", "[10F]", "云端餐厅"), rows(food));
		assertEquals("美食", ((android.widget.TextView) food.findViewById(R.id.title)).getText().toString());
		// The title bar takes the label's normal color.
		assertEquals(food.getResources().getColor(R.color.label_food_normal),
				((ColorDrawable) food.findViewById(R.id.titlebar).getBackground()).getColor());
		// a dining shop shows the dining icon
		View kfc = food.shopAdapter.getView(1, null, food.shopListView);
		assertEquals(View.VISIBLE, kfc.findViewById(R.id.imageType_canyin).getVisibility());

		assertEquals(Arrays.asList("[3F]", "光影影院", "[10F]", "星空影城"), rows(open("电影", "1001", "021")));
		assertEquals(Arrays.asList("[LG]", "书香书店", "[3F]", "欢乐电玩城", "活力健身馆", "[10F]", "欢唱KTV"),
				rows(open("休闲", "1001", "021")));
		assertEquals(Arrays.asList("[3F]", "童趣乐园", "Baby母婴"), rows(open("儿童", "1001", "021")));
		assertEquals(Arrays.asList("[B2]", "鲜果超市", "[1F]", "星河银行", "Urban Style", "Bella美妆", "Time钟表", "Sport Zone",
				"[2F]", "Lady女装", "Gentleman男装", "鞋履馆", "明亮眼镜", "Home家居"), rows(open("购物", "1001", "021")));
	}

	@Test
	public void withoutCityCodeTheScreenCloses() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LabelActivity.class);
		intent.putExtra("labelType", "美食");
		intent.putExtra("parentId", "1001");
		// Only create runs: without cityCode the screen is already finishing after onCreate.
		assertTrue(Robolectric.buildActivity(LabelActivity.class, intent).create().get().isFinishing());
	}

	/** Taps a shop's row 1 s after the last tap (quicker ones are dropped). */
	static Intent tap(LabelActivity activity, String shop) throws InterruptedException {
		// Positions come from rows, so headers count: KFC in the food list sits at position 1.
		List<String> rows = rows(activity);
		Thread.sleep(1001);
		// The row view from getView handles the click itself, so no list item click is used.
		activity.shopAdapter.getView(rows.indexOf(shop), null, activity.shopListView).performClick();
		// Idling the main looper lets a click that posts its work start the activity or show the
		// toast.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void tapsOpenTheShopsScreens() throws Exception {
		LabelActivity food = open("美食", "1001", "021");
		Intent intent = tap(food, "KFC");
		// The first two food shops both open KFCActivity, told apart only by keyPoint.
		assertEquals(KFCActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("KFC", intent.getStringExtra("keyPoint"));
		assertEquals("KFC", intent.getStringExtra("titleStr"));
		intent = tap(food, "MCD");
		assertEquals(KFCActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("MCD", intent.getStringExtra("keyPoint"));
		intent = tap(food, "咖啡小站");
		// A dining shop goes to GroupPurchaseActivity with the city code, the mall name and the
		// shop type.
		assertEquals(GroupPurchaseActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("咖啡小站", intent.getStringExtra("keyPoint"));
		assertEquals("021", intent.getStringExtra("cityCode"));
		assertEquals("上海星河广场", intent.getStringExtra("marketName"));
		assertEquals("餐饮", intent.getStringExtra("shop_type"));

		LabelActivity movies = open("电影", "1001", "021");
		assertEquals(GroupPurchaseActivity.class.getName(), tap(movies, "光影影院").getComponent().getClassName());
		intent = tap(movies, "星空影城");
		assertEquals(MovieSelectActivity.class.getName(), intent.getComponent().getClassName());
		// Only the prefix is checked; the rest of the cinema url follows the semicolon.
		assertTrue(intent.getStringExtra("url").startsWith("http://m.mtime.mall.example/cinema/100125;"));

		LabelActivity shopping = open("购物", "1001", "021");
		intent = tap(shopping, "Urban Style");
		assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
		// This shop gets a store search url with its name form-encoded, the space becoming a plus.
		assertEquals("http://s.m.tmall.com/search.htm?q=Urban+Style", intent.getStringExtra("url"));
		intent = tap(shopping, "鞋履馆");
		assertEquals(CompareCostSearchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("鞋履馆", intent.getStringExtra("brand"));
		intent = tap(shopping, "Time钟表");
		assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
		// A shop with its own url opens it in WebviewActivity with isTmallType set.
		assertEquals("http://mall.example/shop/time", intent.getStringExtra("url"));
		assertTrue(intent.getBooleanExtra("isTmallType", false));
		// A shop with nothing to open starts no activity and toasts instead.
		assertNull(tap(shopping, "星河银行"));
		assertEquals("没有相关信息!", ShadowToast.getTextOfLatestToast());
		// Reset so the next toast check cannot pass on the previous toast.
		ShadowToast.reset();
		assertNull(tap(shopping, "明亮眼镜"));
		assertEquals("没有相关信息!", ShadowToast.getTextOfLatestToast());
	}
}
