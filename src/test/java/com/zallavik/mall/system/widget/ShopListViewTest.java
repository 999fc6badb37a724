/*
 * Robolectric tests that open MainShopActivity for mall 1001 in city 021 over the bundled database
 * and a local server, tap shop rows or their icons, and check which screen starts and with which
 * extras. setUp builds a new activity per test and waits for the shop list's adapter. row picks a
 * floor tab, idles the main looper and builds the shop's row from the adapter. tap clicks that row
 * and returns the next started intent, or null when the tap started nothing; in that case the
 * tests expect the no-information toast.
 */
package com.zallavik.mall.system.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zallavik.mall.system.AppConstants;
import com.zallavik.mall.system.MallApp;
import com.zallavik.mall.system.R;
import com.zallavik.mall.system.ui.CampaignWebviewActivity;
import com.zallavik.mall.system.ui.CompareCostSearchActivity;
import com.zallavik.mall.system.ui.GroupPurchaseActivity;
import com.zallavik.mall.system.ui.KFCActivity;
import com.zallavik.mall.system.ui.MainShopActivity;
import com.zallavik.mall.system.ui.MovieSelectActivity;
import com.zallavik.mall.system.ui.WebviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;

import testutil.Await;
import testutil.BundledDatabase;

/** Shop taps in a mall's floor list, routed by name, url code, type and movie sites. */
@RunWith(RobolectricTestRunner.class)
public class ShopListViewTest {
	private MainShopActivity activity;
	private ShopListView shopList;
	/**
	 * Started in setUp and stopped in tearDown, so each test has its own server.
	 */
	private LocalServer server;

