/*
 * Returns true for every touch, so the view it is set on consumes all of its touch events.
 */
package com.zallavik.mall.system.ui;

import android.view.MotionEvent;
import android.view.View;

final class GuideTouchListener implements View.OnTouchListener {
	final GuideActivity activity;

	GuideTouchListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// 消费所有触摸事件
		return true;
	}
}
