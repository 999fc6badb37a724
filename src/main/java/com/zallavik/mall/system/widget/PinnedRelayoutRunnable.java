/*
 * Deferred task that resets the pinned section header of a PinnedSectionListView each time it
 * runs.
 */
package com.zallavik.mall.system.widget;

final class PinnedRelayoutRunnable implements Runnable {
	final PinnedSectionListView view;
	
	PinnedRelayoutRunnable(PinnedSectionListView view) {
		this.view = view;
	}
	

	@Override
	public final void run() {
		view.resetHeader();
	}
}
