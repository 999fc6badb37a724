/*
 * Runs IndoorMapActivity against a LocalServer and checks the floor strip, drawing, tapping
 * stores, zoom, floor switching, repeated openings and the failure toast. Each test calls
 * MbsMapReset.reset and starts a fresh server before the activity is built. The activity loads in
 * the background, so the tests wait with Await until its progress bar hides or an expected path is
 * painted. What the map view paints is read through Robolectric's canvas shadow as colour and
 * bounds strings.
 */
package com.zallavik.mall.system.melridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zallavik.mall.system.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;
import localserver.MbsMapApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import testutil.Await;
import testutil.MbsMapReset;

@RunWith(RobolectricTestRunner.class)
public class IndoorMapActivityTest {
	private LocalServer server;

	@Before
	public void setUp() throws Exception {
		MbsMapReset.reset();
		server = LocalServer.start();
		// Clears the recorded requests so the check on the first request sees only this test's
		// calls.
		MbsMapApi.requests.clear();
	}

	@After
	public void tearDown() {
		// A test that stopped the server itself leaves the field null. Then only the URL property
		// it set is cleared, so the next test does not point at a dead server.
		if (server != null) {
			server.stop();
		} else {
			System.clearProperty(LocalServer.PROPERTY);
		}
	}

	/** As MainShopActivity starts it for a market whose map id is "0571;2001". */
	private static Intent intent() {
		return intent("西湖示例广场", "0571", "2001");
	}

	private static Intent intent(String mallName, String cityCode, String mallId) {
		Bundle bundle = new Bundle();
		bundle.putString("mallName", mallName);
		bundle.putString("cityCode", cityCode);
		bundle.putString("mallId", mallId);
		bundle.putString("floorNo", "1");
		return new Intent(RuntimeEnvironment.getApplication(), IndoorMapActivity.class).putExtras(bundle);
	}

