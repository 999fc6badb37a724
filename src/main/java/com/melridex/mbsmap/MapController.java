/*
 * Holds the refresh state of a map view; the handler and the runnable are both built with this
 * controller and can read its fields, such as paused, the size limits and refreshCount.
 */
package com.melridex.mbsmap;

import android.os.Handler;
import android.view.View;

/**
 * Refreshes a view and steps its animation view: a {@link RefreshRunnable} refreshes the target
 * unless paused, and message 123 to the {@link RefreshHandler} shows the animation's next frame.
 */
final class MapController {
	boolean paused = false;
	View refreshTarget;
	AnimationView animationView;
	int maxWidth;
	int maxHeight;
	int refreshCount = 0;
	final Handler handler = new RefreshHandler(this);
	final Runnable refreshRunnable = new RefreshRunnable(this);

	/** Redraws the target and, when animate is set, steps the animation view. */
	void refresh(boolean animate, View target) {
		if (target != null) {
			target.invalidate();
		}
		if (animate) {
			// sendEmptyMessage only queues the message on the handler's thread, so stepping
			// happens after this call returns, not inside it.
			handler.sendEmptyMessage(123);
		}
	}
}
