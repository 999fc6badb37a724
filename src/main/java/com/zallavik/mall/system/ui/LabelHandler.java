/*
 * Main-thread handler for the label screen: what 1 shows a "no related information" toast, and
 * what 2 builds a new shop adapter and binds it to the list.
 */
package com.zallavik.mall.system.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zallavik.mall.system.adapter.ShopEntryAdapter;
import com.zallavik.mall.system.data.model.ShopInfo;

import java.util.List;

final class LabelHandler extends Handler {
    final LabelActivity activity;

    LabelHandler(LabelActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1 :
                Toast.makeText(activity, "没有相关信息!", Toast.LENGTH_LONG).show();
                return;
            case 2 :
                // A null obj falls back to the activity's shops; otherwise obj must be a List of
                // ShopInfo, because the cast is unchecked.
                if (msg.obj == null) {
                    activity.shopAdapter = new ShopEntryAdapter(activity,
                                                                activity.shops,
                                                                activity.labelType);
                } else {
                    activity.shopAdapter = new ShopEntryAdapter(activity,
                                                                (List<ShopInfo>) msg.obj,
                                                                activity.labelType);
                }
                activity.shopListView.setAdapter(activity.shopAdapter);
                // The listener must be set again on each new adapter, because the old adapter is
                // replaced rather than updated.
                activity.shopAdapter.setOnBrandSelectedListener(activity.itemClickListener);
                activity.shopAdapter.notifyDataSetChanged();
                return;
                
        }

    }
}
