/*
 * Runs the library's XML parsers on answers fetched from the local map server, and on short inline
 * documents for edge cases. The parsers cover floor lists and the per-mall store of them, map
 * documents sorted into item groups, icon sets with a primary and a secondary lookup, and staged
 * icon loading. They also cover store lists by category and by letter, and store details. fetch
 * sends each request through buildUrl and fetchStream as the library does and requires HTTP 200
 * before parsing, while xml parses a string as UTF-8.
 */
package com.melridex.mbsmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

import testutil.Await;
import testutil.MbsMapReset;

/** The library's parsers on the answers of the local map server (mall 2001 in city 0571). */
@RunWith(RobolectricTestRunner.class)
public class MapParsersTest {
	private LocalServer server;

	@Before
	public void setUp() throws Exception {
		MbsMapReset.reset();
		server = LocalServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The server's answer to a request as the library sends it (with a token). */
	private static Document fetch(String request, boolean zipped) throws Exception {
		MBSConnection connection = new MBSConnection();
		NetResult result = new NetResult();
		// The map document comes gzip-compressed and is unpacked before parsing when the caller
		// passes zipped; the other answers are parsed as they arrive.
		InputStream in = connection.fetchStream(connection.buildUrl(request), result);
		assertEquals(200, result.httpCode);
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(zipped ? new GZIPInputStream(in) : in);
	}

	private static Document xml(String text) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void floorListGivesZoomRangesAndFourImageSlotsPerFloor() throws Exception {
		FloorParser parser = new FloorParser();
		assertTrue(parser.parseFloors(fetch(DotPaddedBase64.decodeString("c3BmbG9vcjI") + "?spid=2001&city=0571", false), true));
		// The second floor: name, zoom from 0.5 to 2.25 and mCX 150, all kept as the strings the
		// document gives.
		FloorInfo second = (FloorInfo) parser.floors.get(1);
		assertEquals(Arrays.asList("2F", "0.5", "2.25", "150"), Arrays.asList(second.mNm, second.mMinZoom, second.mMaxZoom, second.mCX));
		// Four image slots per floor, with unset slots null: two floors give eight entries, each
		// floor with one image in its first slot.
		assertEquals(Arrays.asList("floor_F1.png", null, null, null, "floor_F2.png", null, null, null), parser.imageUrls);
		assertEquals(server.baseUrl + "/images/mbsmap", parser.rootAttribute);
	}

	@Test
	public void eachMallKeepsItsOwnFloorListAndAFloorListThatFailsIsToldAsFailed() throws Exception {
		// The floor manager is the shared singleton, reset in setUp before each test.
		SingletonFloorManager manager = SingletonFloorManager.getInstance();
		assertNull(manager.getFloorListByMallId("2001")); // nothing asked yet
		final List<String> told = new ArrayList<String>();
		manager.addToFloorDataListeners(new FloorDataUpdatedCallback() {
			public void onFloorDataUpdateSuccess(String mallId) {
				told.add(mallId);
			}

			public void onFloorDataUpdateFailure(String mallId) {
				told.add("failed " + mallId);
			}
		});
		FloorDataResponseListener listener = new FloorDataResponseListener(manager);
		String floors = DotPaddedBase64.decodeString("c3BmbG9vcjI");
		// Lists for two malls are stored side by side under their mall ids, which is the tag
		// passed to onSuccess.
		listener.onSuccess(fetch(floors + "?spid=2001&city=0571", false), "2001");
		listener.onSuccess(fetch(floors + "?spid=88&city=021", false), "88");
		assertEquals(2, manager.getFloorListByMallId("2001").size());
		// A floor whose zoom has a single value fails to parse, so the listener reports a failure
		// and stores no list for mall 9.
		listener.onSuccess(xml("<floors><floor id=\"F1\" zoom=\"1\"/></floors>"), "9"); // a zoom with no upper end
		// Listeners hear each mall in the order of delivery, with failures prefixed by "failed ".
		assertEquals(Arrays.asList("2001", "88", "failed 9"), told);
		assertNull(manager.getFloorListByMallId("9"));
	}

	@Test
	public void mapDocumentSortsItemsIntoGroupsWithTheirOrigins() throws Exception {
		MapData data = new MapData();
		// The map document is gzip-compressed, so zipped is true here.
		assertTrue(new MapXmlLoader(data).loadFromXml(fetch("spmap?spid=2001&flid=F1&city=0571", true)));
		// Waits until the shared icon repository has stopped loading the icons the map asked for.
		Await.until(() -> !IconHolder.iconRepository.loading); // the icons the map asked for
		assertEquals(512, data.viewMode);
		assertEquals(1, data.paths.size());
		assertEquals(Arrays.asList("咖啡小馆", "风尚服饰"), Arrays.asList(data.group1.get(0).name, data.group1.get(1).name));
		// label box "130,170,40,20,0" is left,bottom,width,height: centre (150,160)
		assertEquals(150f, data.group3.get(0).origin.x, 1e-4);
		// 130 + 40 / 2 = 150 across, and 170 - 20 / 2 = 160 up from the bottom.
		assertEquals(160f, data.group3.get(0).origin.y, 1e-4);
		// icon box "140,110,24,24,0" is left,top,width,height: origin an eighth of the width in
		assertEquals(143f, data.group4.get(0).origin.x, 1e-4);
		// 140 + 24 / 8 = 143, and 110 + 24 / 8 = 113.
		assertEquals(113f, data.group4.get(0).origin.y, 1e-4);
		assertEquals(150f, data.startPoint.x, 0);

		// a box given in degrees turns about its bottom-left corner: 1.57 rad is 90 degrees
		String item = DotPaddedBase64.decodeString("dW5pdC");
		String doc = "<m t=\"512\"><" + item + " id=\"9\" type=\"" + MapUtils.getDecodedPart(24, 28) + "\" "
				+ DotPaddedBase64.decodeString("cmVjdC") + "=\"0,0,4,10,1.57\"/></m>";
		assertTrue(new MapXmlLoader(data).loadFromXml(xml(doc)));
		assertEquals(-5f, data.group8.get(0).origin.x, 1e-4);
		assertEquals(8f, data.group8.get(0).origin.y, 1e-4);
	}

	@Test
	public void iconsAreLookedUpInThePrimarySetThenTheSecondary() throws Exception {
		IconRepository icons = new IconRepository();
		// Two sets, tagged 11 and 10, are parsed into one repository in that order.
		assertTrue(icons.parseIcons(fetch(DotPaddedBase64.decodeString("YWxsaWNvbg") + "?t=11", false), "11"));
		assertTrue(icons.parseIcons(fetch(DotPaddedBase64.decodeString("YWxsaWNvbg") + "?t=10", false), "10"));
		MapIcon atm = icons.getIcon("atm");
		// atm has two layer items, and the second carries its own fill style.
		assertEquals(2, atm.items.size());
		assertEquals("fill:#FF3020", ((LayerItem) atm.items.get(1)).style);
		assertEquals("电梯", icons.getIcon("lift").chineseName);
		// lift is found by the default lookup, but with false the lookup stays in the primary set
		// and returns null.
		assertNull(icons.getIcon("lift", false));
	}

	@Test
	public void iconSetsLoadInStagesOnceInitialized() throws Exception {
		IconRepository icons = new IconRepository();
		// Marked initialized and put at stage 1 by hand before requestIcons("10") starts the
		// loading.
		icons.setInitialized(true);
		icons.loadStage = 1;
		assertTrue(icons.requestIcons("10"));
		// Each check advances the main looper by 200 ms, so the posted steps of the staging run
		// until stage 4 is reached.
		Await.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return icons.loadStage == 4;
		});
		assertEquals(4, icons.loadStage);
	}

	@Test
	public void storeListsComeByCategoryAndByLetterGroup() throws Exception {
		StoreListXMLParser byCategory = new StoreListXMLParser();
		// setIsMelriDex(true) reads the answer by category; byLetter below leaves it unset and
		// reads stores grouped by letter.
		byCategory.setIsMelriDex(true);
		assertTrue(byCategory.parseStore(fetch(MBSOperations.getGroupedStoreListUrl("0571", "2001"), false), true));
		// 全部 comes first and holds every store, followed by the answer's own categories.
		assertEquals(Arrays.asList("全部", "书店", "服饰", "餐饮"), byCategory.getStoreType());
		assertEquals(4, byCategory.getStoreListByType("全部").size());
		MBSStoreItemInfo noodles = (MBSStoreItemInfo) byCategory.getStoreListByType("餐饮").get(1);
		assertEquals(Arrays.asList("面馆", "2F", "2", "202"), Arrays.asList(noodles.mNm, noodles.mFrnm, noodles.mFrno, noodles.mRno));

		StoreListXMLParser byLetter = new StoreListXMLParser();
		assertTrue(byLetter.parseStore(fetch(MapUtils.buildUrl("0571", null, "2001"), false), true));
		// Parsing the same answer a second time still leaves four stores and four letter groups,
		// not eight.
		assertTrue(byLetter.parseStore(fetch(MapUtils.buildUrl("0571", null, "2001"), false), true)); // parsed again
		assertEquals(4, byLetter.getStoreList().size());
		assertEquals(4, byLetter.getGroupedLabels().size());
		MBSGroupedItem third = (MBSGroupedItem) byLetter.getGroupedLabels().get(2);
		assertEquals('M', third.label);
		assertEquals(2, third.offset);

		// a category with no stores still parses, with an empty list
		StoreListXMLParser empty = new StoreListXMLParser();
		empty.setIsMelriDex(true);
		// A category with no stores gets an empty list, not null, and adds nothing to 全部.
		assertTrue(empty.parseStore(xml("<s><category nm=\"餐饮\"><poi id=\"1\" nm=\"a\"/></category><category nm=\"空\"/></s>"), true));
		assertEquals(0, empty.getStoreListByType("空").size());
		assertEquals(1, empty.getStoreListByType("全部").size());
	}

	@Test
	public void storeDetailGivesPositionBrandAndMall() throws Exception {
		StoreDetailParser parser = new StoreDetailParser();
		assertTrue(parser.parse(fetch(MBSOperations.getStoreDetailUrl("0571", "201"), false)));
		StoreDetailInfo info = parser.getStoreInfo();
		assertEquals(Arrays.asList("2F-201", "0571-86000201", "书香阁", "西湖示例广场"),
				Arrays.asList(info.mPos, info.mTel, info.mBrandNm, info.mMallNm));
		// Parsing a detail also sets the shared network helper's brand logo base to the server's
		// image folder.
		assertEquals(server.baseUrl + "/images/mbsmap", NetworkHelperHolder.instance.getBrandLogoBaseUrl());
	}
}
