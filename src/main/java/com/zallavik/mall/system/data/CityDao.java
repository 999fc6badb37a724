/*
 * Maps CityInfo objects to and from rows of the "city" table so that BaseDao can read, upsert and
 * delete them, using city_code as the key.
 */
package com.zallavik.mall.system.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.zallavik.mall.system.data.model.CityInfo;

/**
 * DAO for the fixed "city" table. A CityInfo holds a row's code, name and timeline.
 */
public final class CityDao extends BaseDao{
	
	/**
	 * 城市信息的操作
	 */
	public CityDao(Context context) {
		super(context, null);
	}
	/**
	 * 拼装对象
	 */
	public static CityInfo readCity(Cursor cursor) {
		// Reads the cursor's current row by column name, so the cursor must already be positioned
		// on a row and must include all three columns.
		CityInfo city = new CityInfo();
		city.cityCode = cursor.getString(cursor.getColumnIndex("city_code"));
		city.cityName = cursor.getString(cursor.getColumnIndex("city_name"));
		city.cityTimeLine = cursor.getString(cursor.getColumnIndex("city_timeLine"));
		return city;
	}

	@Override
	protected String getTableName() {
		return "city";
	}

	@Override
	protected String[] getColumns() {
		// city_code comes first because BaseDao.deleteByKeys treats the first listed column as the
		// key.
		return new String[]{"city_code", "city_name", "city_timeLine"};
	}

	@Override
	public ContentValues toValues(Object pojo) {
		CityInfo city = (CityInfo)pojo;
		ContentValues values = new ContentValues();
		values.put("city_code", city.cityCode);
		values.put("city_name", city.cityName);
		values.put("city_timeLine", city.cityTimeLine);
		return values;
	}

	@Override
	public Object fromCursor(Cursor c) {
		return CityDao.readCity(c);
	}

	@Override
	public String buildWhereClause(Object mainKey){
		// sqlEscapeString adds the quotes and doubles any inner quote: cityCode 021 gives
		// city_code= '021', and a null code becomes the literal text 'null'.
		String where = "city_code"
				+ "= " + DatabaseUtils.sqlEscapeString(String.valueOf(((CityInfo)mainKey).cityCode));
		return where;
	}
	@Override
	public ContentValues toInsertValues(Object pojo) {
		CityInfo city = (CityInfo)pojo;
		ContentValues values = new ContentValues();
		values.put("city_code", city.cityCode);
		values.put("city_name", city.cityName);
		values.put("city_timeLine", city.cityTimeLine);
		return values;
	}



}
