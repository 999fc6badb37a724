/*
 * Drags inside an overview MapView and checks the position it reports. A 10 px drag right in the
 * 100 px overview is multiplied by 800 / 100 = 8, so the map moves by 80 px, negative because it
 * moves opposite the viewport.
 */
package com.melridex.mbsmap;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {
	@Test
	public void draggingTheViewportSidewaysMovesTheMap() {
		// Starts at (1, 1), so a reported y of 0 shows that the callback really ran.
		final PointF moved = new PointF(1, 1);
		MapPosition position = new MapPosition() {
			public PointF getOrigin() {
				return new PointF(0, 0);
			}

			public void onPositionChanged(float x, float y) {
				moved.set(x, y);
			}
		};
		// a 400 px view on a map drawn 800 px wide: the overview is 100 px, its viewport 50 px
		MapView overview = new MapView(RuntimeEnvironment.getApplication(), 400, 400, 800, 800, position);
		long t = SystemClock.uptimeMillis();
		overview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 25, 25, 0));
		overview.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 35, 25, 0));
		assertEquals(-80f, moved.x, 1e-4);
		assertEquals(0f, moved.y, 1e-4);
	}
}
