/*
 * Close-button click handler that forwards each click straight to the dialog's closeListener. The
 * dialog hides this button when that listener is null.
 */
package com.zallavik.mall.system.widget;

import android.view.View;

final class CancelClickListener implements android.view.View.OnClickListener {
     final ImagePreviewDialog dialog;

    CancelClickListener(final ImagePreviewDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public final void onClick(final View view) {
        dialog.closeListener.onClose();
    }
}
