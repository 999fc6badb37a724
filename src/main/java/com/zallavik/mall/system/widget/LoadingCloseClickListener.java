/*
 * Click listener that calls onClose on the listener field of the LoadingDialog it was built with.
 */
package com.zallavik.mall.system.widget;

import android.view.View;

final class LoadingCloseClickListener implements View.OnClickListener {
	final LoadingDialog dialog;

	LoadingCloseClickListener(LoadingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.listener.onClose();
	}
}
