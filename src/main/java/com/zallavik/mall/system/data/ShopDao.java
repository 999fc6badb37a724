/*
 * Maps ShopInfo objects to and from rows of a per-city shop table. The two-argument constructor
 * receives the table's name, BaseDao creates the table if it is missing, and getTableName()
 * returns that name. Besides the BaseDao mappings keyed by shop_id, the class offers a raw query
 * that lists a market's distinct floors.
 */
package com.zallavik.mall.system.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.zallavik.mall.system.data.model.ShopInfo;

public final class ShopDao extends BaseDao{
	private String shopTableName;
	/**
	 * 构造方法
	 */
	public ShopDao(Context context) {
		super(context);
	}

	public ShopDao(Context context, String tableName) {
		// The superclass constructor runs first and creates the table from the argument.
		// shopTableName is then stored for use by getTableName() and getFloorsByParent().
		super(context, tableName);
		shopTableName = tableName;
	}

	public static ShopInfo readShop(Cursor cursor) {
		ShopInfo shopInfo = new ShopInfo();
		shopInfo.shopId = cursor.getString(cursor.getColumnIndex("shop_id"));
		shopInfo.shopName = cursor.getString(cursor.getColumnIndex("shop_name"));
		shopInfo.shopChinesename = cursor.getString(cursor.getColumnIndex("shop_chinesename"));
		shopInfo.shopType = cursor.getString(cursor.getColumnIndex("shop_type"));
		shopInfo.shopUrl = cursor.getString(cursor.getColumnIndex("shop_url"));
		shopInfo.shopFloor = cursor.getString(cursor.getColumnIndex("shop_floor"));
		shopInfo.shopFloorA = cursor.getString(cursor.getColumnIndex("shop_floor_A"));
		// shop_floor_B is the only integer column and the only one read with getInt; it serves as
		// the secondary floor sort key.
		shopInfo.shopFloorB = cursor.getInt(cursor.getColumnIndex("shop_floor_B"));
		shopInfo.shopFlag = cursor.getString(cursor.getColumnIndex("shop_flag"));
		shopInfo.shopRecommendUrl = cursor.getString(cursor.getColumnIndex("shop_recommendUrl"));
		shopInfo.parentId = cursor.getString(cursor.getColumnIndex("parentId"));
		return shopInfo;
	}

	@Override
	protected String getTableName() {
		return shopTableName;
	}

	@Override
	protected String[] getColumns() {
		// shop_id comes first because BaseDao.deleteByKeys deletes by the first listed column.
		return new String[]{"shop_id", "shop_name", "shop_chinesename", "shop_type", "shop_url", "shop_floor",
				"shop_floor_A", "shop_floor_B", "shop_flag", "shop_recommendUrl", "parentId"};
	}
	@Override
	public ContentValues toValues(Object pojo) {
		ShopInfo shop = (ShopInfo)pojo;
		ContentValues values = new ContentValues();
		values.put("shop_id", shop.shopId);
		values.put("shop_name", shop.shopName);
		values.put("shop_chinesename", shop.shopChinesename);
		values.put("shop_type", shop.shopType);
		values.put("shop_url", shop.shopUrl);
		values.put("shop_floor", shop.shopFloor);
		values.put("shop_floor_A", shop.shopFloorA);
		// Stored as an int in an INT column, so sorting on shop_floor_B is numeric and 2 comes
		// before 10.
		values.put("shop_floor_B", shop.shopFloorB);
		values.put("shop_flag", shop.shopFlag);
		values.put("shop_recommendUrl", shop.shopRecommendUrl);
		values.put("parentId", shop.parentId);
		return values;
	}

	@Override
	public Object fromCursor(Cursor c) {
		return ShopDao.readShop(c);
	}

	@Override
	public String buildWhereClause(Object mainKey) {
		// sqlEscapeString adds the quotes and doubles any inner quote: shopId s9 gives shop_id=
		// 's9', and a null id gives shop_id= 'null'.
		String where = "shop_id"
				+ "= " + DatabaseUtils.sqlEscapeString(String.valueOf(((ShopInfo)mainKey).shopId));
		return where;
	}
	@Override
	public ContentValues toInsertValues(Object pojo) {
		ShopInfo shop = (ShopInfo)pojo;
		ContentValues values = new ContentValues();
		values.put("shop_id", shop.shopId);
		values.put("shop_name", shop.shopName);
		values.put("shop_chinesename", shop.shopChinesename);
		values.put("shop_type", shop.shopType);
		values.put("shop_url", shop.shopUrl);
		values.put("shop_floor", shop.shopFloor);
		values.put("shop_floor_A", shop.shopFloorA);
		values.put("shop_floor_B", shop.shopFloorB);
		values.put("shop_flag", shop.shopFlag);
		values.put("shop_recommendUrl", shop.shopRecommendUrl);
		values.put("parentId", shop.parentId);
		return values;
	}
	/**
	 * 搜索商铺所在楼层
	 * @param parentId
	 */
	public Cursor getFloorsByParent(String parentId) {
		// Written as raw SQL so that only one distinct column is selected. The table name is
		// inserted unquoted and parentId is escaped. With table shop021 and parentId m1 this gives
		// select distinct shop_floor from shop021 where parentId ='m1' order by shop_floor_A ASC
		// ,shop_floor_B ASC.
		String sql = "select distinct shop_floor from "+shopTableName+" where parentId =" + DatabaseUtils.sqlEscapeString(String.valueOf(parentId))
		+ " order by shop_floor_A ASC ,shop_floor_B ASC ";
		Cursor c = rawQuery(sql);
		return c;
	}

}
