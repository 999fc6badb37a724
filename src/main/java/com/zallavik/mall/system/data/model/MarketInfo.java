/*
 * Plain record of one market. All fields except distance are strings, so the coordinate and the
 * map id need splitting on their separators before use.
 */
package com.zallavik.mall.system.data.model;

/**
 * 商城信息，字段对应 market 表的列（见 MarketDao）。
 */
public final class MarketInfo {
	public String marketId;
	public String marketName;
	public String marketUrl;
	/** "经度,纬度" */
	public String marketCoordinate;
	public String marketCityCode;
	public String marketPoiid;
	public String marketOutdoorMapId;
	public String marketAbbreviation;
	/** "城市代码;商场id" */
	public String marketMelridexMapId;
	/** 与当前位置的距离（公里），只在运行时使用 */
	public double distance;
}
