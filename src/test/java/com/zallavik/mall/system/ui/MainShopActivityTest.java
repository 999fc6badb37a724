/*
 * Opens a mall screen under Robolectric on the bundled database, with the current city set to 上海
 * and a local server answering, then checks floor tabs, shop lists, brand search, labels, the more
 * popup, the buttons, server-driven badges and first-visit guides. open builds the activity from
 * the same extras the home screen uses and waits until the shop list has an adapter, since the
 * list is built off the UI thread. The helpers then read tabs, sorted shop names and the
 * highlighted row through the activity's fields. Most tests call setSliderShop first; only the
 * first-visit test leaves it unset, and it sees the guides. tearDown stops the server unless a
 * test already did, and clears the server property.
 */
package com.zallavik.mall.system.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zallavik.mall.system.MallApp;
import com.zallavik.mall.system.R;
import com.zallavik.mall.system.adapter.SuggestionAdapter;
import com.zallavik.mall.system.melridex.IndoorMapActivity;
import com.zallavik.mall.system.widget.CustomEditView;
import com.zallavik.mall.system.wxapi.WXEntryActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testutil.Await;
import testutil.BundledDatabase;
import testutil.MbsMapReset;

/** A mall: floor tabs and their shops, brand search, labels, the more menu, the buttons, badges, guides. */
@RunWith(RobolectricTestRunner.class)
public class MainShopActivityTest {
	/**
	 * Set to null by a test that stops the server itself, which tearDown checks before stopping
	 * it.
	 */
	private LocalServer server;

	@Before
	public void setUp() throws Exception {
		BundledDatabase.install(RuntimeEnvironment.getApplication());
		// The city is in place before each activity reads it.
		prefs().setCurrentCity("上海");
		// onResume asks the server for the badges
		server = LocalServer.start();
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
		System.clearProperty(LocalServer.PROPERTY);
	}

	/**
	 * The application's shared preference store, which the activity reads and writes too.
	 */
	static com.zallavik.mall.system.util.PreferenceStore prefs() {
		return ((MallApp) RuntimeEnvironment.getApplication()).preferences;
	}

