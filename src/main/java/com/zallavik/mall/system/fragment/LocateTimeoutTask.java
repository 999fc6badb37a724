/*
 * Timer task that stops the fragment's location client when the timeout fires and signals the
 * fragment's handler with message 8.
 */
package com.zallavik.mall.system.fragment;

import android.os.Message;

import java.util.TimerTask;

/**
 * Runs on the Timer thread, so it sends a message through the handler instead of touching views.
 */
final class LocateTimeoutTask extends TimerTask {

	final LocationFragment fragment;

	LocateTimeoutTask(LocationFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		// The client may be absent, and then stop is skipped. The market check below runs either
		// way.
		if (fragment.mLocationClient != null) {
			fragment.mLocationClient.stop();
		}

		// Message 8 goes out only when no markets have been loaded.
		if (fragment.markets == null || fragment.markets.size() == 0) {
			Message msg = fragment.handler
					.obtainMessage(8);
			fragment.handler.sendMessage(msg);
		}
	}

}
