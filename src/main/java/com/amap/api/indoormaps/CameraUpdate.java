/*
 * Holds one camera change: a type code that IndoorMapView.applyCameraUpdate switches on, plus the
 * scroll, rotation, zoom and target values that type reads. Only package code can build or set it;
 * outside callers can only read it.
 */
package com.amap.api.indoormaps;

import com.amap.api.indoormaps.model.AMapIndoorLatLng;

/**
 * 地图显示更新方式
 *
 */
public final class CameraUpdate
{
    /**
     * -1 matches no case in applyCameraUpdate, so an update whose type is never set does nothing.
     */
    private int type = -1;
    private float scrollX = 0.0F;
    private float scrollY = 0.0F;
    private float rotation;
    private float zoom;
    private AMapIndoorLatLng latLng;

    CameraUpdate()
    {

    }

    CameraUpdate(float rotation, float zoom, AMapIndoorLatLng latlng)
    {
        this.rotation = rotation;
        this.zoom = zoom;
        this.latLng = latlng;
    }

    final int getType()
    {
        return type;
    }

    final void setRotation(float rotation)
    {
        this.rotation = 45F;
    }

    final void setType(int type)
    {
        this.type = type;
    }

    public final float getScrollX()
    {
        return scrollX;
    }

    public final float getScrollY()
    {
        return scrollY;
    }

    public final float getRotation()
    {
        return rotation;
    }

    public final float getZoom()
    {
        return zoom;
    }

    public final AMapIndoorLatLng getLatLng()
    {
        return latLng;
    }
}
