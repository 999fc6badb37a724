package com.amap.api.indoormaps;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.indoormaps.model.AMapIndoorCameraPosition;

/**
 * 室内地图的启动设置
 *
 */
public class AMapIndoorOptions implements Parcelable
{
    /**
     * Package-private so IndoorUiSettings.applyOptions can copy the fields directly.
     */
    AMapIndoorCameraPosition cameraPosition;
    boolean compassEnabled = true;
    boolean scaleControlsEnabled = true;
    boolean zoomControlsEnabled = true;
    boolean rotateGesturesEnabled = true;
    boolean scrollGesturesEnabled = true;
    boolean zoomGesturesEnabled = true;
    int logoPosition = 0;

    /**
     * 设置地图的初始位置
     * @param cameraPosition
     * @return
     */
    public final AMapIndoorOptions setCameraPosition(AMapIndoorCameraPosition cameraPosition)
    {
        this.cameraPosition = cameraPosition;
        return this;
    }

    /**
     * 设置是否显示方向指示控件（默认显示）
     * @param compassEnabled
     * @return
     */
    public final AMapIndoorOptions setCompassEnabled(boolean compassEnabled)
    {
        this.compassEnabled = compassEnabled;
        return this;
    }

    /**
     * 设置是否显示比例尺控件（默认显示）
     * @param scaleControlsEnabled
     * @return
     */
    public final AMapIndoorOptions setScaleControlsEnabled(boolean scaleControlsEnabled)
    {
        this.scaleControlsEnabled = scaleControlsEnabled;
        return this;
    }

    /**
     * 设置是否显示缩放按钮（默认显示）
     * @param zoomControlsEnabled
     * @return
     */
    public final AMapIndoorOptions setZoomControlsEnabled(boolean zoomControlsEnabled)
    {
        this.zoomControlsEnabled = zoomControlsEnabled;
        return this;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // Only the camera position, logo position and three flags are written. The rotate, scroll
        // and zoom gesture flags are not parceled and come back as true.
        parcel.writeParcelable(cameraPosition, i);
        parcel.writeInt(logoPosition);
        // Flag order is compass, scale controls, zoom controls. createFromParcel reads the flags back by index in
        // this order.
        parcel.writeBooleanArray(new boolean[]{compassEnabled, scaleControlsEnabled, zoomControlsEnabled});
    }

    static final class OptionsCreator implements Creator
    {
        @Override
        public final Object createFromParcel(Parcel parcel)
        {
            AMapIndoorOptions options = new AMapIndoorOptions();
            options.setCameraPosition((AMapIndoorCameraPosition) parcel.readParcelable(AMapIndoorCameraPosition.class.getClassLoader()));
            options.logoPosition = parcel.readInt();

            // A null array leaves all flags at their default of true.
            boolean[] array = parcel.createBooleanArray();
            if(array != null && array.length >= 3)
            {
                options.setCompassEnabled(array[0]);
                options.setScaleControlsEnabled(array[1]);
                options.setZoomControlsEnabled(array[2]);
            }

            return options;
        }

        @Override
        public final Object[] newArray(int size)
        {
            return new AMapIndoorOptions[size];
        }

        OptionsCreator()
        {

        }
    }

    /**
     * Android finds the creator through this public static field named CREATOR when unparceling.
     */
    public static final OptionsCreator CREATOR = new OptionsCreator();

}
