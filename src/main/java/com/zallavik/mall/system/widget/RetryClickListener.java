/*
 * Retry click handler for the preview dialog. It restores the loading state, then runs the same
 * image load again with the dialog's shared options and listener.
 */
package com.zallavik.mall.system.widget;

import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

final class RetryClickListener implements android.view.View.OnClickListener {
     final ImagePreviewDialog dialog;
     private final ImageLoader loader;
     private final String imageUri;

    RetryClickListener(final ImagePreviewDialog dialog, final ImageLoader imageLoader,  final String imageUri) {
        super();
        this.dialog = dialog;
        loader = imageLoader;
        this.imageUri = imageUri;
    }

    public final void onClick(final View view) {
        if (dialog.progressBar != null) {
            dialog.progressBar.setVisibility(View.VISIBLE);
        }
        if (dialog.imageView != null) {
            // A failed load set the image view GONE, so it is made visible again. The loader then
            // shows its loading placeholder there.
            dialog.imageView.setVisibility(View.VISIBLE);
        }
        dialog.retryButton.setVisibility(View.GONE);
        loader.displayImage(imageUri, dialog.imageView, dialog.displayOptions, dialog.loadingListener);
    }
}
