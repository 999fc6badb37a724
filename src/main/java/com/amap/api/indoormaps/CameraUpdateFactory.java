package com.amap.api.indoormaps;

/**
 * 地图应用程序接口更新更新工厂类
 *
 *
 */
public final class CameraUpdateFactory
{
    /**
     * The mapView.
     */
    private IndoorMapView mapView;

    /**
     * 构造函数
     *
     * @param indoorMapView the view passed in from the controller
     */
    CameraUpdateFactory(IndoorMapView indoorMapView)
    {
        this.mapView = indoorMapView;
    }

    /**
     * 创建默认的摄像机Update {@link CameraUpdate} 对象
     *
     * @return the default instance of {@link CameraUpdate CameraUpdate}
     */
    public static CameraUpdate createDefault()
    {
        // Type 0 makes applyCameraUpdate rotate the map to the rotation value.
        CameraUpdate obj = new CameraUpdate();
        obj.setType(0);
        obj.setRotation(45F);
        return obj;
    }
}
