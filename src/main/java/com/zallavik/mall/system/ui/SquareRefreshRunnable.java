/*
 * Re-lays out the square message list and tells its adapter that the data changed, reaching both
 * through the handler's activity.
 */
package com.zallavik.mall.system.ui;

final class SquareRefreshRunnable implements Runnable {
	final SquareHandler handler;

	SquareRefreshRunnable(SquareHandler handler) {
		this.handler = handler;
	}

	@Override
	final public void run() {
		handler.activity.messageList.requestLayout();
		handler.activity.adapter.notifyDataSetChanged();
	}
}
