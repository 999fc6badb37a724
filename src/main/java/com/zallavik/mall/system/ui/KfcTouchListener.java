/*
 * On a touch, shows flipper child 0 and reloads the data; returning false lets the view handle the
 * event as usual.
 */
package com.zallavik.mall.system.ui;

import android.view.MotionEvent;
import android.view.View;

final class KfcTouchListener implements View.OnTouchListener {
    final KFCActivity activity;

    KfcTouchListener(KFCActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        activity.viewFlipper.setDisplayedChild(0);
        activity.loadData();
        return false;
    }
}
