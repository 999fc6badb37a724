/*
 * Exercises the renderer on one square building at 60 degrees north in a 400 by 300 px view. It
 * checks the conversion from millionths of a degree to pixels and back, and how the content is
 * fitted and centred. It also checks hit tests through a rotated view matrix, point-in-polygon
 * tests of the builder, and that label bitmaps don't depend on what was drawn earlier. Every
 * renderer comes from renderer(), so each test starts from the same map and view size. The tests
 * that hit or label areas then add a floor with loadLayers.
 */
package com.amap.indoor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Coordinates: map (millionths of a degree) to renderer pixels and back, and the hit test of areas. */
@RunWith(RobolectricTestRunner.class)
public class MapRendererTest {

	/**
	 * Wraps a flat x,y list into the nesting the renderer reads: a list of polygons, each a list
	 * of rings, each ring a list of two-element double arrays; an input of odd length throws on
	 * its last pair.
	 */
	private static ArrayList outline(double... xy) {
		ArrayList ring = new ArrayList();
		for (int i = 0; i < xy.length; i += 2) {
			ring.add(new double[] { xy[i], xy[i + 1] });
		}
		ArrayList polygon = new ArrayList();
		polygon.add(ring);
		ArrayList polygons = new ArrayList();
		polygons.add(polygon);
		return polygons;
	}

	/**
	 * Builds a fresh renderer on each call, with the asset context set and the view size given
	 * before setupMap sees the building.
	 */
	private static MapRenderer renderer() {
		AssetUtil.setContext(RuntimeEnvironment.getApplication());
		MapRenderer renderer = new MapRenderer();
		renderer.setViewWidth(400);
		renderer.setViewHeight(300);
		MapInfo building = new MapInfo();
		// 1000 x 1000 millionths of a degree at 60 degrees north: twice as tall as wide
		building.polygons = outline(0, 60000000, 1000, 60000000, 1000, 60001000, 0, 60001000);
		renderer.setupMap(building);
		return renderer;
	}

	@Test
	public void mapToScreenFitsTheTallerAxisAndFlipsY() {
		MapRenderer renderer = renderer();
		// 1000 millionths of latitude are about 111.2 m; the height (300 px) limits the scale
		assertEquals(300 / 111.19492F, renderer.getMapScale(), 1e-4);
		// The south-west corner lands at the bottom-left, (0, 300), because map y grows northward
		// while screen y grows downward.
		assertArrayEquals(new float[] { 0, 300 }, renderer.mapToScreen(new double[] { 0, 60000000 }), 1e-3F);
		// The north-east corner: 1000 millionths of longitude at 60 degrees are 111.19 m times cos
		// 60, about 55.6 m, and at about 2.698 px/m that gives 150 px across, with the top at y 0.
		float[] corner = renderer.mapToScreen(new double[] { 1000, 60001000 });
		assertEquals(150, corner[0], 0.01);
		assertEquals(0, corner[1], 0.01);
		// screenToMap followed by localToMap must undo mapToScreen to within 0.01 millionths.
		double[] back = renderer.localToMap(renderer.screenToMap(corner));
		assertArrayEquals(new double[] { 1000, 60001000 }, back, 0.01);
		// the content is centred in the view and fitted to 90 %
		assertEquals(0.9F, renderer.getViewScale(), 1e-5);
		assertArrayEquals(new float[] { 200, 150 }, renderer.transformPoints(renderer.getContentCenter()), 1e-3F);
	}

