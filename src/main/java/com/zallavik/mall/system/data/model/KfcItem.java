/*
 * Plain record of text fields, in which price is a string, not a number.
 */
package com.zallavik.mall.system.data.model;

/**
 * 肯德基/麦当劳菜单条目。
 */
public final class KfcItem {
	public String title;
	public String titlePictureUrl;
	public String detailPictureUrl;
	public String price;
	public String period;
}
