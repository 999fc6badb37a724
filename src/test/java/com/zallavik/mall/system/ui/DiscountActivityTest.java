/*
 * Tests the deal list: DiscountActivity is started as the location screen starts it, its delayed
 * first refresh is let run, and the tests poll until background loads from a LocalServer fill the
 * adapter. Some tests use ServerData with generated deals instead. BundledDatabase is installed
 * before each test so the screen has its database. Every opened controller is kept in opened, so
 * tearDown can wait for its load before destroying it and stopping the server. Offline cases stop
 * the server but keep LocalServer.PROPERTY pointing at its closed address, so loads fail instead
 * of reaching another host.
 */
package com.zallavik.mall.system.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zallavik.mall.system.R;
import com.zallavik.mall.system.database.item.DiscountItem;

import java.time.Duration;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import testutil.Await;
import testutil.BundledDatabase;
import testutil.ServerData;

/** 天天逛: deals of the city from the server, the cache, paging both ways, "more". */
@RunWith(RobolectricTestRunner.class)
public class DiscountActivityTest {
	/**
	 * Set by each test that serves data; it is null after goOffline, so tearDown does not stop it
	 * twice.
	 */
	private LocalServer server;

	@Before
	public void setUp() throws Exception {
		BundledDatabase.install(RuntimeEnvironment.getApplication());
	}

	/** The screens a test opened. */
	private final List<ActivityController<DiscountActivity>> opened = new ArrayList<ActivityController<DiscountActivity>>();

	@After
	public void tearDown() throws Exception {
		// closed once their loads are answered: no load or 15 s timeout outlives the test and toasts in a later one
		for (ActivityController<DiscountActivity> controller : opened) {
			Await.until(() -> controller.get().timeoutTimer == null);
			controller.pause().stop().destroy();
		}
		if (server != null) {
			server.stop();
		}
		// Cleared so an offline address set by goOffline does not reach the next test.
		System.clearProperty(LocalServer.PROPERTY);
	}

	/** As LocationFragment starts it: the located city and its code. */
	private DiscountActivity open(String city, String cityCode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscountActivity.class);
		intent.putExtra("city", city);
		intent.putExtra("cityCode", cityCode);
		// setup runs create, start and resume; the controller is kept so tearDown can finish the
		// screen's lifecycle.
		ActivityController<DiscountActivity> controller = Robolectric.buildActivity(DiscountActivity.class, intent).setup();
		opened.add(controller);
		DiscountActivity activity = controller.get();
		// the first refresh is started 500 ms after onCreate
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return activity;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Stops the server and keeps the app pointed at its closed port: the network is down. */
	private void goOffline() {
		// The address is read before stop, so the property can point at the same port once it is
		// closed.
		String url = server.baseUrl;
		server.stop();
		server = null;
		System.setProperty(LocalServer.PROPERTY, url);
	}

	@Test
	public void showsServerDealsCachesThemAndOpensMore() throws Exception {
		server = LocalServer.start();
		DiscountActivity activity = open("上海", "021");
		// The load runs off the main thread, so the test polls until the six served deals are
		// shown.
		Await.until(() -> activity.adapter.getCount() == 6);

		View row = activity.adapter.getView(0, null, activity.listView);
		assertEquals("星河广场川味火锅双人套餐", text(row, R.id.discount_content));
		assertEquals("2014-06-12 20:00:00", text(row, R.id.releaseTime));
		assertEquals("上海星河广场", text(row, R.id.dayshop_label));
		// d6 has no picture, d5 has one; d4 has no url: no "more"
		assertEquals(View.GONE, row.findViewById(R.id.discount_image).getVisibility());
		assertEquals(View.GONE, activity.adapter.getView(2, null, activity.listView).findViewById(R.id.more).getVisibility());
		assertEquals(View.VISIBLE, activity.adapter.getView(1, null, activity.listView).findViewById(R.id.discount_image).getVisibility());

		// The "more" button of the first row opens that deal's url in CampaignWebviewActivity,
		// with the screen's title.
		row.findViewById(R.id.more).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CampaignWebviewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://mall.example/deal/d6.html", next.getStringExtra("url"));
		assertEquals("天天逛", next.getStringExtra("title"));

		goOffline();
		DiscountActivity again = open("上海", "021");
		// The second screen shows six deals before any network answer, so they come from the cache
		// written by the first load.
		assertEquals(6, again.adapter.getCount());
		Await.until(() -> "请求数据失败!".equals(ShadowToast.getTextOfLatestToast()));
		// The failed refresh leaves the cached rows in place.
		assertEquals(6, again.adapter.getCount());
		assertEquals("星河广场川味火锅双人套餐", ((DiscountItem) again.adapter.getItem(0)).content);
	}

