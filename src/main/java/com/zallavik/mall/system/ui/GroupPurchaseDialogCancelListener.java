package com.zallavik.mall.system.ui;

import android.content.DialogInterface;

/**
 * Cancels imageDialog along with the watched dialog. It acts only if the image dialog exists and
 * is still showing.
 */
final class GroupPurchaseDialogCancelListener implements DialogInterface.OnCancelListener {
	final GroupPurchaseActivity activity;

	GroupPurchaseDialogCancelListener(GroupPurchaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * This method will be invoked when the dialog is canceled.
	 * 
	 * @param dialog
	 *            The dialog that was canceled will be passed into the method.
	 */
	@Override
	public final void onCancel(DialogInterface dialog) {
		if (null != activity.imageDialog && activity.imageDialog.isShowing()) {
			// 关闭对话框
			activity.imageDialog.cancel();
		}
	}
}
