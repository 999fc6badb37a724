/*
 * Plain text record. Prices, sold count and discount are strings and need parsing before any
 * arithmetic.
 */
package com.zallavik.mall.system.data.model;

/**
 * 团购条目。
 */
public final class GroupPurchaseItem {
	public String picUrl;
	public String titleUrl;
	public String source;
	public String firstTitle;
	public String secTitle;
	public String currentPrice;
	public String sold;
	public String sourceType;
	public String shopPrice;
	public String discount;
}
