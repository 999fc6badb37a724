/*
 * Feeds JSON strings to IndoorMapParser.parseStream with a Recorder as listener. It checks both
 * the returned code and the events in order: building info first, then each floor followed by the
 * default floor, then "end".
 */
package com.amap.indoor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndoorMapParserTest {

	/** Records what the parser reports, in order. */
	private static final class Recorder implements MapLoadListener {
		final List<Object> events = new ArrayList<Object>();

		public void onMapInfo(MapInfo mapInfo) {
			events.add(mapInfo);
		}

		public void onMapData(Floor floor, int defaultFloor) {
			events.add(floor);
			events.add(defaultFloor);
		}

		public void onLoadFinished() {
			events.add("end");
		}
	}

	private static int parse(String json, Recorder recorder) {
		IndoorMapParser parser = new IndoorMapParser();
		parser.setListener(recorder);
		return parser.parseStream(new JsonReader(new StringReader(json)), new ParseContext());
	}

	private static double[] point(GeoFeature feature, int index) {
		// polygons holds polygons, each a list of rings, each ring a list of double-array points;
		// this returns the point at index in the first ring of the first polygon.
		return (double[]) ((ArrayList) ((ArrayList) feature.polygons.get(0)).get(0)).get(index);
	}

	@Test
	public void buildingAndFloorsWithOutlinesFromTheOrigin() {
		Recorder recorder = new Recorder();
		// Besides the checked fields, the response carries keys such as extra, timestamp and
		// Other, whose values the asserts ignore.
		int code = parse("{\"code\":1,\"extra\":{\"a\":[1,2]},\"result\":\"true\",\"timestamp\":5,\"version\":\"2\",\"message\":\"ok\","
				+ "\"data\":{\"building\":{\"id\":\"P1\",\"Version\":3,\"DefaultFloor\":2,\"FloorsId\":\"1,2\",\"Other\":[0],"
				+ "\"_xLon\":100.5,\"_yLat\":30.25,\"Outline\":[[[0,0,10,0,10,10]]]},"
				+ "\"Floors\":[{\"_id\":1,\"Name\":\"F1\"},{\"_id\":2,\"Name\":\"F2\",\"FuncAreas\":[{\"_id\":5,\"Type\":300,"
				+ "\"Name\":\"Shop\",\"LegendType\":2,\"Outline\":[[[1,2,3,4,5,6]]]}],\"PubPoint\":[{\"_id\":6,\"FuncID\":11001,"
				+ "\"Outline\":[[[7,8]]]}]}]}}", recorder);

		assertEquals(1, code);
		// MapInfo, floor 1, 2, floor 2, 2 and "end" make six events.
		assertEquals(6, recorder.events.size());
		MapInfo info = (MapInfo) recorder.events.get(0);
		assertEquals("P1", info.name);
		assertEquals(3, info.version);
		assertEquals(2, info.defaultFloor);
		assertEquals("1,2", info.floorIds);
		// Outline numbers are read as pairs, and each point is expected as the _xLon/_yLat origin
		// times a million plus the pair: pair (10,0) gives 100500010 and 30250000.
		assertArrayEquals(new double[] { 100500010, 30250000 }, point(info, 1), 0);

		Floor first = (Floor) recorder.events.get(1);
		assertEquals(1, first.id);
		assertEquals(2, recorder.events.get(2));
		Floor second = (Floor) recorder.events.get(3);
		assertEquals("F2", second.title);
		Poi shop = (Poi) second.pois.get(0);
		assertEquals(5, shop.id);
		assertEquals(300, shop.type);
		assertEquals(2, shop.legendType);
		// The shop outline's second pair (3,4) gives 100500003 and 30250004.
		assertArrayEquals(new double[] { 100500003, 30250004 }, point(shop, 1), 0);
		PubPoint pub = (PubPoint) second.pubPoints.get(0);
		assertEquals(11001, pub.funcId);
		assertArrayEquals(new double[] { 100500007, 30250008 }, point(pub, 0), 0);
		assertEquals("end", recorder.events.get(5));
	}

	@Test
	public void errorCodeReportsNothing() {
		Recorder recorder = new Recorder();
		// A code of 0 makes the parser return 10011 and report no event.
		assertEquals(10011, parse("{\"code\":0,\"message\":\"no data\",\"data\":{}}", recorder));
		assertTrue(recorder.events.isEmpty());
	}
}
