package com.amap.api.indoormaps;

import com.amap.api.indoormaps.model.AMapIndoorLatLng;

/**
 * 地图显示更新方式
 *
 */
public final class CameraUpdate
{
    /**
     * Type selects the action in applyCameraUpdate: 0 rotate, 1 scroll, 2 zoom in, 3 zoom out, 4
     * zoom to, 5 move to target. -1 is ignored.
     */
    private int type = -1;
    private float rotation = 0.0F;
    private float tilt = 0.0F;
    private float pitch;
    private float zoom;
    private AMapIndoorLatLng latLng;

    CameraUpdate()
    {

    }

    CameraUpdate(float pitch, float zoom, AMapIndoorLatLng latlng)
    {
        this.pitch = pitch;
        this.zoom = zoom;
        this.latLng = latlng;
    }

    final int getType()
    {
        return type;
    }

    final void setPitch(float pitch)
    {
        this.pitch = 45F;
    }

    final void setType(int type)
    {
        this.type = type;
    }

    public final float getRotation()
    {
        return rotation;
    }

    public final float getTilt()
    {
        return tilt;
    }

    public final float getPitch()
    {
        return pitch;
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
