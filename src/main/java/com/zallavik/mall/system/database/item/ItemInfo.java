package com.zallavik.mall.system.database.item;

/**
 * Mutable holder whose fields are all text, including price and period.
 */
public final class ItemInfo {
	public String title;
	public String subtitle;
	public String price;
	public String period;
	public String imageUrl;
}
