/*
 * Wraps the activity's static stopVolumeUpdate in a Runnable, so that the stop can be posted to a
 * handler.
 */
package com.zallavik.mall.system.ui;

/**
 * Runnable form of stopVolumeUpdate, for posting to a handler.
 */
final class CompareCostSearchVolumeResetTask implements Runnable {
	@SuppressWarnings("hiding")
	final CompareCostSearchActivity activity;

	CompareCostSearchVolumeResetTask(final CompareCostSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// It passes along the activity it was built with.
		CompareCostSearchActivity.stopVolumeUpdate(activity);
	}
}
