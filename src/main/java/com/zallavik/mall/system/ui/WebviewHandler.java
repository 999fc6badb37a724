package com.zallavik.mall.system.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Only message 2 is acted on; it is forwarded to showCompareGuide. Every other what value is
 * ignored.
 */
final class WebviewHandler extends Handler {
	@SuppressWarnings("hiding")
	final WebviewActivity activity;

	WebviewHandler(final WebviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 2:
			WebviewActivity.showCompareGuide(activity);
			break;
		default:
			break;
		}
	}
}
