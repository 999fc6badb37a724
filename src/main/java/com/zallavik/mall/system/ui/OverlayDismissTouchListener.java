/*
 * Hides a MainShopActivity overlay on its first touch of any kind. It removes all of the overlay's
 * children, sets it to GONE and consumes the event.
 */
package com.zallavik.mall.system.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

final class OverlayDismissTouchListener implements View.OnTouchListener {
	final MainShopActivity activity;
	private final AbsoluteLayout overlay;

	OverlayDismissTouchListener(MainShopActivity activity,
			AbsoluteLayout overlay) {
		this.activity = activity;
		this.overlay = overlay;
	}

	@Override
	final public boolean onTouch(View v, MotionEvent event) {
		overlay.removeAllViews();
		overlay.setVisibility(View.GONE);
		return true;
	}
}
