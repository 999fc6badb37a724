/*
 * Adds a city string (initially empty) and a Baidu LocationClient field (initially null) for
 * location-aware subclasses.
 */
package com.zallavik.mall.system.ui;

import android.os.Bundle;

import com.baidu.location.LocationClient;

public abstract class BaseLocation extends BaseActivity {

    protected String city = "";
    protected LocationClient locationClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
