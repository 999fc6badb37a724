/*
 * When the section B text animation ends, posts message 3 to the activity's handler 200 ms later.
 * SquareGuidHandler uses that code to reveal section C. Repeat and start events are ignored.
 */
package com.zallavik.mall.system.ui;

import android.os.Message;
import android.view.animation.Animation;

@SuppressWarnings("unused")
final class SquareGuidTopAnimationListener implements Animation.AnimationListener {
	@SuppressWarnings("hiding")
	final SquareGuidHandler handler;

	SquareGuidTopAnimationListener(final SquareGuidHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onAnimationEnd(final Animation animation) {
		final Message msg = handler.activity.handler.obtainMessage(3);
		handler.activity.handler.sendMessageDelayed(msg, 200);
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
	}
}
