/*
 * Authenticates and then loads indoor data for the map view's context, off the main thread.
 * IndoorMapView.initialize starts it as the last step of setup.
 */
package com.amap.api.indoormaps;

import com.amap.indoor.IndoorAuth;
import com.amap.indoor.IndoorLoader;

/**
 * 授权线程
 *
 */
final class AuthThread extends Thread
{
    final IndoorMapView mapView;

    AuthThread(IndoorMapView indoorMapView)
    {
        super();

        // 底图视图对象
        this.mapView = indoorMapView;
    }

    @Override
    public final void run()
    {
        // Reads the application context that initialize stored before starting this thread.
        IndoorAuth.authenticate(this.mapView.context);

        IndoorLoader.load(this.mapView.context);
        // 状态为 -1 时再调用一次
        if (IndoorLoader.status == -1)
        {
            IndoorLoader.load(this.mapView.context);
        }
    }
}
