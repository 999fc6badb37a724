/*
 * Plain record of a city, with every field held as text.
 */
package com.zallavik.mall.system.data.model;

/**
 * 城市信息：代码、名称和时间线。
 */
public final class CityInfo {
	public String cityCode;
	public String cityName;
	public String cityTimeLine;
}
