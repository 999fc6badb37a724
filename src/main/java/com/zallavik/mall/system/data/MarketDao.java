/*
 * Maps MarketInfo objects to and from rows of the "market" table so that BaseDao can read, upsert
 * and delete markets keyed by market_id. The insert and update value sets are built the same way,
 * so an update rewrites every column, including the id, which it sets to the value the where
 * clause already matches.
 */
package com.zallavik.mall.system.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.zallavik.mall.system.data.model.MarketInfo;

public final class MarketDao extends BaseDao{
	/**
	 * 商城信息操作
	 */
	public MarketDao(Context context) {
		super(context, null);
	}

	@Override
	protected String getTableName() {
		return "market";
	}

	@Override
	protected String[] getColumns() {
		// market_id comes first because BaseDao.deleteByKeys deletes by the first listed column.
		// This list also sets the column order of the cursors from findAll and findWhere.
		return new String[]{"market_id", "market_name", "market_url", "market_coordinate", "market_cityCode",
				"market_poiid", "market_outdoorMapId", "market_abbreviation", "market_melridexMapId"};
	}
	@Override
	public ContentValues toValues(Object pojo) {
		MarketInfo market = (MarketInfo)pojo;
		ContentValues values = new ContentValues();
		values.put("market_id", market.marketId);
		values.put("market_name", market.marketName);
		values.put("market_url", market.marketUrl);
		values.put("market_coordinate", market.marketCoordinate);
		values.put("market_cityCode", market.marketCityCode);
		values.put("market_poiid", market.marketPoiid);
		values.put("market_outdoorMapId", market.marketOutdoorMapId);
		values.put("market_abbreviation", market.marketAbbreviation);
		values.put("market_melridexMapId", market.marketMelridexMapId);
		return values;
	}

	@Override
	public Object fromCursor(Cursor c) {
		return MarketDao.readMarket(c);
	}

	@Override
	public String buildWhereClause(Object mainKey){
		// sqlEscapeString adds the quotes and doubles any inner quote: marketId m'1 gives
		// market_id= 'm''1', and a null id becomes the literal text 'null'.
		String where = "market_id"
				+ "= " + DatabaseUtils.sqlEscapeString(String.valueOf(((MarketInfo)mainKey).marketId));
		return where;
	}
	@Override
	public ContentValues toInsertValues(Object pojo) {
		MarketInfo market = (MarketInfo)pojo;
		ContentValues values = new ContentValues();
		// A null field is written as SQL NULL.
		values.put("market_id", market.marketId);
		values.put("market_name", market.marketName);
		values.put("market_url", market.marketUrl);
		values.put("market_coordinate", market.marketCoordinate);
		values.put("market_cityCode", market.marketCityCode);
		values.put("market_poiid", market.marketPoiid);
		values.put("market_outdoorMapId", market.marketOutdoorMapId);
		values.put("market_abbreviation", market.marketAbbreviation);
		values.put("market_melridexMapId", market.marketMelridexMapId);
		return values;
	}

	/**
	 * 拼装对象
	 */
	public static MarketInfo readMarket(Cursor cursor) {
		// Reads the cursor's current row by column name, so column order does not matter, but all
		// nine columns must be present and the cursor must be positioned on a row.
		MarketInfo marketInfo = new MarketInfo();
		marketInfo.marketId = cursor.getString(cursor.getColumnIndex("market_id"));
		marketInfo.marketName = cursor.getString(cursor.getColumnIndex("market_name"));
		marketInfo.marketUrl = cursor.getString(cursor.getColumnIndex("market_url"));
		marketInfo.marketCoordinate = cursor.getString(cursor.getColumnIndex("market_coordinate"));
		marketInfo.marketCityCode = cursor.getString(cursor.getColumnIndex("market_cityCode"));
		marketInfo.marketPoiid = cursor.getString(cursor.getColumnIndex("market_poiid"));
		marketInfo.marketOutdoorMapId = cursor.getString(cursor.getColumnIndex("market_outdoorMapId"));
		marketInfo.marketAbbreviation = cursor.getString(cursor.getColumnIndex("market_abbreviation"));
		marketInfo.marketMelridexMapId = cursor.getString(cursor.getColumnIndex("market_melridexMapId"));
		return marketInfo;
	}

}
