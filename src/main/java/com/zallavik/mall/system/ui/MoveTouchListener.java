/*
 * Consumes only ACTION_MOVE touch events by returning true for them. Every other action returns
 * false, so the view's own handling still runs.
 */
package com.zallavik.mall.system.ui;

import android.view.MotionEvent;
import android.view.View;

final class MoveTouchListener implements View.OnTouchListener {
	final SendSquareActivity activity;

	MoveTouchListener(SendSquareActivity activity) {
		this.activity = activity;
	}

	@Override
	final public boolean onTouch(View v, MotionEvent event) {
		return event.getAction() == MotionEvent.ACTION_MOVE;
	}
}
