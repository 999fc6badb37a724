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
    boolean rotateEnabled = true;
    boolean tiltEnabled = true;
    boolean scrollEnabled = true;
    boolean zoomEnabled = true;
    boolean compassEnabled = true;
    boolean indoorEnabled = true;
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
     * @param rotateEnabled
     * @return
     */
    public final AMapIndoorOptions setRotateEnabled(boolean rotateEnabled)
    {
        this.rotateEnabled = rotateEnabled;
        return this;
    }

    /**
     * 设置是否显示比例尺控件（默认显示）
     * @param tiltEnabled
     * @return
     */
    public final AMapIndoorOptions setTiltEnabled(boolean tiltEnabled)
    {
        this.tiltEnabled = tiltEnabled;
        return this;
    }

    /**
     * 设置是否显示缩放按钮（默认显示）
     * @param scrollEnabled
     * @return
     */
    public final AMapIndoorOptions setScrollEnabled(boolean scrollEnabled)
    {
        this.scrollEnabled = scrollEnabled;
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
        // Only the camera position, logo position and three flags are written. The zoom, compass
        // and indoor flags are not parceled and come back as true.
        parcel.writeParcelable(cameraPosition, i);
        parcel.writeInt(logoPosition);
        // Flag order is rotate, tilt, scroll. createFromParcel reads the flags back by index in
        // this order.
        parcel.writeBooleanArray(new boolean[]{rotateEnabled, tiltEnabled, scrollEnabled});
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
                options.setRotateEnabled(array[0]);
                options.setTiltEnabled(array[1]);
                options.setScrollEnabled(array[2]);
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
