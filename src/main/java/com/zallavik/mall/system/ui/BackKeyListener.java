/*
 * Intercepts the back key on a SendSquareActivity view. While the soft input state is visible or
 * the emoticon panel is shown, it hides the face layout and closes the input panels instead of
 * going back.
 */
package com.zallavik.mall.system.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

final class BackKeyListener implements View.OnKeyListener {
	final SendSquareActivity activity;

	BackKeyListener(SendSquareActivity activity) {
		this.activity = activity;
	}

	@Override
	final public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& (activity.windowParams.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
						|| activity.emoticonShown)) {
			activity.faceLayout.setVisibility(View.GONE);
			activity.closeInputPanels();
			// Returning true consumes the back key; false lets normal back handling proceed.
			ret = true;
		}
		return ret;
	}
}
