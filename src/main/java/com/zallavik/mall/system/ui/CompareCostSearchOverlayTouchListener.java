/*
 * Dismisses an overlay layout on any touch by removing all of its children and hiding it.
 * Returning true consumes the event, so views beneath the overlay don't receive it.
 */
package com.zallavik.mall.system.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

final class CompareCostSearchOverlayTouchListener implements View.OnTouchListener {
	@SuppressWarnings("hiding")
	final CompareCostSearchActivity activity;
	private final AbsoluteLayout layout;

	CompareCostSearchOverlayTouchListener(final CompareCostSearchActivity activity, final AbsoluteLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		layout.removeAllViews();
		layout.setVisibility(View.GONE);

		return true;
	}
}
