/*
 * Runnable that leaves the logo screen. When the preferences report logo animation as set, it
 * opens LocationFragmentActivity, otherwise LogoGuideActivity. Either way it finishes the logo
 * activity, so Back cannot return there.
 */
package com.zallavik.mall.system.ui;

import android.content.Intent;

import com.zallavik.mall.system.guide.LogoGuideActivity;

final class LogoRouteRunnable implements Runnable {

    final LogoActivity activity;

    LogoRouteRunnable(LogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {

        if (activity.preferences.isLogoAnimation()) {
            Intent intent = new Intent();
            intent.setClass(activity, LocationFragmentActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, LogoGuideActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
