/*
 * Cancel listener that, when a dialog is cancelled, also cancels the KFC activity's own dialog
 * field, but only when that dialog exists and is still showing.
 */
package com.zallavik.mall.system.ui;

import android.content.DialogInterface;

final class KfcDialogCancelListener implements  DialogInterface.OnCancelListener {
    final KFCActivity activity;

    KfcDialogCancelListener(KFCActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (activity.dialog != null && activity.dialog.isShowing()) {
            activity.dialog.cancel();
        }
    }
}
