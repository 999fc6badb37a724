/*
 * Opens the "shop_system" SQLite database at schema version 2 and keeps one open handle per
 * helper, returned by getDatabase(). No tables are created in onCreate. Per-city shop tables are
 * created on demand by createShopTable, and onUpgrade handles only the step from version 1 to
 * version 2.
 */
package com.zallavik.mall.system.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zallavik.mall.system.util.DebugLog;

/**
 * 数据库管理
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

	private final String marketTableSql="CREATE TABLE market(market_id VARCHAR PRIMARY KEY,"
			+"market_name VARCHAR,"
			+"market_url VARCHAR,"
			+"market_coordinate VARCHAR,"
			+"market_cityCode VARCHAR,"
			+"marketAbbreviation VARCHAR,"
			+"melridexMapId VARCHAR)";

	private final String shopTableSql="CREATE TABLE shopInformation(shop_id VARCHAR PRIMARY KEY,shop_name VARCHAR,"
			+"shop_chinesename VARCHAR,shop_type VARCHAR,"
			+"shop_url VARCHAR,shop_floor VARCHAR,"
			+"shop_floor_A VARCHAR,shop_floor_B INT default 0,"
			+"shop_flag VARCHAR,shop_recommendUrl VARCHAR,"
			+"parentId VARCHAR);";

	private final String shopIndexSql="CREATE UNIQUE INDEX shopInformation_index ON shopInformation (shop_id);";

	private SQLiteDatabase database;

	public DatabaseHelper(Context context) {
		//先这样，数据库升级的时候，需要修改这里
		super(context, "shop_system", null, 2);
	}

	/**
	 * The method is synchronized so that concurrent callers receive the same handle. The handle is
	 * opened through getWritableDatabase() when it was never opened or has since been closed.
	 */
	public  synchronized SQLiteDatabase getDatabase(){
		if(database==null || !database.isOpen())
			database=getWritableDatabase();
		return database;
	}

	/**
	 * 不在此处建表
	 */
	@Override
	public synchronized void onCreate(SQLiteDatabase db) {
	}

	/**
	 * 更新数据库 升级
	 */
	@Override
	public synchronized void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the 1-to-2 step is handled: it adds market_abbreviation and market_melridexMapId,
		// each with an empty-string default. Any other version pair changes nothing.
		if(oldVersion == 1 && newVersion == 2){
			DebugLog.info();
			StringBuilder sb = new StringBuilder();
			//SQL语句
			sb.append("alter table market add column ")
			.append("market_abbreviation").append(" varchar default '' ");
			db.execSQL(sb.toString());
			sb= new StringBuilder("alter table market add column ").append("market_melridexMapId").append(" varchar default '' ");
			db.execSQL(sb.toString());
		}

	}

	public void createShopTable(String shopTable) {
		SQLiteDatabase db = getDatabase();
		if(db!=null){
			StringBuilder sb = new StringBuilder();
			//先保证表存在
			sb.setLength(0);
			// IF NOT EXISTS makes repeated calls harmless. The name is concatenated unquoted, so
			// it must be a plain identifier such as shop021.
			sb.append("CREATE TABLE IF NOT EXISTS ").append(shopTable);
			sb.append("(")
			.append("shop_id").append(" VARCHAR PRIMARY KEY,")
			.append("shop_name").append(" VARCHAR,")
			.append("shop_chinesename").append(" VARCHAR,")
			.append("shop_type").append(" VARCHAR,")
			.append("shop_url").append(" VARCHAR,")
			.append("shop_floor").append(" VARCHAR,")
			.append("shop_floor_A").append(" VARCHAR,")
			.append("shop_floor_B").append(" INT default 0,")
			.append("shop_flag").append(" VARCHAR,")
			.append("shop_recommendUrl").append(" VARCHAR,")
			.append("parentId").append(" VARCHAR);");
			db.execSQL(sb.toString());
		}
	}

}
