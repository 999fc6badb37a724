/*
 * Task that finishes the given pager's pending scroll and then re-populates its pages, in that
 * order.
 */
package com.zallavik.mall.system.widget;

final class PagerScrollRunnable implements Runnable {
	final ViewPager pager;

	PagerScrollRunnable(ViewPager pager) {
		this.pager = pager;
	}

	@Override
	public final void run() {
		pager.completeScroll();
		pager.populate();
	}
}
