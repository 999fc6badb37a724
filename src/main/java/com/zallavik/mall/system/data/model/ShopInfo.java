/*
 * Plain record of one shop. Every field is a string except shopFloorB and viewType, and nothing
 * here checks, parses or decrypts the values.
 */
package com.zallavik.mall.system.data.model;

/**
 * 商铺信息，字段对应 shop 表的列（见 ShopDao）。
 */
public final class ShopInfo {
	public String shopId;
	/** 加密的商铺名（Base64，见 CipherUtil） */
	public String shopName;
	public String shopChinesename;
	public String shopType;
	/** 加密的链接或类别代码 */
	public String shopUrl;
	public String shopFloor;
	public String shopFloorA;
	public int shopFloorB;
	public String shopFlag;
	public String shopRecommendUrl;
	public String parentId;
	/** 列表中的行类型，只在运行时使用 */
	public int viewType;
}
