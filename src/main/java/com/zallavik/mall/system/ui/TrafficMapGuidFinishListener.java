/*
 * When the last slide in layout D ends, posts message 1 to the activity's handler 2600 ms later.
 * TrafficMapGuidHandler uses that code to open the campaign page and close the guide. Repeat and
 * start events are ignored.
 */
package com.zallavik.mall.system.ui;

import android.os.Message;
import android.view.animation.Animation;

@SuppressWarnings("unused")
final class TrafficMapGuidFinishListener implements Animation.AnimationListener {
	@SuppressWarnings("hiding")
	final TrafficMapGuidHandler handler;

	TrafficMapGuidFinishListener(final TrafficMapGuidHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onAnimationEnd(final Animation animation) {
		final Message msg = handler.activity.handler.obtainMessage(1);
		handler.activity.handler.sendMessageDelayed(msg, 2600);
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
	}
}
