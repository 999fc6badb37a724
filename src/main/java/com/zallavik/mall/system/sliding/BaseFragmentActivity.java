package com.zallavik.mall.system.sliding;

import android.support.v4.app.FragmentActivity;

/**
 * The base of the sliding activities: a support FragmentActivity, so that they can host support
 * fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
