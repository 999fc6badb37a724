/*
 * Click listener that opens AboutActivity from the location screen; the location screen is not
 * finished, so Back returns to it.
 */
package com.zallavik.mall.system.ui;

import android.content.Intent;
import android.view.View;

import com.zallavik.mall.system.guide.AboutActivity;

final class LocationAboutListener implements View.OnClickListener {
    final LocationFragmentActivity activity;

    LocationAboutListener(LocationFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(); // 建立一个intent对象并赋值
        intent.setClass(activity, AboutActivity.class); // 设定目标Activity
        activity.startActivity(intent); // 启动窗体
    }
}
