/*
 * Dismisses an overlay layout on any touch by removing all of its children and hiding it.
 * Returning true consumes the event, so the views beneath don't receive it.
 */
package com.zallavik.mall.system.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

final class EtaoWebviewOverlayTouchListener implements View.OnTouchListener {
	@SuppressWarnings("hiding")
	final EtaoWebviewActivity activity;
	private final RelativeLayout layout;

	EtaoWebviewOverlayTouchListener(final EtaoWebviewActivity activity, final RelativeLayout layout) {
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
