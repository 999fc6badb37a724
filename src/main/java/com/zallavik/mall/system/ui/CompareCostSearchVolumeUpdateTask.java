/*
 * Drives the voice-input volume image with random levels, updating it every 300 ms through the
 * activity's handler.
 */
package com.zallavik.mall.system.ui;

import java.util.Random;

final class CompareCostSearchVolumeUpdateTask implements Runnable {
	@SuppressWarnings("hiding")
	final CompareCostSearchActivity activity;

	CompareCostSearchVolumeUpdateTask(CompareCostSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// A fresh Random is made on each run, so the levels are independent and nothing is kept
		// between runs.
		Random random = new Random();
		// nextInt(11) gives a level from 0 to 10 inclusive.
		CompareCostSearchActivity.updateVolumeImage(activity, random.nextInt(11));
		// Reposts volumeUpdateTask every 300 ms until it is removed from the handler.
		activity.handler.postDelayed(activity.volumeUpdateTask, 300);
	}
}
