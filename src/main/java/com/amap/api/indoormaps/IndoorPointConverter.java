/*
 * Converts a geographic location to integer screen pixels through the map view in two steps,
 * latLngToPixel and then pixelToScreen. If either step gives nothing, the result is null instead
 * of a point.
 */
package com.amap.api.indoormaps;

import android.graphics.Point;

import com.amap.api.indoormaps.model.AMapIndoorLatLng;

/**
 * 坐标系转换
 *
 */
public final class IndoorPointConverter
{
    private IndoorMapView mapView;

    /**
     * 定义PointConverter类构造方法。
     *
     * @param mapViewInstance  给mapview赋值
     */
    IndoorPointConverter(IndoorMapView mapViewInstance)
    {
        // 底图引擎对象
        mapView = mapViewInstance;
    }

    /**
     * 把地理坐标转换为屏幕的像素坐标
     *
     * @return 这个特征的转换的屏幕坐标
     */
    public final Point toScreenPoint(AMapIndoorLatLng location)
    {
        // 空对象
        if (mapView == null)
        {
            return null;
        }

        // 底图坐标
        double[] latLng = new double[]{ location.getLongitude(), location.getLatitude() };

        // 转换为本地投影坐标
        float[] localSpace = mapView.latLngToPixel(latLng);
        // 转换为屏幕坐标
        if (localSpace != null)
        {
            // Runs only on a non-null result; both steps return null while the map is inactive.
            localSpace = mapView.pixelToScreen(localSpace);
        }

        if (localSpace == null)
        {
            return null;
        }

        // 使用Point记录坐标
        Point screenPoint = new Point();
        // Coordinates are truncated toward zero, so 12.9 becomes 12 and -0.5 becomes 0.
        screenPoint.x = (int) localSpace[0];
        screenPoint.y = (int) localSpace[1];

        return screenPoint;
    }
}
