/*
 * Handles the result of an Umeng update check for the location screen. manual controls user
 * feedback: a found update shows Umeng's dialog only when manual, but its version always goes to
 * the activity's handler as what 1. No update and timeout only show a toast when manual.
 */
package com.zallavik.mall.system.ui;

import android.os.Message;
import android.widget.Toast;

import com.zallavik.mall.system.util.DebugLog;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

final class UpdateResponseListener implements UmengUpdateListener {
    final LocationFragmentActivity activity;
    private final boolean manual;

    UpdateResponseListener(LocationFragmentActivity activity, final boolean manual) {
        this.activity = activity;
        this.manual = manual;
    }

    @Override
    public final void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        Message msg;
        // Status codes other than 0, 1 and 3 are ignored.
        switch (updateStatus) {
            case 0 : // has update
                if (manual) {
                    UmengUpdateAgent.showUpdateDialog(activity, updateInfo);
                }
                msg = activity.handler.obtainMessage(1);
                // The receiving handler reads obj as the new version string.
                msg.obj = updateInfo.version;
                activity.handler.sendMessage(msg);
                String logText = "updateInfo.version=" + updateInfo.version;
                DebugLog.print();
                break;
            case 1 : // has no update
                if (manual) {
                    // The two toasts say the app is already up to date, and that the connection
                    // timed out and to try again later.
                    Toast.makeText(activity, "已经是最新版本!", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3 : // time out
                if (manual) {
                    Toast.makeText(activity, "连接超时，请稍候重试!", Toast.LENGTH_SHORT)
                          .show();
                }
                break;
        }
    }
}
