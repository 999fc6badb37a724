/*
 * Robolectric test that measures a numeric WheelView while it has a label, clears the label,
 * selects item 1 and draws onto a 100×200 bitmap; with no assertions, it passes as long as nothing
 * throws.
 */
package com.zallavik.mall.system.wheel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	@Test
	public void aLabelClearedAfterMeasuringDrawsWithoutIt() {
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
		wheel.textSize = 24;
		wheel.setViewAdapter(new NumericWheelAdapter(0, 9));
		wheel.setLabel("年");
		// UNSPECIFIED lets the wheel pick its own size.
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		wheel.measure(unspecified, unspecified);
		wheel.setLabel(null);
		wheel.setCurrentItem(1);
		wheel.draw(new Canvas(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888))); // no label layout from null
	}
}
