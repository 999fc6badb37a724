package com.zallavik.mall.system.ui;

/**
 * Runnable form of hideVoicePopup, for posting to a handler.
 */
final class CompareCostSearchHideTask implements Runnable {
	@SuppressWarnings("hiding")
	final CompareCostSearchActivity activity;

	CompareCostSearchHideTask(final CompareCostSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.hideVoicePopup();
	}
}
