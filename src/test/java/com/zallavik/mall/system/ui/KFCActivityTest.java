/*
 * Tests the menu screen started for a chain shop: it loads its items from a LocalServer and shows
 * child 3 of viewFlipper for the list, or child 1 when the request fails. A row tap previews the
 * item's picture in an ImagePreviewDialog. A row reused for an item without a picture goes back to
 * the default image. A touch on the failed page retries the load. tearDown stops the server and
 * clears the address property that points the app at a closed port.
 */
package com.zallavik.mall.system.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallavik.mall.system.R;
import com.zallavik.mall.system.widget.ImagePreviewDialog;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testutil.Await;

@RunWith(RobolectricTestRunner.class)
public class KFCActivityTest {
	/**
	 * Null in the server-down test until it is started just before the retry.
	 */
	private LocalServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
		System.clearProperty(LocalServer.PROPERTY);
	}

	private static KFCActivity start() {
		// as widget/ShopItemClickListener starts it for a KFC shop
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KFCActivity.class);
		intent.putExtra("keyPoint", "KFC");
		intent.putExtra("titleStr", "KFC");
		return Robolectric.buildActivity(KFCActivity.class, intent).setup().get();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheServersMenuAndPreviewsTheDetailPicture() throws Exception {
		server = LocalServer.start();
		KFCActivity activity = start();
		// The title comes from the titleStr extra and is set before any load.
		assertEquals("KFC", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		Await.until(() -> activity.viewFlipper.getDisplayedChild() == 3);

		ListView list = (ListView) activity.findViewById(R.id.listview);
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("香辣鸡腿堡套餐", text(row, R.id.title));
		assertEquals("￥25.5", text(row, R.id.price));
		assertEquals("2014-06-01至2014-06-30", text(row, R.id.period));

		Thread.sleep(1001); // past the rapid-click guard of any earlier tap
		// The row tap starts no activity; it opens the picture dialog.
		shadowOf(list).performItemClick(0);
		ImagePreviewDialog dialog = (ImagePreviewDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// the detail picture comes from the server: the spinner goes, no retry
		Await.until(() -> dialog.findViewById(R.id.progress).getVisibility() == View.GONE);
		// The retry button stays hidden after a successful download.
		assertEquals(View.GONE, dialog.findViewById(R.id.repeat_download_discount).getVisibility());
		dialog.findViewById(R.id.close_button).performClick();
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void aRecycledRowShowsTheDefaultImageForAnItemWithoutPicture() throws Exception {
		server = LocalServer.start();
		KFCActivity activity = start();
		Await.until(() -> activity.viewFlipper.getDisplayedChild() == 3);
		ListView list = (ListView) activity.findViewById(R.id.listview);
		View row = activity.adapter.getView(0, null, list);
		ImageView image = (ImageView) row.findViewById(R.id.titlePictureUrl);
		// Constant states are compared because getDrawable may give a new object on each call.
		Object placeholder = activity.getResources().getDrawable(R.drawable.default_image).getConstantState();
		Await.until(() -> image.getDrawable().getConstantState() != placeholder);

		// 早餐粥套餐 has no picture
		activity.adapter.getView(2, row, list);
		// Rebinding the loaded row to item 2 resets its image to the placeholder instead of
		// keeping item 0's picture.
		assertTrue(image.getDrawable().getConstantState() == placeholder);
	}

	@Test
	public void serverDownShowsTheFailedPageWhichRetriesOnTouch() throws Exception {
		System.setProperty(LocalServer.PROPERTY, "http://127.0.0.1:1"); // nothing listens on port 1
		KFCActivity activity = start();
		Await.until(() -> activity.viewFlipper.getDisplayedChild() == 1);

		// The server starts only after the failure, so only the retry can reach it.
		server = LocalServer.start();
		long now = SystemClock.uptimeMillis();
		// An ACTION_DOWN alone triggers the retry.
		activity.findViewById(R.id.load_fail_layout)
				.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Await.until(() -> activity.viewFlipper.getDisplayedChild() == 3);
		// The retry fills the same three rows as a first load would.
		assertEquals(3, ((ListView) activity.findViewById(R.id.listview)).getAdapter().getCount());
	}
}
