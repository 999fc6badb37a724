/*
 * Checks how path text becomes Android paths: VectorPathData parsing numbers and H/V steps, and
 * MapUtils.parseSvgPath applying a scale and then an offset.
 */
package com.melridex.mbsmap;

import static org.junit.Assert.assertEquals;

import android.graphics.Path;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PathRulesTest {
	private static RectF bounds(Path path) {
		RectF b = new RectF();
		path.computeBounds(b, true);
		return b;
	}

	@Test
	public void shapeRunsEachCommandUpToTheNextOneAndTheLastToItsLastPoint() {
		// numbers split by spaces, commas, a sign or a second point; H and V keep the other coordinate
		VectorPathData shape = new VectorPathData();
		shape.parsePathData("M0,0 L10,0 10-10.5 H4 V.5e1");
		assertEquals(5, shape.xCoords.size());
		assertEquals(4.0f, (Float) shape.xCoords.get(4), 0);
		assertEquals(5.0f, (Float) shape.yCoords.get(4), 0);
		// buildPath(2) doubles the point extent: x from 0 to 10 and y from -10.5 to 5 become 0 to
		// 20 and -21 to 10.
		assertEquals(new RectF(0, -21, 20, 10), bounds(shape.buildPath(2)));
		shape.updatePath(2);
		assertEquals(new RectF(0, -21, 20, 10), bounds(shape.path));
	}

	@Test
	public void iconPathIsScaledThenMoved() {
		Path path = MapUtils.parseSvgPath("M1,2 L3,4 H5 V6 Z", 2, 10, 20);
		// Each point is doubled and then moved by (10, 20): (1,2) becomes (12,24), and H5 V6 end
		// at (5,6), which becomes (20,32).
		assertEquals(new RectF(12, 24, 20, 32), bounds(path));
		// relative steps are only scaled; a smooth curve's first control point mirrors the last one
		assertEquals(new RectF(18, 32, 28, 44), bounds(MapUtils.parseSvgPath("M1,2 m3,4 5,6", 2, 10, 20)));
		assertEquals(new RectF(12, 20, 14, 24), bounds(MapUtils.parseSvgPath("M1,1 S2,0 2,2", 2, 10, 20)));
	}
}
