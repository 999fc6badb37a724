/*
 * Runs on the UI thread to re-lay out the discount list and tell its adapter that the data
 * changed.
 */
package com.zallavik.mall.system.ui;

final class DiscountRefreshTask implements Runnable {
	@SuppressWarnings("hiding")
	final DiscountHandler handler;

	DiscountRefreshTask(final DiscountHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		handler.activity.listView.requestLayout();
		handler.activity.adapter.notifyDataSetChanged();
	}
}
