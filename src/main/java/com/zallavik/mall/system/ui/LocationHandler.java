package com.zallavik.mall.system.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zallavik.mall.system.MallApp;
import com.zallavik.mall.system.util.CommonUtils;

final class LocationHandler extends Handler {
    final LocationFragmentActivity activity;

    LocationHandler(LocationFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1 :
                // preferences is taken from the application's preferences field on first use.
                if (activity.preferences == null) {
                    activity.preferences = ((MallApp) activity.getApplicationContext()).preferences;
                }
                // obj must be a String. UpdateResponseListener sends the update version here, and
                // it is passed to setServiceVersion.
                activity.preferences.setServiceVersion((String) msg.obj);
                activity.locationFragment.updateVersionBadge();
                // The icon is hidden only when the current version name equals the saved version.
                // A null saved version leaves it visible.
                boolean upToDate = CommonUtils.getVersionName(activity).equals(activity.preferences.getServiceVersion());
                if (upToDate) {
                    activity.newVersionIcon.setVisibility(View.GONE);
                } else {
                    activity.newVersionIcon.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
