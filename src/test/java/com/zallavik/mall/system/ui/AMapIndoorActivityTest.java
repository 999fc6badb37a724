/*
 * Starts AMapIndoorActivity with a building poiid against a LocalServer. It then inspects the
 * controls the indoor map builds in the first child of R.id.indoorView (map view, floor selector,
 * popup overlay, zoom buttons and scale bar), found there by type. Floor-data offsets become view
 * pixels through mapToScreen and toMapPoints. Native graphics mode makes real pixel colours
 * readable. Other tests cover reloading a building with the server stopped, an empty poiid, and
 * control scaling on dense screens.
 */
package com.zallavik.mall.system.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.indoormaps.AMapIndoorView;
import com.amap.api.indoormaps.IndoorBitmaps;
import com.amap.api.indoormaps.IndoorMapController;
import com.amap.api.indoormaps.model.AMapIndoorLatLng;
import com.amap.indoor.FloorSelectorView;
import com.amap.indoor.IndoorMapView;
import com.amap.indoor.OverlayLayout;
import com.amap.indoor.ScaleBarView;
import com.amap.indoor.ZoomButtonsView;
import com.zallavik.mall.system.R;

import java.time.Duration;

import localserver.LocalServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import testutil.Await;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AMapIndoorActivityTest {
	/** Origin of building B000A01001 in millionths of a degree (its _xLon, _yLat). */
	private static final double ORIGIN_X = 121475000, ORIGIN_Y = 31232000;

	private LocalServer server;

	@Before
	public void setUp() throws Exception {
		server = LocalServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static ActivityController<AMapIndoorActivity> start(String poiid) {
		// as MainShopActivity's "market map" entry starts it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AMapIndoorActivity.class);
		intent.putExtra("poiid", poiid);
		intent.putExtra("marketName", "上海星河广场");
		return Robolectric.buildActivity(AMapIndoorActivity.class, intent).setup();
	}

	/**
	 * Returns the first child of the given type and fails with that class name if there is none.
	 */
	private static Object child(ViewGroup group, Class<?> type) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (type.isInstance(group.getChildAt(i))) {
				return group.getChildAt(i);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/**
	 * The controls are siblings inside the indoor view's first child, not direct children of the
	 * indoor view.
	 */
	private static ViewGroup host(AMapIndoorActivity activity) {
		return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indoorView)).getChildAt(0);
	}

	/**
	 * Loading counts as done once the activity hides R.id.progress.
	 */
	private static void awaitReady(final AMapIndoorActivity activity) throws Exception {
		Await.until(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
	}

	/** Where a point of the floor data (offsets from the origin) is drawn in the view. */
	private static float[] onView(IndoorMapView map, double x, double y) {
		// Adds the building origin to the offsets, then converts map units to screen points and on
		// to the view's own point space.
		return map.toMapPoints(map.mapToScreen(new double[] { ORIGIN_X + x, ORIGIN_Y + y }));
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void showsBuildingFloorsZoomAndShopName() throws Exception {
		AMapIndoorActivity activity = start("B000A01001").get();
		assertEquals("上海星河广场", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		awaitReady(activity);
		ViewGroup host = host(activity);
		IndoorMapView map = (IndoorMapView) child(host, IndoorMapView.class);
		IndoorMapController controller = ((AMapIndoorView) activity.findViewById(R.id.indoorView)).getController();

		// the floors of the building in the selector, the default floor shown
		ListView floors = (ListView) ((ViewGroup) child(host, FloorSelectorView.class)).getChildAt(1);
		assertEquals(2, floors.getAdapter().getCount());
		assertEquals(1, floors.getAdapter().getItem(0));
		assertEquals(2, floors.getAdapter().getItem(1));
		assertEquals(1, map.getFloor());
		assertEquals("F1", map.getFloorName());
		// The map is shown rotated by 45 degrees when it first loads.
		assertEquals(45F, map.getMapRotation(), 0.01F);

		// the shop 晨光咖啡 (60..440 x 60..280, legend type 1) is drawn in its colour
		float[] shop = onView(map, 250, 170);
		Bitmap drawn = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(drawn));
		// The fill for legend type 1 is 8FC6E8 at full alpha, read 20 pixels left of the shop's
		// centre point.
		assertEquals(0xFF8FC6E8, drawn.getPixel((int) shop[0] - 20, (int) shop[1]));

		// a tap on it shows its name
		touch(map, MotionEvent.ACTION_DOWN, shop[0], shop[1]);
		touch(map, MotionEvent.ACTION_UP, shop[0], shop[1]);
		// Idling lets the tap's delayed handling run before the popup is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		OverlayLayout popup = (OverlayLayout) child(host, OverlayLayout.class);
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertEquals("晨光咖啡", ((TextView) popup.getChildAt(0)).getText().toString());
		// at the shop, not at the corner
		assertEquals((int) shop[0], popup.getLeft(), 1);
		assertEquals((int) shop[1], popup.getTop(), 1);

		// zoom buttons: metres per pixel fall and rise again; the camera keeps its target
		ViewGroup zoom = (ViewGroup) child(host, ZoomButtonsView.class);
		float before = controller.getZoom();
		AMapIndoorLatLng target = controller.getCameraPosition().getTarget();
		touch(zoom.getChildAt(0), MotionEvent.ACTION_DOWN, 1, 1);
		touch(zoom.getChildAt(0), MotionEvent.ACTION_UP, 1, 1);
		// One zoom-in divides the zoom value by 1.25, within a tolerance of a thousandth of the
		// start value.
		assertEquals(before / 1.25F, controller.getZoom(), before * 0.001F);
		// The camera target stays within one unit on both axes.
		assertEquals(target.getLongitude(), controller.getCameraPosition().getTarget().getLongitude(), 1);
		assertEquals(target.getLatitude(), controller.getCameraPosition().getTarget().getLatitude(), 1);
		touch(zoom.getChildAt(1), MotionEvent.ACTION_DOWN, 1, 1);
		touch(zoom.getChildAt(1), MotionEvent.ACTION_UP, 1, 1);
		// Zooming out multiplies by the same factor, so the value returns to where it started.
		assertEquals(before, controller.getZoom(), before * 0.001F);

		// the scale bar, its endpoints reset, draws again
		ScaleBarView bar = (ScaleBarView) child(host, ScaleBarView.class);
		// After reset clears the bar's endpoints, drawing again must not fail.
		bar.reset();
		bar.draw(new Canvas(drawn));

		// the second floor from the selector
		floors.performItemClick(floors.getChildAt(1), 1, 1);
		Await.until(() -> map.getFloor() == 2);
		assertEquals("F2", map.getFloorName());
		// The popup for the first floor's shop is hidden by the switch.
		assertEquals(View.GONE, popup.getVisibility());
		map.draw(new Canvas(drawn));
		// 花语服饰 (560..940 x 340..540, legend type 1) where the first floor had none
		float[] second = onView(map, 750, 440);
		// The same legend colour at a shop that only F2 has shows that the new floor's data was
		// drawn.
		assertEquals(0xFF8FC6E8, drawn.getPixel((int) second[0] - 20, (int) second[1]));
	}

	@Test
	public void cachedBuildingLoadsWithServerStopped() throws Exception {
		// The building is first loaded with the server up.
		ActivityController<AMapIndoorActivity> online = start("B000A01002");
		awaitReady(online.get());
		// The first activity is fully destroyed before the server goes away.
		online.pause().stop().destroy();
		String url = server.baseUrl;
		server.stop();
		// the app still asks this machine, which no longer answers
		System.setProperty(LocalServer.PROPERTY, url);

		AMapIndoorActivity activity = start("B000A01002").get();
		awaitReady(activity);
		IndoorMapView map = (IndoorMapView) child(host(activity), IndoorMapView.class);
		assertEquals("F1", map.getFloorName());
		// Two floor ids are present with the server down, and the second is -1.
		assertEquals(2, map.getFloorIds().length);
		assertEquals(-1, map.getFloorIds()[1]);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void emptyPoiidToastsAndCloses() {
		// An empty poiid shows a toast and finishes the activity.
		AMapIndoorActivity activity = start("").get();
		assertEquals("没有相关数据!", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		// the map never became active, so a point has no place on the screen
		IndoorMapController controller = ((AMapIndoorView) activity.findViewById(R.id.indoorView)).getController();
		// With no active map, the converter returns null for any point.
		assertNull(controller.getPointConverter().toScreenPoint(new AMapIndoorLatLng()));
	}

	@Test
	@Config(qualifiers = "xxxhdpi")
	public void controlBitmapsGrowOnDenserScreens() {
		// as the map view scales its controls when it is built
		IndoorBitmaps.initScale(RuntimeEnvironment.getApplication());
		// The scale follows screen density, so the xxxhdpi qualifier must lift it above 1.5.
		assertTrue(IndoorBitmaps.scale > 1.5F);
	}
}
