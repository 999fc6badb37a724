/*
 * Holds the control and gesture switches, logo position and start camera position that
 * IndoorMapView reads during initialize and on every active-state change. Each switch defaults to
 * true.
 */
package com.amap.api.indoormaps;

import com.amap.api.indoormaps.model.AMapIndoorCameraPosition;

/**
 * 控件管理器
 *
 *
 */
public final class IndoorUiSettings
{
    private IndoorMapView mapView;

    IndoorUiSettings(IndoorMapView indoorMapView)
    {
        // 底图引擎对象
        mapView = indoorMapView;
    }

    boolean compassEnabled = true;
    boolean scaleControlsEnabled = true;
    boolean zoomControlsEnabled = true;
    boolean rotateGesturesEnabled = true;
    boolean scrollGesturesEnabled = true;
    boolean zoomGesturesEnabled = true;
    int logoPosition = 0;
    AMapIndoorCameraPosition cameraPosition;

    /**
     * 打开方向指示控件
     */
    public final void enableCompass()
    {
        // Only sets the flag: initialize reads it once to add the compass, and onActiveChanged
        // reads it to show the compass.
        compassEnabled = true;
    }

    /**
     * Copies every field from the options. Null options leave the current values, so the defaults
     * stay in force.
     */
    final void applyOptions(AMapIndoorOptions options)
    {
        if(options != null)
        {
            compassEnabled = options.compassEnabled;
            scaleControlsEnabled = options.scaleControlsEnabled;
            zoomControlsEnabled = options.zoomControlsEnabled;
            rotateGesturesEnabled = options.rotateGesturesEnabled;
            scrollGesturesEnabled = options.scrollGesturesEnabled;
            zoomGesturesEnabled = options.zoomGesturesEnabled;
            logoPosition = options.logoPosition;
            cameraPosition = options.cameraPosition;
        }
    }
}
