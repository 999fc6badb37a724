/*
 * Runs MallRepository against the bundled database and pins down its query rules. These cover
 * market search by name prefix versus substring, floor ordering, category filtering within one
 * market, updating and inserting markets, and later writes after a failed delete. Most reads go
 * through the repository opened with city code "021". A second repository opened with no city
 * shows that a write is seen by another instance, and that a shop delete with no shop table
 * throws.
 */
package com.zallavik.mall.system.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.zallavik.mall.system.data.model.MarketInfo;
import com.zallavik.mall.system.data.model.ShopInfo;
import com.zallavik.mall.system.util.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import testutil.BundledDatabase;

/** MallRepository's rules over the bundled database (data/shop_system copied to databases/). */
@RunWith(RobolectricTestRunner.class)
public class MallRepositoryTest {
	private Context context;
	private MallRepository repository;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// The bundled database is installed before the repository is opened, so the repository
		// reads its data.
		BundledDatabase.install(context);
		// as MainShopActivity opens it: the shop table of the city code
		repository = new MallRepository(context, "021");
	}

	/**
	 * Collects ids into a sorted set, so assertions ignore the order and any repeats in the
	 * returned markets.
	 */
	private static TreeSet<String> marketIds(List<MarketInfo> markets) {
		TreeSet<String> ids = new TreeSet<String>();
		for (MarketInfo m : markets) {
			ids.add(m.marketId);
		}
		return ids;
	}

	/**
	 * Keeps ids in returned order, repeats included, for assertions where order matters.
	 */
	private static List<String> shopIds(List<ShopInfo> shops) {
		List<String> ids = new ArrayList<String>();
		for (ShopInfo s : shops) {
			ids.add(s.shopId);
		}
		return ids;
	}

	@Test
	public void marketsByCityPrefixAndBySearchWord() {
		// All nine markets whose names start with 上海 come back. 2001 is not among them, although
		// it matches 广场 below.
		assertEquals(new TreeSet<String>(Arrays.asList("1001", "1002", "1003", "1004", "1005", "1006", "1007",
				"1008", "1009")), marketIds(repository.getMarketsByNamePrefix("上海")));
		// the prefix must start the name: "星河" is inside 上海星河广场 only
		assertTrue(repository.getMarketsByNamePrefix("星河").isEmpty());
		// Searching by name alone matches 广场 anywhere in a name and includes 2001. Adding the
		// prefix 上海 to searchMarkets drops 2001, leaving the three matches that also start with
		// that prefix.
		assertEquals(new TreeSet<String>(Arrays.asList("1001", "1006", "1008", "2001")),
				marketIds(repository.searchMarketsByName("广场")));
		assertEquals(new TreeSet<String>(Arrays.asList("1001", "1006", "1008")),
				marketIds(repository.searchMarkets("上海", "广场")));
		// a quote in the typed word is matched as text
		assertTrue(repository.searchMarketsByName("O'Neil").isEmpty());
		// getMarket returns the coordinate as one comma-separated string and the map id as two
		// parts joined by a semicolon. An unknown id gives null, not an empty MarketInfo.
		MarketInfo market = repository.getMarket("1003");
		assertEquals("上海明珠城", market.marketName);
		assertEquals("121.4400,31.2200", market.marketCoordinate);
		assertEquals("021;88", market.marketMelridexMapId);
		assertNull(repository.getMarket("9999"));
	}

	@Test
	public void floorsComeBasementFirstThenByNumber() {
		// Basement floors come first in ascending order (B1 before B2). Numbered floors follow by
		// value, so 10F comes after 3F. A floor of neither form, here LG, comes last.
		assertEquals(Arrays.asList("B1", "B2", "1F", "2F", "3F", "10F", "LG"), repository.getShopFloors("1001"));
		assertEquals(Arrays.asList("B1", "1F", "2F", "5F"), repository.getShopFloors("1002"));
	}

	@Test
	public void shopsOfALabel() {
		// Only shops of market 1001 under the 美食 label are returned. The set comparison ignores
		// order, which is checked separately through the floors.
		List<ShopInfo> food = repository.getShopsByCategory("1001", "美食");
		assertEquals(new TreeSet<String>(Arrays.asList("100102", "100103", "100104", "100105", "100106", "100107",
				"100123", "100126")), new TreeSet<String>(shopIds(food)));
		// in floor order: B1, B2 ("-B" then the number), 10F after 3F (a number, not text), LG last
		List<String> floors = new ArrayList<String>();
		// Adds a floor each time a new run of shops starts, so a floor that came back in two
		// separate runs would show up twice in the list.
		for (ShopInfo s : food) {
			if (floors.isEmpty() || !floors.get(floors.size() - 1).equals(s.shopFloor)) {
				floors.add(s.shopFloor);
			}
		}
		assertEquals(Arrays.asList("B1", "B2", "3F", "10F", "LG"), floors);
		// This is a list comparison, so the two 电影 shops must also come back in this order.
		assertEquals(Arrays.asList("100124", "100125"), shopIds(repository.getShopsByCategory("1001", "电影")));
		assertEquals(new TreeSet<String>(Arrays.asList("100119", "100120")),
				new TreeSet<String>(shopIds(repository.getShopsByCategory("1001", "儿童"))));
		assertEquals(new TreeSet<String>(Arrays.asList("100101", "100109", "100110", "100111", "100112", "100113",
				"100114", "100115", "100116", "100117", "100118")),
				new TreeSet<String>(shopIds(repository.getShopsByCategory("1001", "购物"))));
		// another market's shops in the same table stay out; an unknown label gives nothing
		assertEquals(Arrays.asList("100203"), shopIds(repository.getShopsByCategory("1002", "电影")));
		assertTrue(repository.getShopsByCategory("1001", "其他").isEmpty());
	}

	@Test
	public void saveMarketsInsertsNewAndUpdatesExisting() {
		// Counting markets before the save lets the test prove that 1001 was updated in place, not
		// inserted a second time.
		int before = repository.getAllMarkets().size();
		MarketInfo changed = repository.getMarket("1001");
		changed.marketName = "上海星河广场二期";
		changed.marketAbbreviation = "星河二期";
		MarketInfo added = new MarketInfo();
		added.marketId = "1010";
		added.marketName = "上海新天地";
		added.marketCoordinate = "121.4700,31.2200";
		added.marketCityCode = "021";
		// One save holds both an existing id and a new one, so saveMarkets must tell them apart by
		// id.
		repository.saveMarkets(Arrays.asList(changed, added));

		// Exactly one more row: 1010 was added and 1001 was not duplicated.
		assertEquals(before + 1, repository.getAllMarkets().size());
		assertEquals("上海星河广场二期", repository.getMarket("1001").marketName);
		assertEquals("星河二期", repository.getMarket("1001").marketAbbreviation);
		// Reading through a second repository with no city code shows the change is seen by
		// another instance, not only by the one that wrote it.
		assertEquals("上海新天地", new MallRepository(context).getMarket("1010").marketName);
		assertTrue(marketIds(repository.getMarketsByNamePrefix("上海")).contains("1010"));
	}

	@Test
	public void aFailedDeleteLeavesLaterWritesWorking() {
		// a repository of no city has no shop table: the shop delete fails
		try {
			// The array holds parent market ids. With no city there is no shop table, and the
			// SQLiteException must reach the caller.
			new MallRepository(context).deleteShopsByParent(new String[] { "1009" });
			fail("deleted from no table");
		} catch (SQLiteException expected) {
		}
		// After the failure, a save through the city repository must still commit, as read back
		// through another instance.
		MarketInfo changed = repository.getMarket("1001");
		changed.marketName = "上海星河广场二期";
		repository.saveMarkets(Arrays.asList(changed));
		assertEquals("上海星河广场二期", new MallRepository(context).getMarket("1001").marketName);
	}

	@Test
	public void shopNamesAndLinksDecryptWithCipherUtil() throws Exception {
		Map<String, ShopInfo> shops = new HashMap<String, ShopInfo>();
		// Keys the shops of market 1001 by id so single shops can be picked out below.
		for (ShopInfo s : repository.getShopsByParent("1001")) {
			shops.put(s.shopId, s);
		}
		// All 27 shops of 1001 come back, not only those of one label.
		assertEquals(27, shops.size());
		// Names and links come back from the repository still encrypted, and CommonUtils.decrypt
		// turns them into text.
		assertEquals("鲜果超市", CommonUtils.decrypt(shops.get("100101").shopName));
		assertEquals("KFC", CommonUtils.decrypt(shops.get("100103").shopName));
		assertEquals("KFC", CommonUtils.decrypt(shops.get("100103").shopUrl));
		assertEquals("http://mall.example/shop/sushi", CommonUtils.decrypt(shops.get("100102").shopUrl));
		// A shop with no link decrypts to the empty string rather than to null.
		assertEquals("", CommonUtils.decrypt(shops.get("100113").shopUrl));
		// shopFloorB is read as an int; shop 100125 has 10.
		assertEquals(10, shops.get("100125").shopFloorB);
	}
}
