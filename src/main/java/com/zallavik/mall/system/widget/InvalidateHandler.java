/*
 * Handler that redraws its MyTextView when it gets message code 10010, which TextAnimationRunnable
 * sends; it ignores other codes.
 */
package com.zallavik.mall.system.widget;

import android.os.Handler;
import android.os.Message;

final class InvalidateHandler extends Handler {
	final MyTextView view;

	InvalidateHandler(MyTextView view) {
		super();
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 10010) {
			view.invalidate();
		}
	}
}
