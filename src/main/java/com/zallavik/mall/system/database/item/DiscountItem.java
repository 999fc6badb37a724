/*
 * One row of the discount cache table, with every column held as a public string.
 */
package com.zallavik.mall.system.database.item;

/**
 * 每日优惠条目。
 */
public final class DiscountItem {
	public String id;
	public String releaseTime;
	public String content;
	public String picture;
	public String url;
	public String marketKey;
	public String cityCode;
	public String marketName;
}
