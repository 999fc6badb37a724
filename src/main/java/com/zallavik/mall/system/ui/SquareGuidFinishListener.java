/*
 * When the last slide in section E ends, posts message 1 to the activity's handler 2500 ms later.
 * SquareGuidHandler uses that code to open the square screen. Repeat and start events are ignored.
 */
package com.zallavik.mall.system.ui;

import android.os.Message;
import android.view.animation.Animation;

@SuppressWarnings("unused")
final class SquareGuidFinishListener implements Animation.AnimationListener {
	@SuppressWarnings("hiding")
	final SquareGuidHandler handler;

	SquareGuidFinishListener(final SquareGuidHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onAnimationEnd(final Animation animation) {
		final Message msg = handler.activity.handler.obtainMessage(1);
		handler.activity.handler.sendMessageDelayed(msg, 2500);
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
	}
}
