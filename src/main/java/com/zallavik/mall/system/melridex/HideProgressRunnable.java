/*
 * Runnable that only hides the activity's progress bar, with no message, unlike
 * FailedToastRunnable.
 */
package com.zallavik.mall.system.melridex;

import android.view.View;

final class HideProgressRunnable implements Runnable {
    HideProgressRunnable( final IndoorMapActivity activity) { this.activity = activity; }
    
    private final IndoorMapActivity activity;
    
    @Override
    public final void run() {
        activity.progressBar.setVisibility( View.GONE );
    }
}
