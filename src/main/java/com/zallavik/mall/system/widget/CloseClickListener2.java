package com.zallavik.mall.system.widget;

import android.view.View;

final class CloseClickListener2 implements View.OnClickListener {
	final LoadingDialog dialog;

	CloseClickListener2(LoadingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.listener.onClose();
	}
}
