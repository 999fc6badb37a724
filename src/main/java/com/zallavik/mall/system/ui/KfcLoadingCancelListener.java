package com.zallavik.mall.system.ui;

import android.content.DialogInterface;

final class KfcLoadingCancelListener implements DialogInterface.OnCancelListener {
    final KFCActivity activity;

    KfcLoadingCancelListener(KFCActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // The null and isShowing checks make a cancel with no open dialog do nothing.
        if (activity.dialog != null && activity.dialog.isShowing()) {
            activity.dialog.cancel();
        }
    }
}
