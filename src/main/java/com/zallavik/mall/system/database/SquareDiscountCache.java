/*
 * Caches two lists in a separate SQLite database: square discussions keyed by market id and
 * discount entries keyed by city code. Each save method deletes every row for its key and inserts
 * the new list inside one transaction. Each read returns a key's rows ordered by seq, so a list
 * comes back in the order it was saved. SQLiteOpenHelper creates the database and runs onCreate on
 * the first getReadableDatabase or getWritableDatabase call. All values are stored and read as
 * text.
 */
package com.zallavik.mall.system.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zallavik.mall.system.database.item.DiscountItem;
import com.zallavik.mall.system.database.item.SquareItem;

import java.util.LinkedList;
import java.util.List;

/**
 * 广场讨论和天天逛的本地缓存，存在自己的数据库 "mall_cache" 里。
 * 每个商城（广场）或城市（天天逛）只保留最近一次保存的那一页，按服务端给出的顺序读出。
 */
public final class SquareDiscountCache extends SQLiteOpenHelper {

	public SquareDiscountCache(Context context) {
		super(context, "mall_cache", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// seq grows with each insert and is the only ordering key, so reads return rows in save
		// order. Ids are not unique, and duplicates are stored as given.
		db.execSQL("CREATE TABLE square(seq INTEGER PRIMARY KEY AUTOINCREMENT, discussion_id VARCHAR,"
				+ " market_id VARCHAR, content VARCHAR, pictures VARCHAR, release_time VARCHAR)");
		db.execSQL("CREATE TABLE discount(seq INTEGER PRIMARY KEY AUTOINCREMENT, id VARCHAR,"
				+ " release_time VARCHAR, content VARCHAR, picture VARCHAR, url VARCHAR,"
				+ " market_key VARCHAR, city_code VARCHAR, market_name VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 某商城缓存的讨论。
	 */
	public LinkedList getSquareItems(String marketId) {
		// A raw LinkedList of SquareItem, which is empty, not null, when nothing is cached for the
		// market.
		LinkedList list = new LinkedList();
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT discussion_id, market_id, content, pictures, release_time FROM square"
						+ " WHERE market_id = ? ORDER BY seq", new String[] { String.valueOf(marketId) });
		while (c.moveToNext()) {
			SquareItem item = new SquareItem();
			item.discussionId = c.getString(0);
			item.marketId = c.getString(1);
			item.content = c.getString(2);
			item.pictures = c.getString(3);
			// getString gives null for NULL columns, so any field may be null.
			item.releaseTime = c.getString(4);
			list.add(item);
		}
		c.close();
		return list;
	}

	/**
	 * 用这些讨论替换该商城的缓存。
	 */
	public void deleteOldSquares(List<SquareItem> items, String marketId) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// Old rows are deleted first, inside the transaction, so an empty list leaves nothing
			// cached for the market.
			db.delete("square", "market_id = ?", new String[] { String.valueOf(marketId) });
			for (SquareItem item : items) {
				ContentValues values = new ContentValues();
				values.put("discussion_id", item.discussionId);
				// The market comes from the argument, not item.marketId, so every item is filed
				// under marketId.
				values.put("market_id", marketId);
				values.put("content", item.content);
				values.put("pictures", item.pictures);
				values.put("release_time", item.releaseTime);
				db.insert("square", null, values);
			}
			// This is reached only when nothing threw. Otherwise endTransaction rolls back and the
			// previous page stays.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 该商城缓存中最新（排在最前）的讨论编号，没有时为 ""。
	 */
	public String getFirstSquareId(String marketKey) {
		String id = "";
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT discussion_id FROM square WHERE market_id = ? ORDER BY seq LIMIT 1",
				new String[] { String.valueOf(marketKey) });
		// The lowest seq is the first item of the last saved list. An empty cache or a NULL id
		// both leave the empty default.
		if (c.moveToFirst() && c.getString(0) != null) {
			id = c.getString(0);
		}
		c.close();
		return id;
	}

	/**
	 * 某城市缓存的天天逛条目。
	 */
	public LinkedList getDiscountItems(String cityCode) {
		LinkedList list = new LinkedList();
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT id, release_time, content, picture, url, market_key, city_code, market_name"
						+ " FROM discount WHERE city_code = ? ORDER BY seq",
				new String[] { String.valueOf(cityCode) });
		while (c.moveToNext()) {
			DiscountItem item = new DiscountItem();
			item.id = c.getString(0);
			item.releaseTime = c.getString(1);
			item.content = c.getString(2);
			item.picture = c.getString(3);
			item.url = c.getString(4);
			item.marketKey = c.getString(5);
			item.cityCode = c.getString(6);
			item.marketName = c.getString(7);
			list.add(item);
		}
		c.close();
		return list;
	}

	/**
	 * 用这些条目替换该城市的缓存。
	 */
	public void deleteOldDiscounts(List<DiscountItem> items, String cityCode) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// Same delete-then-insert replacement as for squares, scoped to this city.
			db.delete("discount", "city_code = ?", new String[] { String.valueOf(cityCode) });
			for (DiscountItem item : items) {
				ContentValues values = new ContentValues();
				values.put("id", item.id);
				values.put("release_time", item.releaseTime);
				values.put("content", item.content);
				values.put("picture", item.picture);
				values.put("url", item.url);
				values.put("market_key", item.marketKey);
				// The city is written from the argument, so items carrying another city are filed
				// under cityCode.
				values.put("city_code", cityCode);
				values.put("market_name", item.marketName);
				db.insert("discount", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