	/**
	 * A down and an up at the same point, 50 ms apart, which a view handles as a tap.
	 */
	private static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** What drawing the view paints: "RRGGBB left,top,right,bottom" for each path, "text T" for each text. */
	private static List<String> drawn(View view) {
		// createBitmap needs a non-zero size, so this works only once the view has been laid out.
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowLegacyCanvas shadow = (ShadowLegacyCanvas) Shadow.extract(canvas);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < shadow.getPathPaintHistoryCount(); i++) {
			RectF b = new RectF();
			shadow.getDrawnPath(i).computeBounds(b, true);
			// Masking off the alpha compares only the RGB colour. Rounding the bounds keeps small
			// float error from breaking the string matches.
			out.add(String.format("%06X %d,%d,%d,%d", shadow.getDrawnPathPaint(i).getColor() & 0xFFFFFF,
					Math.round(b.left), Math.round(b.top), Math.round(b.right), Math.round(b.bottom)));
		}
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			out.add("text " + shadow.getDrawnTextEvent(i).text);
		}
		return out;
	}

	@Test
	public void showsFloorMapZoomsSwitchesFloorAndShowsStore() throws Exception {
		IndoorMapActivity activity = Robolectric.buildActivity(IndoorMapActivity.class, intent()).setup().get();
		Await.until(() -> activity.progressBar.getVisibility() == View.GONE);
		assertTrue(MbsMapApi.requests.get(0).endsWith("client_secret=placeholder-sk"));
		assertEquals("西湖示例广场", ((TextView) activity.findViewById(R.id.melridex_title)).getText().toString());

		HorizontialListView strip = (HorizontialListView) activity.findViewById(R.id.melridex_floors);
		// The strip holds one child per floor of this mall, 1F then 2F.
		assertEquals(2, strip.getChildCount());
		assertEquals("1F", ((TextView) strip.getChildAt(0).findViewById(R.id.title)).getText().toString());
		assertEquals("2F", ((TextView) strip.getChildAt(1).findViewById(R.id.title)).getText().toString());

		// 1F at zoom 1 with its centre (150,100) at the view's centre: the floor, its stores, the label
		// and, once the icons came, the ATM icon in its box (140,110)+24 less an eighth each side
		View map = activity.mapView;
		float cx = map.getWidth() / 2f, cy = map.getHeight() / 2f;
		// Offset from map to view coordinates at zoom 1: map point (150,100) lands on the view
		// centre, so map x becomes x + ox and map y becomes y + oy.
		int ox = Math.round(cx - 150), oy = Math.round(cy - 100);
		assertTrue(drawn(map).containsAll(Arrays.asList("E8EEF4 0,0,300,200", "BFD8F0 20,20,120,90",
				"BFD8F0 160,20,280,90", "text 中庭")));
		// The box at (140,110) with side 24, shrunk by an eighth (3) on each side, spans 143..161
		// by 113..131, then shifted by the offset.
		String icon = String.format("1F4E79 %d,%d,%d,%d", ox + 143, oy + 113, ox + 161, oy + 131);
		// Icons arrive after the floor, so the test waits for this path rather than asserting at
		// once.
		Await.until(() -> drawn(map).contains(icon));
		assertTrue(drawn(map).toString().contains("D93025"));

		// cx - 80, cy - 45 is map point (70,55), which lies inside the first store (20..120 by
		// 20..90).
		tap(map, cx - 80, cy - 45);
		// The popup is the map view's first child. It shows the tapped store's name and number,
		// and the store is redrawn in 3C8DDB instead of BFD8F0.
		ViewGroup popup = (ViewGroup) ((ViewGroup) map).getChildAt(0);
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertEquals("咖啡小馆 101", ((TextView) popup.getChildAt(0)).getText().toString());
		assertTrue(drawn(map).contains("3C8DDB 20,20,120,90"));
		// Tapping the popup opens a dialog titled with the store name. Idling the main looper lets
		// the click and the dialog's posted work run.
		tap(popup, 5, 5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("咖啡小馆", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		activity.zoomInButton.performClick();
		assertTrue(activity.zoomInButton.isClickable());
		activity.zoomInButton.performClick();
		// After two zoom-ins the button is no longer clickable, so zooming in stops there.
		assertFalse(activity.zoomInButton.isClickable());
		// The selected store, 100 by 70 at zoom 1, now spans 225 by 158, about 2.25 times its
		// size, which is 1.5 squared for the two steps.
		assertTrue(drawn(map).contains("3C8DDB 45,45,270,203"));
		activity.zoomOutButton.performClick();
		// One zoom-out makes zoom-in clickable again.
		assertTrue(activity.zoomInButton.isClickable());

		View second = strip.getChildAt(1);
		// Taps the middle of the second strip item, in the strip's own coordinates.
		tap(strip, (second.getLeft() + second.getRight()) / 2f, second.getHeight() / 2f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// 2F at zoom 1 again: store 201 spans map (20..140, 110..180)
		Await.until(() -> drawn(map).contains("BFD8F0 20,110,140,180"));
		// Changing floor hides the popup for the previous floor's store.
		assertEquals(View.GONE, popup.getVisibility());
		// cx - 70, cy + 45 is map point (80,145), inside store 201.
		tap(map, cx - 70, cy + 45);
		assertEquals("书香阁 201", ((TextView) popup.getChildAt(0)).getText().toString());

		activity.findViewById(R.id.melridex_back).performClick();
		assertTrue(activity.isFinishing());
	}

	/** 明珠城, then 西湖示例广场, then 明珠城 again: each a new screen, used a while and then closed. */
	@Test
	public void opensOneMallAfterAnother() throws Exception {
		// Name, city code and mall id for each opening, with the first mall opened twice.
		String[][] malls = { { "上海明珠城", "021", "88" }, { "西湖示例广场", "0571", "2001" }, { "上海明珠城", "021", "88" } };
		for (String[] mall : malls) {
			// at the start of a second: the map's cache counts whole seconds, so its reload below goes to the server
			Thread.sleep(1000 - System.currentTimeMillis() % 1000);
			ActivityController<IndoorMapActivity> controller =
					Robolectric.buildActivity(IndoorMapActivity.class, intent(mall[0], mall[1], mall[2])).setup();
			IndoorMapActivity activity = controller.get();
			// Each opening must load without a toast, show floors and draw something.
			Await.until(() -> activity.progressBar.getVisibility() == View.GONE);
			assertTrue(((HorizontialListView) activity.findViewById(R.id.melridex_floors)).getChildCount() > 0);
			assertNull(ShadowToast.getTextOfLatestToast());
			assertFalse(drawn(activity.mapView).isEmpty());
			Thread.sleep(300); // the icons come in: the map asks for itself again, and the screen is closed meanwhile
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
			// Closes the activity while the second request may still be running, and the next
			// opening must still load cleanly.
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void showsFailureToastWhenTheServerIsDown() throws Exception {
		// The server is stopped but its URL is kept, so requests are refused.
		server.stop();
		System.setProperty(LocalServer.PROPERTY, server.baseUrl); // the stopped server: requests are refused
		// Null tells tearDown to clear the property instead of stopping the server again.
		server = null;
		IndoorMapActivity activity = Robolectric.buildActivity(IndoorMapActivity.class, intent()).setup().get();
		// The failure toast appears, and the progress bar is hidden even though nothing loaded.
		Await.until(() -> "获取数据失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, activity.progressBar.getVisibility());
	}
}
