/*
 * When the traffic map guide's opening animation ends, posts message 2 to activity.handler 200 ms
 * later. TrafficMapGuidHandler uses that code to slide in its layouts. Repeat and start events are
 * ignored.
 */
package com.zallavik.mall.system.ui;

import android.os.Message;
import android.view.animation.Animation;

@SuppressWarnings("unused")
final class TrafficMapGuidAnimationListener implements Animation.AnimationListener {
	@SuppressWarnings("hiding")
	final TrafficMapGuidActivity activity;

	TrafficMapGuidAnimationListener(final TrafficMapGuidActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(final Animation animation) {
		final Message msg = activity.handler.obtainMessage(2);
		activity.handler.sendMessageDelayed(msg, 200);
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
	}
}
