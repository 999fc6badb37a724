/*
 * Drives the home screen under Robolectric against a local server and a freshly installed bundled
 * database, then checks the ring of malls, the market sync, the history, the menu, update checks
 * and back handling. setUp resets the static state that survives between tests
 * (MallApp.marketsSynced and the latest version UpdateApi reports) and starts the server. tearDown
 * stops the server and clears the location.fix property that start sets, so no fix leaks into the
 * next test. Background work is awaited with waitFor, which pumps the main looper until a
 * condition holds. tapRing spaces taps out so that the activity's rapid-click guard does not
 * swallow them.
 */
package com.zallavik.mall.system.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zallavik.mall.system.MallApp;
import com.zallavik.mall.system.R;
import com.zallavik.mall.system.data.MallRepository;
import com.zallavik.mall.system.data.model.ShopInfo;
import com.zallavik.mall.system.guide.AboutActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;
import localserver.UpdateApi;
import testutil.BundledDatabase;

/** The home screen: location, ring of the nearest malls, market sync, history, menu and update checks. */
@RunWith(RobolectricTestRunner.class)
public class LocationFragmentActivityTest {
	/**
	 * The fix that start hands to the activity; its city name ends in 市, which the stored current
	 * city is expected to lack.
	 */
	private static final String SHANGHAI = "31.2304,121.4737,上海市";
	/**
	 * Started fresh in every setUp; tests that need the server unreachable stop it themselves.
	 */
	private LocalServer server;
	/**
	 * The Robolectric application cast to MallApp, so tests can read the same preferences the
	 * activity writes.
	 */
	private MallApp app;

	@Before
	public void setUp() throws Exception {
		app = (MallApp) RuntimeEnvironment.getApplication();
		// Every test starts from the same mall table, whatever an earlier test synced into it.
		BundledDatabase.install(app);
		// The flag is static and outlives each activity, so it must be reset here for waitFor to
		// see this test's own sync.
		MallApp.marketsSynced = false;
		// Matches the installed version shown in the menu, so by default an update check finds
		// nothing newer.
		UpdateApi.setLatest("2.0");
		server = LocalServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("location.fix");
	}

