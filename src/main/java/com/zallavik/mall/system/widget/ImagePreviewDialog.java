/*
 * Dialog that shows one remote image loaded through Universal Image Loader, with a progress bar
 * while it loads and a retry text when loading fails. The constructor inflates the layout, wires
 * the retry, image-tap and close-button listeners, and starts the first load. The shared
 * loadingListener then switches which of progressBar, imageView and retryButton are visible.
 * RetryClickListener reuses the same displayOptions and loadingListener fields, so a retry follows
 * the same visibility path as the first load. closeListener is called on image taps and
 * close-button clicks.
 */
package com.zallavik.mall.system.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallavik.mall.system.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class ImagePreviewDialog extends Dialog {
    DisplayImageOptions displayOptions;
    ProgressBar progressBar;
    TextView retryButton;
    ImageView imageView;
    /**
     * One instance serves the first load and every retry, so its record of shown URIs survives
     * retries.
     */
    ImageLoadingListener loadingListener = new LoadingListener();
    /**
     * May be null; then the close button is hidden and image taps do nothing.
     */
    ImageDialogListener closeListener;
    private Context context = null;

    public ImagePreviewDialog(final Context aContext, final String url, final ImageDialogListener closeListener, final ImageLoader imageLoader) {
        super(aContext, R.style.MyDialogStyle);
        context = aContext;
        this.closeListener = closeListener;
        // White placeholders cover the loading and empty-URI states, and a default drawable covers
        // the failure state. Images are cached in memory and on disk, and EXIF orientation data is
        // applied.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(new ColorDrawable(aContext.getResources().getColor(R.color.white))).showImageForEmptyUri(new ColorDrawable(aContext.getResources().getColor(R.color.white))).showImageOnFail(R.drawable.default_image).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        View view = LayoutInflater.from(aContext).inflate(R.layout.kfcdetail_dialog, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        retryButton = (TextView) view.findViewById(R.id.repeat_download_discount);
        // The retry listener keeps the loader and URL so it can restart the same load later.
        retryButton.setOnClickListener(new RetryClickListener(this, imageLoader, url));
        imageView = (ImageView) view.findViewById(R.id.imageView);
        imageView.setOnClickListener(new CloseClickListener(this));
        // The load starts before setContentView. The listener's callbacks work only on views
        // already looked up from the inflated layout.
        imageLoader.displayImage(url, imageView, displayOptions, loadingListener);
        ImageButton closeButton = (ImageButton) view.findViewById(R.id.close_button);
        // With no listener the close button is set GONE; its click handler calls closeListener
        // with no null check.
        if (closeListener == null) {
            closeButton.setVisibility(View.GONE);
        }
        setContentView(view);
        closeButton.setOnClickListener(new CancelClickListener(this));
    }

    public interface ImageDialogListener {
        void onClose();
    }

    private final class LoadingListener extends SimpleImageLoadingListener {
        /**
         * Keys whose image has already been faded in; a key is added only after its first
         * animation.
         */
        final List shownUris;

        private LoadingListener() {
            shownUris = Collections.synchronizedList(new LinkedList());
        }

        public final void onLoadingComplete(final String key, final View view, final Bitmap bitmap) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            // A null bitmap only hides the progress bar and leaves the retry text and image view
            // as they are.
            if (bitmap != null) {
                if (retryButton != null) {
                    retryButton.setVisibility(View.GONE);
                }
                // Uses the view the loader passed in, which is this dialog's imageView on both the
                // first load and a retry.
                ImageView imageView = (ImageView) view;
                imageView.setVisibility(View.VISIBLE);
                // Example: the first successful load of a URL fades in over 500 ms and records the
                // URL. A later load of the same URL after a retry appears without animation.
                boolean isFirstDisplay = !shownUris.contains(key);
                if (isFirstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    shownUris.add(key);
                }
            }
        }

        /**
         * On failure the image view is removed from view and the retry text is shown in its place.
         */
        public final void onLoadingFailed(final String key, final View view, final FailReason failReason) {
            super.onLoadingFailed(key, view, failReason);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
            if (retryButton != null) {
                retryButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
