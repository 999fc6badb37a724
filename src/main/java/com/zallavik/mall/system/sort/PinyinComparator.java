/*
 * Compares strings with the Collator for Locale.CHINA, so Chinese text is ordered by locale rules
 * rather than by character code.
 */
package com.zallavik.mall.system.sort;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 按拼音顺序比较字符串（楼层名等）。
 */
public final class PinyinComparator implements Comparator<String> {
	private final Collator collator = Collator.getInstance(Locale.CHINA);

	@Override
	public int compare(String lhs, String rhs) {
		return collator.compare(lhs, rhs);
	}
}
