/*
 * Gives the app list-level and object-level access to cities, markets and shops by wrapping one
 * CityDao, one MarketDao and one ShopDao. Read methods build where text with quotes doubled, pass
 * it to findWhere, turn each row into a model through the DAO's static reader, and close the
 * cursor before returning. Writes go to BaseDao's upsert, update and delete helpers. Which shop
 * table is used depends on the constructor that built the repository.
 */
package com.zallavik.mall.system.data;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.zallavik.mall.system.data.model.MarketInfo;
import com.zallavik.mall.system.data.model.ShopInfo;
import com.zallavik.mall.system.data.model.CityInfo;
import com.zallavik.mall.system.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 仓库操作
 *
 */
public final class MallRepository {
	private CityDao cityDao;
	private MarketDao marketDao;
	private ShopDao shopDao;

	/**
	 * 包装各个表的操作
	 */
	public MallRepository(Context context) {
		shopDao = new ShopDao(context);
		this.marketDao = new MarketDao(context);
		this.cityDao = new CityDao(context);
	}

	/**
	 * 包装各个表的操作
	 *
	 * @param cityCode 商铺表名的后缀
	 */
	public MallRepository(Context context, String cityCode) {
		// Each city keeps its shops in its own table, e.g. cityCode "021" gives "shop021", created
		// if missing.
		String shopTable = "shop"+cityCode;
		shopDao = new ShopDao(context, shopTable);

		this.marketDao = new MarketDao(context);
		this.cityDao = new CityDao(context);
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeQuotes(String value) {
		// Doubles single quotes so that the value can sit inside '...' literals: O'Brien becomes
		// O''Brien. A null value stays null and prints as null between the quotes.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 拿到所有的商场，游标为空时返回null
	 */
	public List<MarketInfo> getAllMarkets() {
		List<MarketInfo> list = null;
		BaseDao dao = marketDao;
		list = new ArrayList<MarketInfo>();
		Cursor c = dao.findAll(null);
		if (c != null) {
			while (c.moveToNext()) {
				Object bean = dao.fromCursor(c);
				list.add((MarketInfo) bean);
			}
			c.close();
			return list;
		}
		// Null is returned only when findAll yields no cursor; an empty table gives an empty list.
		return null;
	}

	/**
	 * 获取商场信息
	 *
	 * @param marketId
	 */
	public MarketInfo getMarket(String marketId) {
		Cursor info = marketDao.findWhere("market_id =" + "'" + escapeQuotes(marketId) + "'");
		MarketInfo marketInfo = null;
		if (info != null) {
			// Only the first matching row is read, and null means no market has that id.
			if (info.getCount() > 0) {
				info.moveToFirst();
				marketInfo = MarketDao.readMarket(info);
			}
			info.close();
		}

		return marketInfo;
	}

	/**
	 * 按商城名称前缀查商城
	 *
	 * @param key
	 */
	public List<MarketInfo> getMarketsByNamePrefix(String key) {
		List<MarketInfo> list =  new ArrayList<MarketInfo>();
		try {
			// Only quotes are escaped, so any % or _ in key still acts as a LIKE wildcard; a key
			// of Sun matches names that start with Sun. Any exception is printed, and the rows
			// gathered so far are returned.
			Cursor info = marketDao.findWhere("market_name like '" + escapeQuotes(key) + "%'");
			if (info != null) {
				if (info.getCount() > 0) {
					while (info.moveToNext()) {
						MarketInfo marketInfo = MarketDao.readMarket(info);
						list.add(marketInfo);
					}
				}
				info.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 根据market的部分name查
	 *
	 * @param name
	 */
	public List<MarketInfo> searchMarketsByName(String name) {
		List<MarketInfo> list = new ArrayList<MarketInfo>();
		// Matches the name anywhere in market_name: Plaza gives like '%Plaza%'.
		Cursor info = marketDao.findWhere("market_name like '%" + escapeQuotes(name) + "%'");
		if (info != null) {
			if (info.getCount() > 0) {
				while (info.moveToNext()) {
					MarketInfo marketInfo = MarketDao.readMarket(info);
					list.add(marketInfo);
				}
			}
			info.close();
		}
		return list;
	}

	/**
	 * 按名称前缀和关键字搜索商城
	 *
	 * @param cityName 名称前缀
	 * @param key
	 */
	public List<MarketInfo> searchMarkets(String cityName, String key) {
		List<MarketInfo> list = new ArrayList<MarketInfo>();

		// Both conditions test market_name: cityName as a name prefix, key anywhere in the name.
		Cursor market = marketDao.findWhere(
				"market_name like '" + escapeQuotes(cityName) + "%' and market_name like '%" + escapeQuotes(key) + "%'");
		if (market != null) {
			if (market.getCount() > 0) {
				while (market.moveToNext()) {
					MarketInfo marketInfo = MarketDao.readMarket(market);
					list.add(marketInfo);
				}
			}
			market.close();
		}
		return list;
	}

	/**
	 * 删除商场及其商铺
	 *
	 * @param markets
	 */
	public boolean deleteShopsByParent(String[] markets) {
		if (markets != null) {

			// Market rows are deleted by market_id in one transaction, then each market's shops
			// are deleted in a separate transaction per id. The method returns true whatever the
			// DAOs report, including for a null array.
			marketDao.deleteByKeys(markets);
			for (int i = 0; i < markets.length; i++) {
				shopDao.deleteWhere("parentId =" + "'" + escapeQuotes(markets[i]) + "'");
			}
			return true;
		}
		return true;
	}

	/**
	 * 删除商铺
	 *
	 * @param shops
	 */
	public boolean deleteShops(String[] shops) {
		// Keys are matched against shop_id, ShopDao's first column.
		return shopDao.deleteByKeys(shops);
	}

	/**
	 * 查商场内所有的楼层
	 */
	public List<String> getShopFloors(String parentId) {
		List<String> list = new ArrayList<String>();
		// The cursor holds distinct shop_floor values already sorted by shop_floor_A and then
		// shop_floor_B, so the list follows that floor order.
		Cursor c = shopDao.getFloorsByParent(parentId);
		if (c != null) {
			String message = "cursor.getCount()=" + c.getCount();
			DebugLog.info();
			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					String floor = c.getString(c.getColumnIndex("shop_floor"));
					list.add(floor);
				}
			}
			c.close();
		}
		return list;
	}

	/**
	 * 获取类型的商铺
	 *
	 * @param parentId
	 * @param type
	 */
	public List<ShopInfo> getShopsByCategory(String parentId, String type) {
		Cursor c = null;
		List<ShopInfo> list = new ArrayList<ShopInfo>();
		String sql = null;
		ShopDao shopDao = this.shopDao;
		// Each known type adds a shop_type pattern for the parent's shops. The order by sits at
		// the end of the where text, where query() leaves it as the statement's ordering.
		if ("美食".equals(type)) {
			sql = "parentId =" + "'" + escapeQuotes(parentId)
					+ "'" + " and (shop_type like '%餐饮%' or shop_type"
					+ " like '%KFC%' or shop_type like '%MCD%') order by shop_floor_A ASC ,shop_floor_B"
					+ " ASC ";
		} else if ("电影".equals(type)) {
			sql = "parentId =" + "'" + escapeQuotes(parentId)
					+ "'" + " and shop_type like '%电影%' order by shop_floor_A ASC ,"
					+ "shop_floor_B ASC ";
		} else if ("休闲".equals(type)) {
			sql = "parentId =" + "'" + escapeQuotes(parentId)
					+ "'" + " and shop_type like '%休闲%' order by shop_floor_A ASC ,"
					+ "shop_floor_B ASC ";
		} else if ("购物".equals(type)) {
			// This type is the complement of the others: it matches shops whose shop_type fits
			// none of the patterns used by the other four types.
			sql = "parentId =" + "'" + escapeQuotes(parentId)
					+ "'" + " and (shop_type not like '%餐饮%' and shop_type"
					+ " not like '%KFC%' and shop_type not like '%MCD%' and shop_type"
					+ " not like '%电影%' and shop_type not like '%休闲%' and shop_type"
					+ " not like '%儿童%') order by shop_floor_A ASC ,shop_floor_B"
					+ " ASC ";
		} else if ("儿童".equals(type)) {
			sql = "parentId =" + "'" + escapeQuotes(parentId)
					+ "'" + " and shop_type like '%儿童%' order by shop_floor_A ASC ,"
					+ "shop_floor_B ASC ";
		}

		// An unknown type leaves sql null, so no query runs and an empty list is returned.
		if (!TextUtils.isEmpty(sql)) {
			c = shopDao.findWhere(sql);
		}

		if (c != null) {
			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					ShopInfo shop = ShopDao.readShop(c);
					list.add(shop);
				}
			}
			c.close();
		}
		return list;
	}

	/**
	 * 保存商城
	 *
	 * @param markets
	 */
	public void saveMarkets(List markets) {
		// Inserts new markets and updates those whose market_id already exists, all in one
		// transaction.
		marketDao.replaceAll(markets);
	}

	/**
	 * 更新城市时间线
	 *
	 * @param city
	 */
	public boolean saveCity(CityInfo city) {
		// This only updates: a city that has no row yet is not inserted, and the result is true
		// even when nothing matched.
		return this.cityDao.update(city);
	}

	/**
	 * 获取商场上的商铺
	 *
	 * @param parentId
	 */
	public List<ShopInfo> getShopsByParent(String parentId) {
		List<ShopInfo> shopInfoList = new ArrayList<ShopInfo>();
		Cursor shops = shopDao.findWhere("parentId =" + "'" + escapeQuotes(parentId) + "'");
		if (shops != null) {
			if (shops.getCount() > 0) {
				while (shops.moveToNext()) {
					ShopInfo shop = ShopDao.readShop(shops);
					shopInfoList.add(shop);
				}
			}
			shops.close();
		}
		return shopInfoList;
	}

	/**
	 * @param shops
	 */
	public void saveShops(List shops) {
		// Upserts by shop_id into this repository's shop table.
		shopDao.replaceAll(shops);
	}

	/**
	 * 获取城市
	 *
	 * @param cityCode
	 */
	public CityInfo getCity(String cityCode) {
		Cursor c = cityDao.findWhere(
				"city_code = " + "'" + escapeQuotes(cityCode) + "'");
		CityInfo city = null;
		if (c != null) {
			if (c.getCount() > 0) {
				// Only the first row with that code is read, and null is returned when there is
				// none.
				c.moveToFirst();
				city = CityDao.readCity(c);
			}
			c.close();
		}
		return city;
	}

}
