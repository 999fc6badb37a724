/*
 * Handles message 1, the send result for SendSquareActivity. Any showing loading dialog is
 * dismissed first. arg1 3 then clears compressedPath and finishes with a result, and any other
 * value shows a failure toast.
 */
package com.zallavik.mall.system.ui;

import android.os.Handler;
import android.os.Message;

final class SendSquareHandler extends Handler {
	final SendSquareActivity activity;

	SendSquareHandler(SendSquareActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (activity.loadingDialog != null
					&& activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			final int result = msg.arg1;
			if (result == 3) {
				activity.compressedPath = "";
				activity.finishWithResult();
			} else {
				activity.showToast("发送失败!");
			}
			break;
		default:
			break;
		}
	}
}
