/*
 * Image-tap click handler that calls the dialog's closeListener, skipping the call when none was
 * given, so a dialog built without a listener ignores taps.
 */
package com.zallavik.mall.system.widget;

import android.view.View;

final class CloseClickListener implements android.view.View.OnClickListener {
     final ImagePreviewDialog dialog;

    CloseClickListener(final ImagePreviewDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public final void onClick(final View view) {
        if (dialog.closeListener != null) {
            dialog.closeListener.onClose();
        }
    }
}
