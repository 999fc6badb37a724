package com.zallavik.mall.system.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Retry on touch: flips back to the loading page (child 0) and reloads. Returning false leaves the
 * event to the view's own handling.
 */
final class GroupPurchaseTouchListener implements View.OnTouchListener {
	final GroupPurchaseActivity activity;

	GroupPurchaseTouchListener(GroupPurchaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * Called when a touch event is dispatched to a view. This allows listeners
	 * to get a chance to respond before the target view.
	 * 
	 * @param v
	 *            The view the touch event has been dispatched to.
	 * @param event
	 *            The MotionEvent object containing full information about the
	 *            event.
	 * @return True if the listener has consumed the event, false otherwise.
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// 进入加载动画layout
		activity.viewFlipper.setDisplayedChild(0);
		// 重新尝试联网取得数据.
		activity.loadGroupPurchases();
		return false;
	}
}
