/*
 * Compares shops by their decrypted names using a Chinese-locale Collator.
 */
package com.zallavik.mall.system.sort;

import com.zallavik.mall.system.data.model.ShopInfo;
import com.zallavik.mall.system.util.CommonUtils;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 按解密后的商铺名的拼音顺序比较商铺。解密失败的名字按原文比较。
 */
public final class NameComparator implements Comparator<ShopInfo> {
	/**
	 * Each comparator keeps its own Collator instance for Locale.CHINA.
	 */
	private final Collator collator = Collator.getInstance(Locale.CHINA);

	@Override
	public int compare(ShopInfo lhs, ShopInfo rhs) {
		return collator.compare(name(lhs), name(rhs));
	}

	private static String name(ShopInfo shop) {
		try {
			String name = CommonUtils.decrypt(shop.shopName);
			// A null result becomes an empty string, so the collator never receives null and such
			// shops sort first.
			return name == null ? "" : name;
		} catch (Exception e) {
			return shop.shopName == null ? "" : shop.shopName;
		}
	}
}
