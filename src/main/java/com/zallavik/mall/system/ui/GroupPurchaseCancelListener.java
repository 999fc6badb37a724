package com.zallavik.mall.system.ui;

import android.content.DialogInterface;

/**
 * When the watched dialog is cancelled, imageDialog is also cancelled. The null check covers an
 * image dialog that was never created.
 */
final class GroupPurchaseCancelListener implements DialogInterface.OnCancelListener {
	final GroupPurchaseActivity activity;

	GroupPurchaseCancelListener(GroupPurchaseActivity activity) {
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
			activity.imageDialog.cancel();
		}
	}
}