	/** n deals of 广州 (market 3001), releaseTime 2014-07-01 + i days, ids g1..gn. */
	private static String dealsOfGuangzhou(int n) {
		// Example: n = 2 gives two objects with ids g1 and g2, empty picture and url, and days 01
		// and 02; %02d keeps the day two digits.
		StringBuilder json = new StringBuilder("[");
		for (int i = 1; i <= n; i++) {
			json.append(i > 1 ? "," : "").append(String.format(
					"{\"id\":\"g%d\",\"releaseTime\":\"2014-07-%02d 10:00:00\",\"content\":\"花城汇优惠%d\",\"picture\":\"\",\"url\":\"\",\"marketKey\":\"3001\"}",
					i, i, i));
		}
		return json.append("]").toString();
	}

	/**
	 * Presses near the top of the list, drags down 300 px in ten 30 px moves over 100 ms, then
	 * lifts; the test relies on this to start a pull-down refresh.
	 */
	private static void pullDown(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 10 + i * 30, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 310, 0));
	}

	private static void tapFooter(ViewGroup list) {
		// The footer is the adapter's last view; its first child is the load-more control that
		// gets clicked.
		ListAdapter adapter = (ListAdapter) ((android.widget.ListView) list).getAdapter();
		((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0).performClick();
	}

	@Test
	public void loadsOlderAtTheEndAndNewerInFront() throws Exception {
		// With 25 deals, the first page holds the newest 20, g25 down to g6.
		server = ServerData.startWith("deals.json", dealsOfGuangzhou(25));
		DiscountActivity activity = open("广州", "020");
		// the first page is the newest 20 (PAGE_SIZE)
		Await.until(() -> activity.adapter.getCount() == 20);
		assertEquals("g25", ((DiscountItem) activity.adapter.getItem(0)).id);
		assertEquals("广州花城汇", text(activity.adapter.getView(0, null, activity.listView), R.id.dayshop_label));

		tapFooter(activity.listView);
		Await.until(() -> activity.adapter.getCount() == 25);
		// The footer load appends the five older ones: g6 stays at row 19 and g1 ends the list at
		// row 24.
		assertEquals("g6", ((DiscountItem) activity.adapter.getItem(19)).id);
		assertEquals("g1", ((DiscountItem) activity.adapter.getItem(24)).id);

		// a newer deal is published
		server.stop();
		server = ServerData.startWith("deals.json", dealsOfGuangzhou(26));
		pullDown(activity.listView);
		// Only the one newer deal, g26, is put in front; the other 25 stay behind it.
		Await.until(() -> activity.adapter.getCount() == 26);
		assertEquals("g26", ((DiscountItem) activity.adapter.getItem(0)).id);
		assertEquals("g25", ((DiscountItem) activity.adapter.getItem(1)).id);

		// nothing older is left
		tapFooter(activity.listView);
		// Asking for older deals when none are left toasts and keeps all 26 rows.
		Await.until(() -> "没啦，已经都看完啦".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(26, activity.adapter.getCount());

		// a full page (20) of the 21 newer deals replaces the list: no gap where g27 would be missing
		server.stop();
		server = ServerData.startWith("deals.json", dealsOfGuangzhou(47));
		pullDown(activity.listView);
		Await.until(() -> "g47".equals(((DiscountItem) activity.adapter.getItem(0)).id));
		// The 47 deals include 21 newer than g26; the refresh gets one page of 20 (g47 down to
		// g28), and that page replaces the list.
		assertEquals(20, activity.adapter.getCount());
		assertEquals("g28", ((DiscountItem) activity.adapter.getItem(19)).id);
	}

	@Test
	public void theListChangesOnlyOnTheMainThread() throws Exception {
		List<Runnable> background = new ArrayList<Runnable>();
		// Background tasks are queued here instead of run, so the test chooses the thread that
		// runs the load.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		server = LocalServer.start();
		DiscountActivity activity = open("上海", "021");
		Await.until(() -> !background.isEmpty());
		Thread worker = new Thread(background.remove(0));
		worker.start();
		worker.join();
		// The load finished on a plain thread, yet the adapter is still empty, so its result goes
		// through the main looper rather than being set on the worker thread.
		assertEquals(0, activity.adapter.getCount());
		// The rows appear once the posted result is handled.
		Await.until(() -> activity.adapter.getCount() == 6);
	}
}
