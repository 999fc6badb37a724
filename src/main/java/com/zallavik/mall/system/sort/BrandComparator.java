/*
 * Orders shops by floor, comparing the floor letter text shopFloorA before the floor number
 * shopFloorB.
 */
package com.zallavik.mall.system.sort;

import com.zallavik.mall.system.data.model.ShopInfo;

import java.util.Comparator;

/**
 * 按楼层比较商铺：先比楼层字母（shopFloorA），再比楼层数字（shopFloorB），与数据库的楼层排序一致。
 */
public final class BrandComparator implements Comparator<ShopInfo> {

	@Override
	public int compare(ShopInfo lhs, ShopInfo rhs) {
		// A null floor letter counts as an empty string, so it sorts before any letter.
		String a = lhs.shopFloorA == null ? "" : lhs.shopFloorA;
		String b = rhs.shopFloorA == null ? "" : rhs.shopFloorA;
		int result = a.compareTo(b);
		if (result != 0) {
			return result;
		}
		// The numbers are compared explicitly rather than subtracted, so extreme values cannot
		// overflow. For example, B2 comes before B10.
		return lhs.shopFloorB < rhs.shopFloorB ? -1 : (lhs.shopFloorB == rhs.shopFloorB ? 0 : 1);
	}
}
