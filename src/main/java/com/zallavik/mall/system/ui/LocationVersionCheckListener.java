/*
 * Click handler for the new-version icon: it asks the activity to check for an update with true,
 * then hides the icon.
 */
package com.zallavik.mall.system.ui;

import android.view.View;

final class LocationVersionCheckListener implements View.OnClickListener {
    final LocationFragmentActivity activity;

    LocationVersionCheckListener(LocationFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Hides the icon after dismissing. It stays hidden until LocationHandler handles another
        // message 1.
        activity.checkUpdate(true);
        activity.newVersionIcon.setVisibility(View.GONE);
    }
}