	/**
	 * Each round advances the main looper by 100 ms of simulated time, so posted and delayed
	 * callbacks run, then sleeps 10 ms of real time so background threads can progress; the test
	 * fails after 10 s of wall-clock time. For example, a condition that turns true on the third
	 * check has cost about 20 ms of real time and 200 ms of simulated time.
	 */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// Rewrapped as unchecked so callers, including lambdas, need not declare
				// InterruptedException.
				throw new RuntimeException(e);
			}
		}
	}

	private ActivityController<LocationFragmentActivity> start(String fix) {
		// Set before setup, because the activity reads the fix while it is being created.
		System.setProperty("location.fix", fix);
		ActivityController<LocationFragmentActivity> controller = Robolectric.buildActivity(LocationFragmentActivity.class)
				.setup();
		// Runs whatever setup posted to the main thread before the caller starts asserting.
		shadowOf(getMainLooper()).idle();
		return controller;
	}

	private static String text(LocationFragmentActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void tapRing(LocationFragmentActivity activity, int id) throws InterruptedException {
		// taps less than a second apart count as one (CommonUtils.isRapidClick)
		Thread.sleep(1100);
		activity.findViewById(id).performClick();
	}

	@Test
	public void showsTheSevenNearestMallsAfterTheSyncAndOpensOne() throws Exception {
		LocationFragmentActivity activity = start(SHANGHAI).get();
		// Waits for both the sync flag and the last ring slot, so the checks below see the ring
		// and the synced data together.
		waitFor(() -> MallApp.marketsSynced
				&& activity.findViewById(R.id.location_item_7_imageView).getVisibility() == View.VISIBLE);

		// nearest first, though the table lists 枫林 before 金桥; the abbreviation, else the name less the city
		String[] names = { "星河", "云帆", "明珠城", "锦绣", "滨江汇", "金桥", "枫林" };
		// Expected distance text: two decimals, except that 12.8km drops its trailing zero.
		String[] km = { "0.22km", "2.63km", "3.41km", "5.82km", "9.72km", "12.8km", "13.31km" };
		int[] nameIds = { R.id.location_item_1, R.id.location_item_2, R.id.location_item_3, R.id.location_item_4,
				R.id.location_item_5, R.id.location_item_6, R.id.location_item_7 };
		int[] kmIds = { R.id.location_item_1_meter, R.id.location_item_2_meter, R.id.location_item_3_meter,
				R.id.location_item_4_meter, R.id.location_item_5_meter, R.id.location_item_6_meter,
				R.id.location_item_7_meter };
		// Slot i pairs a name view with a distance view, nearest mall in slot 1.
		for (int i = 0; i < 7; i++) {
			assertEquals(names[i], text(activity, nameIds[i]));
			assertEquals(km[i], text(activity, kmIds[i]));
		}
		// The stored city is the fix's name without the 市 suffix.
		assertEquals("上海", app.preferences.getCurrentCity());
		// the sync from the city's data version: a shop of 云帆 added, one changed, one deleted
		MallRepository repository = new MallRepository(app, "021");
		// The sync writes asynchronously, so the test polls until the city's time line holds the
		// expected value.
		waitFor(() -> "20140701000000".equals(repository.getCity("021").cityTimeLine));
		// Sorted so that the comparison does not depend on the order the query returns shops.
		TreeSet<String> shops = new TreeSet<String>();
		for (ShopInfo shop : repository.getShopsByParent("1002")) {
			shops.add(shop.shopId);
		}
		assertEquals("[100201, 100203, 100204, 100205]", shops.toString());

		// first run: a finger over the nearest mall, gone at a touch
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The hint is appended as the last child of the content view, and may appear only after
		// the ring is shown.
		waitFor(() -> content.getChildAt(content.getChildCount() - 1) instanceof AbsoluteLayout);
		View hint = content.getChildAt(content.getChildCount() - 1);
		// A single ACTION_DOWN at (10,10) is enough to dismiss it.
		hint.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.GONE, hint.getVisibility());
		// The preference is set once the hint has been dismissed.
		assertTrue(app.preferences.isSliderLocation());

		// Slot 1 holds 星河, mall 1001.
		tapRing(activity, R.id.item_1_imageView);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainShopActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1001", next.getStringExtra("parentId"));
		assertEquals("021", next.getStringExtra("cityCode"));
		// A history entry is full name;parentId;cityCode, using the full mall name rather than the
		// ring's short label.
		assertEquals("星河广场;1001;021", app.preferences.getMarketHistory());
	}

	@Test
	public void theRingFillsAgainWhenTheHomeViewComesBack() {
		LocationFragmentActivity activity = start(SHANGHAI).get();
		waitFor(() -> activity.findViewById(R.id.location_item_7_imageView).getVisibility() == View.VISIBLE);
		// the fragment's view goes and comes back, as on a return through the back stack
		activity.getSupportFragmentManager().beginTransaction().detach(activity.locationFragment).commitNow();
		activity.getSupportFragmentManager().beginTransaction().attach(activity.locationFragment).commitNow();
		// The rebuilt views start empty, so the test must wait for them to fill again.
		waitFor(() -> activity.findViewById(R.id.location_item_7_imageView).getVisibility() == View.VISIBLE);
		assertEquals("星河", text(activity, R.id.location_item_1));
	}

	@Test
	public void historyKeepsTheLastThreeMallsNewestFirst() throws Exception {
		ActivityController<LocationFragmentActivity> controller = start(SHANGHAI);
		LocationFragmentActivity activity = controller.get();
		waitFor(() -> activity.findViewById(R.id.location_item_7_imageView).getVisibility() == View.VISIBLE);

		// Taps 1001, 1002, 1003, 1004, then 1002 again. The history grows as [1001], [1002,1001],
		// [1003,1002,1001], then [1004,1003,1002]. The repeat moves 1002 to the front instead of
		// adding it twice, giving [1002,1004,1003] joined by "::".
		tapRing(activity, R.id.item_1_imageView);
		tapRing(activity, R.id.item_2_imageView);
		tapRing(activity, R.id.item_3_imageView);
		tapRing(activity, R.id.item_4_imageView);
		tapRing(activity, R.id.item_2_imageView);
		assertEquals("云帆购物中心;1002;021::锦绣天地;1004;021::明珠城;1003;021", app.preferences.getMarketHistory());

		// back on the home screen, the first two show and open their malls
		controller.pause().resume();
		assertEquals("云帆购物中心", text(activity, R.id.firstHirstory));
		assertEquals("锦绣天地", text(activity, R.id.secondHirstory));
		// Clears the rapid-click window left by the last ring tap.
		Thread.sleep(1100);
		// Drops the intents the ring taps queued, so the next one read is from the history click.
		shadowOf(activity).clearNextStartedActivities();
		activity.findViewById(R.id.secondHirstory).performClick();
		assertEquals("1004", shadowOf(activity).getNextStartedActivity().getStringExtra("parentId"));
	}

	@Test
	public void fewerThanSevenMallsWithin50kmLeaveTheRingEmpty() throws Exception {
		// at 海湾城, in the south of the city: only 3 of the 9 malls of 上海 lie within 50 km
		LocationFragmentActivity activity = start("30.7400,121.3400,上海").get();
		// Only the sync is awaited, since this ring never fills.
		waitFor(() -> MallApp.marketsSynced);

		assertEquals(View.GONE, activity.findViewById(R.id.location_item_1_imageView).getVisibility());
		// A tap on a hidden slot starts no screen.
		tapRing(activity, R.id.item_1_imageView);
		assertNull(shadowOf(activity).getNextStartedActivity());
		// the city is known: daily deals open for it
		activity.findViewById(R.id.dayShop).performClick();
		Intent deals = shadowOf(activity).getNextStartedActivity();
		assertEquals(DiscountActivity.class.getName(), deals.getComponent().getClassName());
		assertEquals("上海", deals.getStringExtra("city"));
		assertEquals("021", deals.getStringExtra("cityCode"));
	}

	@Test
	public void withTheServerDownTheRingComesFromTheBundledMallsAndChecksTimeOut() throws Exception {
		// The URL of the stopped server is passed in through mall.server, so the app's requests
		// fail to connect.
		server.stop();
		System.setProperty("mall.server", server.baseUrl);
		LocationFragmentActivity activity = start(SHANGHAI).get();
		waitFor(() -> activity.findViewById(R.id.location_item_7_imageView).getVisibility() == View.VISIBLE);
		// With no sync possible, the ring still fills from the bundled mall table.
		assertEquals("星河", text(activity, R.id.location_item_1));

		activity.findViewById(R.id.versionLayout).performClick();
		waitFor(() -> "连接超时，请稍候重试!".equals(ShadowToast.getTextOfLatestToast()));
		// The failed sync leaves the flag false.
		assertFalse(MallApp.marketsSynced);
	}

	@Test
	public void beforeAFixDailyDealsAskToWaitAndSearchOpens() throws Exception {
		// Built without start, so no location.fix is set and the activity never gets a fix.
		LocationFragmentActivity activity = Robolectric.buildActivity(LocationFragmentActivity.class).setup().get();
		activity.findViewById(R.id.dayShop).performClick();
		assertEquals("正在定位城市,请稍候!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Goes through tapRing so the search tap is not taken as a rapid repeat of the deals tap.
		tapRing(activity, R.id.search_btn);
		assertEquals(SearchMarketActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void offlineItSaysSoAndDoesNotLocateOrCheck() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline; it has to be set before start so
		// that the activity sees it during setup.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		LocationFragmentActivity activity = start(SHANGHAI).get();
		assertEquals(app.getString(R.string.network_fail), ShadowToast.getTextOfLatestToast());
		// With no network the ring is never filled.
		assertEquals(View.GONE, activity.findViewById(R.id.location_item_1_imageView).getVisibility());
		activity.findViewById(R.id.versionLayout).performClick();
		assertEquals("请打开手机网络再重试!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void manualUpdateCheckShowsTheDialogForANewerVersionAndTheToastOtherwise() {
		LocationFragmentActivity activity = start(SHANGHAI).get();
		// the menu slides out; its version row checks
		activity.findViewById(R.id.menu).performClick();
		assertTrue(activity.getSlidingMenu().isMenuShowing());
		assertEquals("2.0", text(activity, R.id.version));

		// 2.1 is newer than the installed 2.0, so the next check must offer the update.
		UpdateApi.setLatest("2.1");
		activity.findViewById(R.id.versionLayout).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The dialog's message is the new version string alone.
		assertEquals("2.1", shadowOf(dialog).getMessage().toString());
		// the new version is kept and badged
		assertEquals("2.1", app.preferences.getServiceVersion());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.newVersion).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.version_new).getVisibility());

		// Back to the installed version, so the check ends in the up-to-date toast instead of a
		// dialog.
		UpdateApi.setLatest("2.0");
		activity.findViewById(R.id.versionLayout).performClick();
		waitFor(() -> "已经是最新版本!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aboutOpensFromTheMenuAndShowsTheVersion() {
		LocationFragmentActivity activity = start(SHANGHAI).get();
		activity.findViewById(R.id.aboutLayout).performClick();
		Intent about = shadowOf(activity).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		// The captured intent is replayed to build the about screen, which is not started
		// automatically under Robolectric.
		AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		// The label is 版本 followed by a space and the installed version.
		assertEquals("版本 2.0", ((TextView) aboutActivity.findViewById(R.id.about_version)).getText().toString());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		LocationFragmentActivity activity = start(SHANGHAI).get();
		// Set to true so the test can see that exiting resets it.
		MallApp.marketsSynced = true;
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次返回键退出程序!", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// No time passes between the two presses, so this one falls inside the two-second window
		// and finishes the activity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertFalse(MallApp.marketsSynced);
	}
}
