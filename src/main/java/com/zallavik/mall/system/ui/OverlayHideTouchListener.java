/*
 * Clears a MainShopActivity overlay on any touch. On finger lift it also schedules the
 * finger-guide message and closes the more popup if one exists.
 */
package com.zallavik.mall.system.ui;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

final class OverlayHideTouchListener implements View.OnTouchListener {
	final MainShopActivity activity;
	private final AbsoluteLayout overlay;

	OverlayHideTouchListener(MainShopActivity activity, AbsoluteLayout overlay) {
		this.activity = activity;
		this.overlay = overlay;
	}

	@Override
	final public boolean onTouch(View v, MotionEvent event) {
		// Runs for every action, so the overlay disappears on the down event, before the lift
		// branch below.
		overlay.removeAllViews();
		overlay.setVisibility(View.GONE);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// Code 4 is the value MainShopHandler maps to showFingerGuide, and it is delivered 100
			// ms later.
			Message msg = activity.messageHandler.obtainMessage(4);
			activity.messageHandler.sendMessageDelayed(msg, 100);
			if (activity.morePopup != null) {
				activity.morePopup.dismiss();
			}
			break;
		default:
			break;
		}
		return true;
	}
}