	@Before
	public void setUp() throws Exception {
		// Install deletes and rewrites the database file before the activity is built, so changes
		// one test makes to it never reach the next.
		BundledDatabase.install(RuntimeEnvironment.getApplication());
		// the mall screen asks the server for its badges
		server = LocalServer.start();
		((MallApp) RuntimeEnvironment.getApplication()).preferences.setSliderShop();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainShopActivity.class);
		intent.putExtra("parentId", "1001");
		intent.putExtra("cityCode", "021");
		// setup() takes the activity through create, start and resume before its views are looked
		// up.
		activity = Robolectric.buildActivity(MainShopActivity.class, intent).setup().get();
		shopList = (ShopListView) activity.findViewById(R.id.shopListView);
		// Await idles the main looper until the list has an adapter, failing after about 10 s.
		Await.until(() -> shopList.getListView().getAdapter() != null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The row of a shop on a floor; taps are 1 s apart, as quicker ones are dropped. */
	private View row(String floor, String shop) throws InterruptedException {
		// Every tab whose text equals the floor is clicked; if none does, the lookup below runs on
		// whatever floor is showing.
		RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.rg_nav_content);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (((RadioButton) tabs.getChildAt(i)).getText().toString().equals(floor)) {
				tabs.getChildAt(i).performClick();
			}
		}
		// Runs the work the tab click posted, so the adapter read next belongs to the chosen
		// floor.
		shadowOf(Looper.getMainLooper()).idle();
		ListAdapter adapter = shopList.getListView().getAdapter();
		Thread.sleep(1001);
		for (int i = 0; i < adapter.getCount(); i++) {
			// Items are matched with equals against the name, so the adapter's items must be the
			// shop name strings.
			if (shop.equals(adapter.getItem(i))) {
				// A null convertView makes the adapter build a fresh row outside the list;
				// performClick on it or its icons still runs their listeners.
				return adapter.getView(i, null, shopList.getListView());
			}
		}
		throw new AssertionError(shop + " not on " + floor);
	}

	private Intent tap(String floor, String shop) throws InterruptedException {
		row(floor, shop).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric removes the intent it returns, so each tap sees only what it started.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void assertOpens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	/**
	 * The market name is the one mall 1001 has in the test data; type is the shop's category.
	 */
	private static void assertGroupBuy(Intent intent, String shop, String type) {
		assertOpens(GroupPurchaseActivity.class, intent);
		assertEquals(shop, intent.getStringExtra("keyPoint"));
		assertEquals("021", intent.getStringExtra("cityCode"));
		assertEquals("上海星河广场", intent.getStringExtra("marketName"));
		assertEquals(type, intent.getStringExtra("shop_type"));
	}

	@Test
	public void diningMovieAndBankTaps() throws Exception {
		Intent intent = tap("B1", "KFC");
		assertOpens(KFCActivity.class, intent);
		assertEquals("KFC", intent.getStringExtra("keyPoint"));
		assertEquals("KFC", intent.getStringExtra("titleStr"));

		assertGroupBuy(tap("B1", "面包工坊"), "面包工坊", "餐饮");
		// a movie with no site list, and one with sites
		assertGroupBuy(tap("3F", "光影影院"), "光影影院", "电影");
		intent = tap("10F", "星空影城");
		assertOpens(MovieSelectActivity.class, intent);
		assertEquals("星空影城", intent.getStringExtra("keyPoint"));
		assertTrue(intent.getStringExtra("url").startsWith("http://m.mtime.mall.example/cinema/100125;"));
		assertEquals("021", intent.getStringExtra("cityCode"));

		assertNull(tap("1F", "星河银行"));
		assertEquals("没有相关信息!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shopTapsByUrlCode() throws Exception {
		Intent intent = tap("1F", "Urban Style");
		assertOpens(WebviewActivity.class, intent);
		// The brand goes into the query form-encoded: "Urban Style" becomes q=Urban+Style.
		assertEquals("http://s.m.tmall.com/search.htm?q=Urban+Style", intent.getStringExtra("url"));
		assertEquals("Urban Style", intent.getStringExtra("brand"));

		assertGroupBuy(tap("2F", "Home家居"), "Home家居", "家居");

		intent = tap("2F", "鞋履馆");
		assertOpens(CompareCostSearchActivity.class, intent);
		assertEquals("鞋履馆", intent.getStringExtra("brand"));

		intent = tap("2F", "Gentleman男装");
		assertOpens(WebviewActivity.class, intent);
		assertEquals("http://mall.example/shop/gentleman", intent.getStringExtra("url"));
		assertTrue(intent.getBooleanExtra("isTmallType", false));
		assertEquals("Gentleman男装", intent.getStringExtra("brand"));

		// Cleared before each tap that should start nothing, so the toast checked is this tap's
		// and not one left by an earlier tap.
		ShadowToast.reset();
		assertNull(tap("2F", "明亮眼镜"));
		assertEquals("没有相关信息!", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		assertNull(tap("1F", "Sport Zone"));
		assertEquals("没有相关信息!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void iconTaps() throws Exception {
		// the campaign icon (flag 2) opens the shop's promotion page, the compare icon the brand's prices
		View bella = row("1F", "Bella美妆");
		assertEquals(View.VISIBLE, bella.findViewById(R.id.imageType_jian).getVisibility());
		assertEquals(View.GONE, bella.findViewById(R.id.imageType_tuan).getVisibility());
		bella.findViewById(R.id.imageType_jian).performClick();
		// No looper idle here: the campaign and compare icons start their screens within the click
		// itself.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertOpens(CampaignWebviewActivity.class, intent);
		assertEquals(AppConstants.ApiUrls.baseUrl + "promo/100111.html", intent.getStringExtra("url"));
		bella.findViewById(R.id.imageType_bi).performClick();
		intent = shadowOf(activity).getNextStartedActivity();
		assertOpens(CompareCostSearchActivity.class, intent);
		assertEquals("Bella美妆", intent.getStringExtra("brand"));

		// the group-buy icon of a KFC goes to its menu, of another shop to group buys
		row("B1", "KFC").findViewById(R.id.imageType_tuan).performClick();
		// The group-buy icon, unlike those two, needs the idle before its intent can be read.
		shadowOf(Looper.getMainLooper()).idle();
		assertOpens(KFCActivity.class, shadowOf(activity).getNextStartedActivity());
		row("2F", "Lady女装").findViewById(R.id.imageType_tuan).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertGroupBuy(shadowOf(activity).getNextStartedActivity(), "Lady女装", "服饰");
	}
}
