/*
 * Single-screen activity that inflates activity_about and writes the formatted version line into
 * its about_version view.
 */
package com.zallavik.mall.system.guide;

import android.os.Bundle;
import android.widget.TextView;

import com.zallavik.mall.system.R;
import com.zallavik.mall.system.ui.BaseActivity;
import com.zallavik.mall.system.util.CommonUtils;

/**
 * About screen, opened from the sliding menu: the app name and its version name.
 */
public class AboutActivity extends BaseActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView versionText = (TextView)findViewById(R.id.about_version);
        // getString with an argument formats the resource, so about_version must carry a
        // placeholder for the version name.
        versionText.setText(getString(R.string.about_version, CommonUtils.getVersionName(this)));
    }
}
