/*
 * Keeps SendSquareActivity.currentFacePage equal to the selected emoji pager page.
 * EmojiItemClickListener uses that value to turn a grid position into an allKeys index.
 */
package com.zallavik.mall.system.ui;

import android.support.v4.view.ViewPager;

final class SendSquarePageChangeListener implements ViewPager.OnPageChangeListener {
	final SendSquareActivity activity;

	SendSquarePageChangeListener(SendSquareActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void onPageScrollStateChanged(int state) {

	}

	@Override
	final public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	final public void onPageSelected(int position) {
		// Only selection matters here; the scroll callbacks do nothing.
		activity.currentFacePage = position;
	}
}
