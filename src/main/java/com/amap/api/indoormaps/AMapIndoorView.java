/*
 * Hosts an indoor map inside a FrameLayout. Every constructor funnels into init, which creates the
 * map view and its controller, adds the view, applies any options and then initializes the map.
 * Callers reach the map through getController.
 */
package com.amap.api.indoormaps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AMapIndoorView extends FrameLayout
{
    private IndoorMapView mapView;
    private AMapIndoorOptions options;
    private IndoorMapController controller;

    public AMapIndoorView(Context context)
    {
        super(context);
        init(context);
    }

    public AMapIndoorView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        init(context);
    }

    public AMapIndoorView(Context context, AttributeSet attributeSet, int defStyle)
    {
        super(context, attributeSet, defStyle);
        init(context);
    }

    public AMapIndoorView(Context context, AMapIndoorOptions options)
    {
        super(context);

        // 先保存设置，init 中会应用
        this.options = options;
        init(context);
    }

    private void init(Context context)
    {
        LayoutParams params = null;

        // 地图显示层
        try
        {
            mapView = new IndoorMapView(context);
        }
        catch(Exception e)
        {

        }

        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // 地图控制器
        controller = new IndoorMapController(mapView);
        // The map view joins this layout before initialize runs, so initialize adds its renderer
        // and widgets to a view that is already attached here.
        addView(mapView, params);
        // The three layout constructors leave options null, which applyOptions ignores, so every
        // control and gesture stays enabled.
        controller.getUiSettings().applyOptions(options);

        // 初始化
        mapView.initialize(context, controller);
    }

    public final IndoorMapController getController()
    {
        return controller;
    }

}
