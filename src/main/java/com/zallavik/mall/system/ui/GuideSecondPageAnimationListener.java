/*
 * Moves the guide to its next page when a page animation ends. It logs the current page, picks the
 * next index with wraparound and sends that index to the activity's handler in message 2, delayed
 * by one second.
 */
package com.zallavik.mall.system.ui;

import android.os.Message;
import android.util.Log;
import android.view.animation.Animation;

/**
 * Queues the next page once a page animation ends.
 */
final class GuideSecondPageAnimationListener implements Animation.AnimationListener {
	final GuideActivity activity;

	GuideSecondPageAnimationListener(GuideActivity activity) {
		this.activity = activity;
	}

	/**
	 * Notifies the start of the animation.
	 *
	 * @param animation The started animation.
	 */
	@Override
	public final void onAnimationStart(Animation animation) {
	}

	/**
	 * Notifies the end of the animation. This callback is not invoked for
	 * animations with repeat count set to INFINITE.
	 *
	 * @param animation The animation which reached its end.
	 */
	@Override
	public final void onAnimationEnd(Animation animation) {
		// Logged at error level with a 1 prefix on the page number.
		Log.e(null, "1current = " + activity.currentPage);
		int next;
		// The next page wraps. With 3 pages, page 0 goes to 1, 1 to 2, and 2 back to 0.
		if (activity.currentPage < activity.pageViews.size() - 1) {
			next = activity.currentPage + 1;
		} else {
			next = 0;
		}
		// 通知handle切换图层
		Message message = activity.handler.obtainMessage(2);
		// The target page travels in arg1. The handler gets it 1000 ms after the animation ends.
		message.arg1 = next;
		activity.handler.sendMessageDelayed(message, 1000);
	}

	/**
	 * Notifies the repetition of the animation.
	 *
	 * @param animation The animation which was repeated.
	 */
	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
