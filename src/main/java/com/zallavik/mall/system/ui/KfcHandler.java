/*
 * Main-thread handler that moves the KFC screen's view flipper between children; messages other
 * than what 1 are dropped, and arg1 picks the child.
 */
package com.zallavik.mall.system.ui;

import android.os.Handler;
import android.os.Message;

import com.zallavik.mall.system.adapter.KfcAdapter;

final class KfcHandler extends Handler {
    final KFCActivity activity;

    KfcHandler(KFCActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what != 1)
            return;
        // arg1 2 and 3 show children 1 and 2, and 4 rebuilds the list; other values do nothing.
        switch (message.arg1) {
            case 2 :
                activity.viewFlipper.setDisplayedChild(1);
                break;
            case 3 :
                activity.viewFlipper.setDisplayedChild(2);
                break;
            case 4 :
                // Builds a fresh adapter over the current items on every such message, then shows
                // child 3.
                activity.adapter = new KfcAdapter(activity, activity.items, activity.imageLoader);
                activity.listView.setAdapter(activity.adapter);
                activity.adapter.notifyDataSetChanged();
                activity.viewFlipper.setDisplayedChild(3);
                break;
        }
    }
}
