/*
 * Dismisses the layout passed at construction, whichever view the touch was on.
 */
package com.zallavik.mall.system.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

/**
 * Clears and hides the overlay layout on any touch.
 */
final class OverlayTouchListener implements View.OnTouchListener {
	
	final LocationFragment fragment;
	
	private final AbsoluteLayout layout;
	
	OverlayTouchListener(LocationFragment fragment, AbsoluteLayout layout) {
		this.fragment = fragment;
		this.layout = layout;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// Dropping the children means whatever shows the overlay again must re-add them.
		layout.removeAllViews();
		layout.setVisibility(View.GONE);
		// Returning true consumes the touch, so views beneath the overlay do not receive it.
		return true;
	}

}
