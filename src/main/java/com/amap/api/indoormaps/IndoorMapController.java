/*
 * Public facade over one IndoorMapView. It owns the UI settings, point converter and camera
 * factory built for that view, and forwards listener, camera, building and zoom calls to it. Each
 * forwarding method checks the view first and destroy clears it, so calls after destroy return
 * early or give 0 or null.
 */
package com.amap.api.indoormaps;

import com.amap.api.indoormaps.model.AMapIndoorCameraPosition;

/**
 * 地图控制器
 *
 */
public final class IndoorMapController
{
    public interface MapListener {}

    public interface OverlayListener {}

    public interface ReadyListener
    {
        /**
         * 地图资源准备完毕
         */
        void onReady();
    }

    private IndoorMapView mapView;
    private IndoorUiSettings uiSettings;
    private IndoorPointConverter pointConverter;
    private CameraUpdateFactory cameraFactory;

    /**
     * 对外构造一个引擎对象
     *
     * @param mapView  地图视图对象
     */
    IndoorMapController(IndoorMapView mapView)
    {
        // 地图视图对象
        this.mapView = mapView;
        // 用户界面设置者
        this.uiSettings = new IndoorUiSettings(this.mapView);
        // 点转换器
        this.pointConverter = new IndoorPointConverter(this.mapView);
        // 更新工厂
        this.cameraFactory = new CameraUpdateFactory(this.mapView);
    }

    /**
     * 获取点转换器 返回PointConverter对象
     */
    public final IndoorPointConverter getPointConverter()
    {
        return pointConverter;
    }

    /**
     * 准备完成监听设置
     *
     * @param l
     */
    public final void setReadyListener(ReadyListener l)
    {
        if (mapView == null)
        {
            return;
        }

        // The listener fires at the end of every onActiveChanged call, not only the first.
        mapView.setReadyListener(l);
    }

    /**
     * 按固定方式更新地图显示
     *
     * @param cu checked
     */
    public final void moveCamera(CameraUpdate cu)
    {
        try
        {
            if (mapView == null)
            {
                return;
            }

            // Exceptions thrown while applying the update are printed rather than passed to the
            // caller.
            mapView.applyCameraUpdate(cu);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 加载建筑
     * @param poiid
     */
    public final void loadBuilding(String poiid)
    {
        if (mapView == null)
        {
            return;
        }

        // loadBuilding marks the map inactive until the renderer reports it active again. Camera
        // updates sent in between are dropped.
        mapView.loadBuilding(poiid);
    }

    /**
     * 获得用户界面设置工具返回uiSettings 对象
     */
    public final IndoorUiSettings getUiSettings()
    {
        return uiSettings;
    }

    /**
     * 获得当前地图缩放倍数
     *
     * @return 返回缩放倍数
     */
    public final float getZoom()
    {
        if (mapView == null)
        {
            return 0;
        }
        else
        {
            // This reports the renderer's getInverseScale, not the getScale value that zoom-in and
            // zoom-out updates multiply. It is 0 while the map is inactive.
            return mapView.getInverseScale();
        }
    }

    /**
     * 释放资源
     */
    public final void destroy()
    {
        if (mapView != null)
        {
            mapView.destroy();
        }

        mapView = null;
        pointConverter = null;
        uiSettings = null;
    }

    /**
     * 获取当前摄像机位置
     *
     * @return 摄像机位置
     */
    public final AMapIndoorCameraPosition getCameraPosition()
    {
        if (mapView == null)
        {
            return null;
        }

        // Returns the last position recorded by onEnabledChanged, or null if none has been
        // recorded yet.
        return mapView.getCameraPosition();
    }
}
