/*
 * Sorts ViewPager.PageInfo entries by ascending position; lhs 3 and rhs 1 give 2, so position 1
 * sorts first.
 */
package com.zallavik.mall.system.widget;

import java.util.Comparator;

final class PageOffsetComparator implements Comparator<ViewPager.PageInfo> {
	@Override
	public final int compare(ViewPager.PageInfo lhs, ViewPager.PageInfo rhs) {
		return lhs.position - rhs.position;
	}
}