	/** As the home screen starts it: the mall id and its city code; the list is built off the UI thread. */
	static MainShopActivity open(String parentId, String cityCode) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainShopActivity.class);
		intent.putExtra("parentId", parentId);
		intent.putExtra("cityCode", cityCode);
		MainShopActivity activity = Robolectric.buildActivity(MainShopActivity.class, intent).setup().get();
		// Polls until the background build has set the list's adapter, so callers can read shops
		// right away.
		Await.until(() -> activity.shopListView.getListView().getAdapter() != null);
		return activity;
	}

	static List<String> tabs(MainShopActivity activity) {
		List<String> tabs = new ArrayList<String>();
		// The tab labels in the order the radio group shows them.
		for (int i = 0; i < activity.navGroup.getChildCount(); i++) {
			tabs.add(((RadioButton) activity.navGroup.getChildAt(i)).getText().toString());
		}
		return tabs;
	}

	static List<String> shops(MainShopActivity activity) {
		ListAdapter adapter = activity.shopListView.getListView().getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add((String) adapter.getItem(i));
		}
		// Sorted so that the expected lists need not follow adapter order; Latin names sort before
		// CJK ones, as in KFC, MCD, Tea Time, 面包工坊.
		java.util.Collections.sort(names);
		return names;
	}

	/** Taps the floor tab and waits for its list. */
	static void showFloor(MainShopActivity activity, String floor) {
		// The tab's index is looked up by its label, so a floor name must match a tab's text
		// exactly.
		activity.navGroup.getChildAt(tabs(activity).indexOf(floor)).performClick();
		// Runs the list rebuild the tab click posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String selectedShop(MainShopActivity activity) {
		ListAdapter adapter = activity.shopListView.getListView().getAdapter();
		// The highlighted row is recognised only by its gray_bg background colour.
		int gray = activity.getResources().getColor(R.color.gray_bg);
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh with no view to reuse. Every row's background must be a
			// ColorDrawable for the cast below, and null is returned when no row is gray.
			View row = adapter.getView(i, null, activity.shopListView.getListView());
			if (((ColorDrawable) row.getBackground()).getColor() == gray) {
				return (String) adapter.getItem(i);
			}
		}
		return null;
	}

	static Intent next(MainShopActivity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void showsTheFloorsInOrderAndEachFloorsShops() throws Exception {
		prefs().setSliderShop();
		MainShopActivity activity = open("1001", "021");
		assertEquals("星河广场", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		// Basement and lower-ground tabs come first; 10F is the last tab, at index 6.
		assertEquals(Arrays.asList("B1", "B2", "LG", "1F", "2F", "3F", "10F"), tabs(activity));
		assertEquals(Arrays.asList("KFC", "MCD", "Tea Time", "面包工坊"), shops(activity));

		showFloor(activity, "10F");
		assertTrue(((RadioButton) activity.navGroup.getChildAt(6)).isChecked());
		assertEquals(Arrays.asList("云端餐厅", "星空影城", "欢唱KTV"), shops(activity));
		showFloor(activity, "LG");
		assertEquals(Arrays.asList("书香书店", "咖啡小站"), shops(activity));

		// one icon per label of the mall's shops, in R.array.labelType order; a tap opens that label
		LinearLayout labels = (LinearLayout) activity.findViewById(R.id.labelLayout);
		// One icon per label that the mall's shops carry, five for 1001.
		assertEquals(5, labels.getChildCount());
		ViewGroup movie = (ViewGroup) labels.getChildAt(1);
		// Each label is a group with its icon as child 0 and its text as child 1.
		assertEquals("电影", ((TextView) movie.getChildAt(1)).getText().toString());
		movie.getChildAt(0).performClick();
		Intent label = next(activity);
		assertEquals(LabelActivity.class.getName(), label.getComponent().getClassName());
		assertEquals("电影", label.getStringExtra("labelType"));
		assertEquals("1001", label.getStringExtra("parentId"));
		assertEquals("021", label.getStringExtra("cityCode"));

		// the fifth label, beyond the right edge, scrolls into view
		View fifth = labels.getChildAt(4);
		// The fifth label starts off-screen to the right and becomes visible only after its
		// scrolling parent is moved by the row's width.
		assertFalse(fifth.getGlobalVisibleRect(new Rect()));
		((View) labels.getParent()).scrollTo(labels.getWidth(), 0);
		assertTrue(fifth.getGlobalVisibleRect(new Rect()));
	}

	@Test
	public void withoutCityCodeTheScreenCloses() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainShopActivity.class);
		intent.putExtra("parentId", "1001");
		// create alone is enough: the activity finishes as soon as it finds no city code.
		MainShopActivity activity = Robolectric.buildActivity(MainShopActivity.class, intent).create().get();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void brandSearchSuggestsAndJumpsToTheShop() throws Exception {
		prefs().setSliderShop();
		MainShopActivity activity = open("1001", "021");
		ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.title_viewFlipper);
		CustomEditView edit = (CustomEditView) activity.findViewById(R.id.search_edit);
		activity.searchButton.performClick();
		// Child 1 of the flipper is the search bar; child 0 is the title.
		assertEquals(1, flipper.getDisplayedChild());

		activity.searchStartButton.performClick();
		// An empty field gets a prompt instead of a search.
		assertEquals("请输入品牌关键字", ShadowToast.getTextOfLatestToast());
		edit.setText("没有这个牌子");
		activity.searchStartButton.performClick();
		assertEquals("未找到品牌", ShadowToast.getTextOfLatestToast());

		// suggestions: decrypted names containing the text, any case
		SuggestionAdapter suggestions = (SuggestionAdapter) edit.getAdapter();
		// The upper-case query still matches Gentleman男装, showing that the match ignores case.
		suggestions.getFilter().filter("GENTLE");
		Await.until(() -> suggestions.getCount() == 1);
		edit.setText((String) suggestions.getItem(0));
		// The text is set first, as a real pick would do, then the listener is called with
		// position 0 and no views.
		edit.getOnItemClickListener().onItemClick(null, null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Index 4 is the 2F tab (B1, B2, LG, 1F, 2F), the floor of the matched shop.
		assertTrue(((RadioButton) activity.navGroup.getChildAt(4)).isChecked());
		assertEquals(Arrays.asList("Gentleman男装", "Home家居", "Lady女装", "明亮眼镜", "鞋履馆"), shops(activity));
		assertEquals("Gentleman男装", selectedShop(activity));

		// a typed name in another case, on another floor
		edit.setText("tea time");
		activity.searchStartButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Index 0 is the B1 tab, the floor of Tea Time.
		assertTrue(((RadioButton) activity.navGroup.getChildAt(0)).isChecked());
		assertEquals("Tea Time", selectedShop(activity));

		// back closes the search bar first, then the screen
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, flipper.getDisplayedChild());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void moreMenuAndButtonsOpenTheirScreens() throws Exception {
		prefs().setSliderShop();
		MainShopActivity activity = open("1001", "021");
		activity.findViewById(R.id.btn_more).performClick();
		// Clicking an item in the popup also dismisses it and sets the field to null.
		assertTrue(activity.morePopup.isShowing());
		activity.morePopup.getContentView().findViewById(R.id.btn_outmap).performClick();
		assertNull(activity.morePopup);
		Intent intent = next(activity);
		// The first time, the traffic map opens through its guide; once the guide is marked seen,
		// the same URL opens in the campaign web view.
		assertEquals(TrafficMapGuidActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://mall.example/traffic/1001.html", intent.getStringExtra("url"));
		prefs().setTrafficMapAnimation();
		activity.findViewById(R.id.btn_more).performClick();
		activity.morePopup.getContentView().findViewById(R.id.btn_outmap).performClick();
		intent = next(activity);
		assertEquals(CampaignWebviewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://mall.example/traffic/1001.html", intent.getStringExtra("url"));

		activity.findViewById(R.id.btn_more).performClick();
		activity.morePopup.getContentView().findViewById(R.id.market_map).performClick();
		intent = next(activity);
		assertEquals(AMapIndoorActivity.class.getName(), intent.getComponent().getClassName());
		// This mall has the first kind of map: the AMap indoor screen, keyed by its poi id.
		assertEquals("B000A01001", intent.getStringExtra("poiid"));
		assertEquals("上海星河广场", intent.getStringExtra("marketName"));

		activity.findViewById(R.id.btn_active).performClick();
		intent = next(activity);
		assertEquals(CampaignWebviewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("上海星河广场", intent.getStringExtra("title"));
		// The campaign URL carries the city code and a sheet key built from the mall id.
		assertEquals("http://campaign.mall.example/zallavikWeibo/public?city=021&sheetKey=sheet1001",
				intent.getStringExtra("url"));

		activity.findViewById(R.id.btn_square).performClick();
		intent = next(activity);
		// The square opens through its guide until the guide is marked seen, then opens directly.
		assertEquals(SquareGuidActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1001", intent.getStringExtra("currentMarketID"));
		prefs().setSquareLogoAnimation();
		activity.findViewById(R.id.btn_square).performClick();
		assertEquals(SquareActivity.class.getName(), next(activity).getComponent().getClassName());

		activity.findViewById(R.id.market_shareWX).performClick();
		intent = next(activity);
		assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("上海星河广场", intent.getStringExtra("marketName"));

		activity.findViewById(R.id.btn_bi).performClick();
		assertEquals(CompareCostSearchActivity.class.getName(), next(activity).getComponent().getClassName());
	}

	@Test
	public void mallWithMapBAndNoCampaign() throws Exception {
		prefs().setSliderShop();
		MainShopActivity activity = open("1003", "021");
		// 1003 has no campaign, so its campaign button is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.btn_active).getVisibility());
		activity.findViewById(R.id.btn_more).performClick();
		activity.morePopup.getContentView().findViewById(R.id.market_map).performClick();
		Intent intent = next(activity);
		assertEquals(IndoorMapActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("上海明珠城", intent.getStringExtra("mallName"));
		assertEquals("021", intent.getStringExtra("cityCode"));
		// 1003 has the other kind of map: the indoor map screen gets a mall id, a floor number and
		// the city.
		assertEquals("88", intent.getStringExtra("mallId"));
		assertEquals("1", intent.getStringExtra("floorNo"));
		// the map server holds that mall: its floor strip fills
		MbsMapReset.reset();
		IndoorMapActivity map = Robolectric.buildActivity(IndoorMapActivity.class, intent).setup().get();
		// The progress view disappears once the floors have loaded; 1003 has one floor.
		Await.until(() -> map.findViewById(R.id.melridex_progress).getVisibility() == View.GONE);
		assertEquals(1, ((ViewGroup) map.findViewById(R.id.melridex_floors)).getChildCount());

		// a mall with neither map hides the entry
		MainShopActivity other = open("1004", "021");
		other.findViewById(R.id.btn_more).performClick();
		assertEquals(View.GONE, other.morePopup.getContentView().findViewById(R.id.market_map).getVisibility());
	}

	/** Starts it with both badges showing, so that an answer "0" is seen to hide them. */
	static MainShopActivity openWithBadges(String parentId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainShopActivity.class);
		intent.putExtra("parentId", parentId);
		intent.putExtra("cityCode", "021");
		// Only created here, so that both badges can be made visible before start and resume send
		// the badge request.
		ActivityController<MainShopActivity> controller = Robolectric.buildActivity(MainShopActivity.class, intent).create();
		controller.get().squareBadge.setVisibility(View.VISIBLE);
		controller.get().activeBadge.setVisibility(View.VISIBLE);
		// Returns without waiting, so callers must poll for the badge state.
		return controller.start().postCreate(null).resume().visible().get();
	}

	@Test
	public void badgesFollowTheServer() throws Exception {
		prefs().setSliderShop();
		// 1001 has posts and a campaign published after "never read"
		MainShopActivity activity = open("1001", "021");
		Await.until(() -> activity.squareBadge.getVisibility() == View.VISIBLE
				&& activity.activeBadge.getVisibility() == View.VISIBLE);

		// its campaign read since: only the board badge
		prefs().setWeiboValue("1001", "" + System.currentTimeMillis());
		MainShopActivity read = openWithBadges("1001");
		Await.until(() -> read.activeBadge.getVisibility() == View.GONE);
		Await.until(() -> read.squareBadge.getVisibility() == View.VISIBLE);

		// 1003 has no posts and no campaign
		MainShopActivity none = openWithBadges("1003");
		Await.until(() -> none.squareBadge.getVisibility() == View.GONE
				&& none.activeBadge.getVisibility() == View.GONE);

		// no answer at all hides them too
		String url = server.baseUrl;
		server.stop();
		server = null;
		System.setProperty(LocalServer.PROPERTY, url);
		MainShopActivity offline = openWithBadges("1001");
		// the HTTP client retries a refused connection 5 times, 1.5 s apart
		Await.until(() -> offline.squareBadge.getVisibility() == View.GONE
				&& offline.activeBadge.getVisibility() == View.GONE, 20000);
	}

	@Test
	public void firstVisitShowsTheShopGuideThenTheFingerGuide() throws Exception {
		MainShopActivity activity = open("1001", "021");
		// Opening the mall sets the flag that the other tests set in advance.
		assertTrue(prefs().isSliderShop());
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		int before = content.getChildCount();
		// After 1300 ms of simulated time, the shop guide has been added as a new last child of
		// the content view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		assertEquals(before + 1, content.getChildCount());
		AbsoluteLayout shopGuide = (AbsoluteLayout) content.getChildAt(before);
		assertEquals(2, shopGuide.getChildCount());

		// One timestamp serves both synthetic events; the guides react to the action, not the
		// timing.
		long t = SystemClock.uptimeMillis();
		// The shop guide goes away on ACTION_UP.
		shopGuide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(View.GONE, shopGuide.getVisibility());
		// The finger guide is added 150 ms of simulated time after the shop guide is dismissed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		AbsoluteLayout fingerGuide = (AbsoluteLayout) content.getChildAt(before + 1);
		assertEquals(1, fingerGuide.getChildCount());
		// The finger guide, unlike the shop guide, goes away on ACTION_DOWN.
		fingerGuide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.GONE, fingerGuide.getVisibility());
	}
}