	@Test
	public void tapHitsTheShopUnderIt() {
		MapRenderer renderer = renderer();
		// The floor repeats the building outline; the shop is an L inside it.
		Floor floor = new Floor();
		floor.polygons = outline(0, 60000000, 1000, 60000000, 1000, 60001000, 0, 60001000);
		Poi shop = new Poi();
		shop.title = "L";
		// an L: the lower half and the left half of the upper half
		shop.polygons = outline(0, 60000000, 1000, 60000000, 1000, 60000500, 500, 60000500, 500, 60001000, 0, 60001000);
		floor.pois.add(shop);
		renderer.loadLayers(floor);
		// Copies the fitted view matrix and turns it 30 degrees about the view centre, so the hit
		// test has to undo a rotation as well as the scale and shift.
		Matrix turned = new Matrix(renderer.getViewMatrix());
		turned.postRotate(30, 200, 150);
		renderer.setViewMatrix(turned);

		// Each probe goes map to screen, then through the view matrix, giving the pixel a tap on
		// the turned view would have.
		float[] lowerRight = renderer.transformPoints(renderer.mapToScreen(new double[] { 900, 60000100 }));
		float[] upperLeft = renderer.transformPoints(renderer.mapToScreen(new double[] { 100, 60000900 }));
		// (900, 60000900) lies in the upper right quarter, the notch of the L, so it hits nothing
		// although it is inside the floor.
		float[] notch = renderer.transformPoints(renderer.mapToScreen(new double[] { 900, 60000900 }));
		assertSame(shop, renderer.findNodeAt(lowerRight[0], lowerRight[1]).getFeature());
		assertSame(shop, renderer.findNodeAt(upperLeft[0], upperLeft[1]).getFeature());
		assertNull(renderer.findNodeAt(notch[0], notch[1]));
		assertNull(renderer.findNodeAt(-50, -50));
	}

	@Test
	public void polygonWithVerticalEdges() {
		// The same L in plain coordinates, with vertical edges at x = 10 and x = 5; (8, 8) sits in
		// the cut-out quarter and (11, 2) lies right of the shape.
		PolygonBuilder builder = new PolygonBuilder();
		builder.addPoint(new Point(0, 0)).addPoint(new Point(10, 0)).addPoint(new Point(10, 5))
				.addPoint(new Point(5, 5)).addPoint(new Point(5, 10)).addPoint(new Point(0, 10));
		Polygon polygon = builder.build();
		assertTrue(polygon.contains(new Point(8, 2)));
		assertTrue(polygon.contains(new Point(2, 8)));
		assertFalse(polygon.contains(new Point(8, 8)));
		assertFalse(polygon.contains(new Point(11, 2)));
		// built again, then a second polygon from the same builder: the first keeps its edges
		assertTrue(builder.build().contains(new Point(8, 2)));
		// The triangle (6,1), (10,1), (6,5) encloses (8,2), since 8 + 2 is below the 11 of its
		// slanted edge x + y = 11, and does not enclose (2,8).
		Polygon triangle = builder.addPoint(new Point(6, 1)).addPoint(new Point(10, 1)).addPoint(new Point(6, 5)).build();
		assertTrue(triangle.contains(new Point(8, 2)));
		assertFalse(triangle.contains(new Point(2, 8)));
		assertTrue(polygon.contains(new Point(8, 2)));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void labelLooksTheSameWhateverWasDrawnBefore() {
		// Renders the same one-shop floor twice, the second time after a full drawLayers pass, and
		// compares the label bitmaps pixel by pixel; native graphics mode makes the bitmaps hold
		// really drawn pixels.
		Bitmap[] labels = new Bitmap[2];
		for (int i = 0; i < 2; i++) {
			MapRenderer renderer = renderer();
			Floor floor = new Floor();
			floor.polygons = outline(0, 60000000, 1000, 60000000, 1000, 60001000, 0, 60001000);
			Poi shop = new Poi();
			shop.title = "Tea";
			shop.polygons = floor.polygons;
			floor.pois.add(shop);
			renderer.loadLayers(floor);
			if (i == 1) {
				renderer.drawLayers(true);
			}
			renderer.renderLabels();
			labels[i] = renderer.getLabelBitmap();
		}
		assertTrue(labels[0].sameAs(labels[1]));
	}
}
