/*
 * Builds an indoor map view when the fragment attaches and wires a controller to it, using the
 * options held in the static field. onCreateView returns that same view, so it relies on onAttach
 * having run first.
 */
package com.amap.api.indoormaps;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AMapIndoorFragment extends Fragment
{
    private IndoorMapView mapView;
    private IndoorMapController controller;
    private static AMapIndoorOptions options;

    @Override
    public void onAttach(Activity activity)
    {
        // 创建地图
        try
        {
            mapView = new IndoorMapView(activity);
        }
        catch(Exception e)
        {

        }

        // 创建控制器
        controller = new IndoorMapController(mapView);
        // applyOptions ignores null, so while the static options field is unset every control and
        // gesture switch keeps its default of true.
        controller.getUiSettings().applyOptions(options);

        // 初始化
        mapView.initialize(activity, controller);

        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return mapView;
    }
}
