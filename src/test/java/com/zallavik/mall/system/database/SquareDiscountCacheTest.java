/*
 * Exercises SquareDiscountCache, which keeps message-board posts per market id and deals per city
 * code. A deleteOldSquares or deleteOldDiscounts call for one key throws away only that key's
 * earlier items and stores the new list. The reads return the items with the key filled in.
 */
package com.zallavik.mall.system.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallavik.mall.system.database.item.DiscountItem;
import com.zallavik.mall.system.database.item.SquareItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.LinkedList;

/** The message board and daily deal caches: each key keeps the last page saved, in its order. */
@RunWith(RobolectricTestRunner.class)
public class SquareDiscountCacheTest {

	/**
	 * Each post's id also ends its content and time, so an item read back shows which saved post
	 * it came from.
	 */
	private static SquareItem post(String id) {
		SquareItem item = new SquareItem();
		item.discussionId = id;
		item.content = "内容" + id;
		item.pictures = "";
		item.releaseTime = "6-1 10:0" + id;
		return item;
	}

	private static DiscountItem deal(String id) {
		DiscountItem item = new DiscountItem();
		item.id = id;
		item.releaseTime = "2014-06-0" + id;
		return item;
	}

	@Test
	public void savingAPageReplacesOnlyThatKeysCache() {
		SquareDiscountCache cache = new SquareDiscountCache(RuntimeEnvironment.getApplication());
		// A market with nothing cached yet gives an empty id, not null.
		assertEquals("", cache.getFirstSquareId("1001"));
		cache.deleteOldSquares(Arrays.asList(post("3"), post("2"), post("1")), "1001");
		cache.deleteOldSquares(Arrays.asList(post("9")), "1002");
		// This second save for 1001 drops its three earlier posts, while the save for 1002 in
		// between is kept.
		cache.deleteOldSquares(Arrays.asList(post("5"), post("4")), "1001");
		LinkedList posts = cache.getSquareItems("1001");
		assertEquals(2, posts.size());
		SquareItem first = (SquareItem) posts.getFirst();
		assertEquals("5", first.discussionId);
		// post() never sets marketId, so the cache fills it in from the key the post was saved
		// under.
		assertEquals("1001", first.marketId);
		assertEquals("内容5", first.content);
		assertEquals("6-1 10:05", first.releaseTime);
		// The first id is the head of the last page saved: 5 for 1001 and 9 for 1002.
		assertEquals("5", cache.getFirstSquareId("1001"));
		assertEquals("9", cache.getFirstSquareId("1002"));

		cache.deleteOldDiscounts(Arrays.asList(deal("1"), deal("2")), "021");
		cache.deleteOldDiscounts(Arrays.asList(deal("3")), "010");
		cache.deleteOldDiscounts(Arrays.asList(deal("4")), "021");
		LinkedList deals = cache.getDiscountItems("021");
		assertEquals(1, deals.size());
		assertEquals("4", ((DiscountItem) deals.getFirst()).id);
		// cityCode is likewise filled in from the key.
		assertEquals("021", ((DiscountItem) deals.getFirst()).cityCode);
		assertEquals(1, cache.getDiscountItems("010").size());
		// A city that was never saved gives an empty list, not null.
		assertTrue(cache.getDiscountItems("020").isEmpty());
	}
}
