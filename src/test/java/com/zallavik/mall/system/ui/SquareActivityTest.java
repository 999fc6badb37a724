/*
 * Tests the mall board. The first load starts 500 ms after creation, fetches a page of posts from
 * the server and caches them per market in SquareDiscountCache. A reopening while offline
 * therefore shows the cached posts plus a failure toast. The list footer fetches older pages, the
 * list changes only on the main thread, and known emoticon names in a post are drawn as images.
 * open, text and post are shared with SendSquareActivityTest, and every board opened goes into a
 * static list so closeAll can tear it down.
 */
package com.zallavik.mall.system.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zallavik.mall.system.R;
import com.zallavik.mall.system.database.SquareDiscountCache;
import com.zallavik.mall.system.database.item.SquareItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import testutil.Await;
import testutil.ServerData;

/** 广场: posts of a mall from the server, the cache, older pages, emoticons, the edit button. */
@RunWith(RobolectricTestRunner.class)
public class SquareActivityTest {
	private LocalServer server;

	/** The screens a test opened. */
	private static final List<ActivityController<SquareActivity>> opened = new ArrayList<ActivityController<SquareActivity>>();

	/**
	 * Closes the screens a test opened once their loads are answered, so that no load or 15 s
	 * timeout outlives the test and shows its toast in a later one.
	 */
	static void closeAll() throws Exception {
		try {
			for (ActivityController<SquareActivity> controller : opened) {
				// Each board is awaited until its timer field is null before its lifecycle is run
				// down to destroy. If that never happens, Await fails the test.
				Await.until(() -> controller.get().timer == null);
				controller.pause().stop().destroy();
			}
		} finally {
			// the list is shared by the test classes: one test's unanswered load fails only that test
			opened.clear();
		}
	}

	@After
	public void tearDown() throws Exception {
		closeAll();
		if (server != null) {
			server.stop();
		}
		// The offline test sets this property to a stopped server's address. Clearing it keeps
		// later tests from using that address.
		System.clearProperty(LocalServer.PROPERTY);
	}

	/** As MainShopActivity and SquareGuidHandler start it. */
	static SquareActivity open(String marketId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SquareActivity.class);
		intent.putExtra("currentMarketID", marketId);
		// setup runs create, start and resume. The controller is kept so closeAll can later pause,
		// stop and destroy the board.
		ActivityController<SquareActivity> controller = Robolectric.buildActivity(SquareActivity.class, intent).setup();
		opened.add(controller);
		SquareActivity activity = controller.get();
		// the first load is started 500 ms after onCreate
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return activity;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static SquareItem post(SquareActivity activity, int position) {
		// Casts the board adapter's item to the cached post type, so tests can read its ids and
		// pictures.
		return (SquareItem) activity.adapter.getItem(position);
	}

	@Test
	public void showsPostsCachesThemAndOpensTheEditor() throws Exception {
		server = LocalServer.start();
		SquareActivity activity = open("1001");
		// The local server holds four posts for market 1001.
		Await.until(() -> activity.adapter.getCount() == 4);

		View row = activity.adapter.getView(0, null, activity.messageList);
		assertEquals("网友5", text(row, R.id.nickName));
		assertEquals("B1的KFC在排长队", text(row, R.id.square_content));
		assertEquals("2014-06-04 20:10:00", text(row, R.id.releaseTime));
		// The first post has a picture and the second has none, so the image view follows the
		// post's pictures field.
		assertEquals(View.VISIBLE, row.findViewById(R.id.square_image).getVisibility());
		assertEquals(View.GONE, activity.adapter.getView(1, null, activity.messageList)
				.findViewById(R.id.square_image).getVisibility());

		activity.findViewById(R.id.editMyMessage).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
		// The composer is started for a result with request code 101. Handing a result back with
		// that intent is what makes the board reload.
		assertEquals(101, edit.requestCode);
		assertEquals(SendSquareActivity.class.getName(), edit.intent.getComponent().getClassName());
		assertEquals("1001", edit.intent.getStringExtra("currentMarketID"));

		// offline: the cached posts, and the failed load is told
		String url = server.baseUrl;
		server.stop();
		server = null;
		// Setting the property to the stopped server's address sends the new board's load there,
		// so that load fails.
		System.setProperty(LocalServer.PROPERTY, url);
		SquareActivity again = open("1001");
		// The four posts show at once, taken from the cache before the failed load is told.
		assertEquals(4, again.adapter.getCount());
		Await.until(() -> "请求数据失败!".equals(ShadowToast.getTextOfLatestToast()));
		// The cache keeps the order the server gave, newest first.
		assertEquals(Arrays.asList("5", "4", "2", "1"), Arrays.asList(post(again, 0).discussionId, post(again, 1).discussionId,
				post(again, 2).discussionId, post(again, 3).discussionId));
	}

	@Test
	public void loadsOlderPagesAtTheEnd() throws Exception {
		StringBuilder json = new StringBuilder("[");
		// Builds 35 posts for market 1003 with ids 1 to 35 and no pictures. ServerData serves them
		// as square.json.
		for (int i = 1; i <= 35; i++) {
			json.append(i > 1 ? "," : "").append("{\"discussionId\":\"" + i
					+ "\",\"marketKey\":\"1003\",\"releaseTime\":\"2014-06-01\",\"content\":\"第" + i + "条\",\"pictures\":\"\"}");
		}
		server = ServerData.startWith("square.json", json.append("]").toString());
		SquareActivity activity = open("1003");
		// a page is 30
		Await.until(() -> activity.adapter.getCount() == 30);
		// Newest first: the first page runs from id 35 down to id 6.
		assertEquals("35", post(activity, 0).discussionId);

		ListAdapter adapter = ((ListView) activity.messageList).getAdapter();
		// The ListView's own adapter includes the footer as its last item, unlike
		// activity.adapter. Child 0 of that footer view is what gets clicked.
		View footer = ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, activity.messageList)).getChildAt(0);
		footer.performClick();
		Await.until(() -> activity.adapter.getCount() == 35);
		// Position 29 is still id 6, the last of the first page. The older page adds ids 5 down to
		// 1, so position 34 is id 1.
		assertEquals("6", post(activity, 29).discussionId);
		assertEquals("1", post(activity, 34).discussionId);
		// older pages are not cached: the cache keeps the first page
		assertEquals(30, new SquareDiscountCache(activity).getSquareItems("1003").size());

		// A further fetch finds no more posts, so the board shows a toast and keeps its count at
		// 35.
		footer.performClick();
		Await.until(() -> "没啦，已经都看完啦".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(35, activity.adapter.getCount());
	}

	@Test
	public void theListChangesOnlyOnTheMainThread() throws Exception {
		List<Runnable> background = new ArrayList<Runnable>();
		// AsyncTask work is captured rather than run, so the test chooses which thread runs it.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		server = LocalServer.start();
		SquareActivity activity = open("1001");
		Await.until(() -> !background.isEmpty());
		Thread worker = new Thread(background.remove(0));
		worker.start();
		worker.join();
		// Right after the load has run on another thread, the adapter is still empty, so that
		// thread did not change the list.
		assertEquals(0, activity.adapter.getCount());
		// The four posts appear only later, once the result has reached the main thread.
		Await.until(() -> activity.adapter.getCount() == 4);
	}

	@Test
	public void knownEmoticonsAreDrawnAsImages() throws Exception {
		server = LocalServer.start();
		SquareItem item = new SquareItem();
		item.discussionId = "9";
		item.content = "好吃[表情1][不是表情]";
		item.releaseTime = "";
		item.pictures = "";
		// Stores this one post in the cache for market 1009, so the board shows it from the cache
		// as soon as it opens.
		new SquareDiscountCache(RuntimeEnvironment.getApplication()).deleteOldSquares(Arrays.asList(item), "1009");
		SquareActivity cached = open("1009");
		Spanned content = (Spanned) ((TextView) cached.adapter.getView(0, null, cached.messageList)
				.findViewById(R.id.square_content)).getText();
		ImageSpan[] spans = content.getSpans(0, content.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		// 好吃 is two characters, so the span starts at 2. [表情1] is five characters, so the span
		// ends at 7. [不是表情] is not a known name and stays as text.
		assertEquals(2, content.getSpanStart(spans[0]));
		assertEquals(7, content.getSpanEnd(spans[0]));
		assertEquals(40, spans[0].getDrawable().getIntrinsicWidth());
		assertTrue(content.toString().endsWith("[不是表情]"));
	}
}
