/*
 * Wraps a renderer view in a FrameLayout, lays compass, logo, scale bar, zoom buttons and floor
 * selector over it, and reacts to the renderer's callbacks as its FloorViewListener. initialize
 * must run first: it builds the renderer and widgets from the controller's UI settings and starts
 * the AuthThread. Until the renderer reports active through onActiveChanged, the active flag keeps
 * camera moves and coordinate conversions from reaching it, and loadBuilding drops the flag again.
 * onEnabledChanged refreshes the widgets and records the camera position that the controller hands
 * out.
 */
package com.amap.api.indoormaps;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.indoormaps.model.AMapIndoorCameraPosition;
import com.amap.api.indoormaps.model.AMapIndoorLatLng;
import com.amap.api.indoormaps.model.BitmapOverlay;
import com.amap.api.indoormaps.model.IndoorOverlayData;
import com.amap.indoor.FloorSelectorView;
import com.amap.indoor.FloorViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 底图视图类
 *
 */
public final class IndoorMapView extends FrameLayout implements FloorViewListener
{
    //~ Instance fields ----------------------------------------------------------------------------

    /** 地图引擎对象 */
    private com.amap.indoor.IndoorMapView           mapRenderer;

    /** 引擎监听器 */
    private IndoorMapController.MapListener         mapListener;

    /** 显示层监听器 */
    private IndoorMapController.OverlayListener        overlayListener;

    /** 准备完毕监听器 */
    private IndoorMapController.ReadyListener        readyListener;

    /** 地图显示层 */
    private com.amap.indoor.OverlayLayout           indoorLayer;

    /** 比例尺控件 */
    private com.amap.indoor.ScaleBarView            scaleBarView;

    /** 缩放按钮 */
    private com.amap.indoor.ZoomButtonsView         zoomBar;

    /** 楼层控件 */
    private com.amap.indoor.FloorSelectorView       floorSelector;

    /** logo视图层 */
    private com.amap.indoor.LogoView            logoView;

    /** 指向对象 */
    private com.amap.indoor.RotateImageView          compassView;

    /** 授权线程 */
    private Thread                                authThread;

    /** 底图显示控制器 */
    private IndoorMapController                       controller;

    /** 源地址 */
    private String                                serverUrl      = "http://indoor.amap.com/";

    /** 上文对象 */
    Context                                 context;

    /** 密度 */
    float                                   density;

    /** 底图视图坐标转换 */
    private double[]                              latLngCoords   = new double[2];

    /** 显示层列表 */
    private List                                  overlays       = new ArrayList();
    /**
     * Vertical room taken by the logo: its scaled height plus 3 dp, set in initialize so the scale
     * bar can sit above it.
     */
    private float                                 logoOffset     = 0.0F;
    /**
     * True until the first onActiveChanged call, which applies the start position from the UI
     * settings once and then clears the flag. If that first call reports inactive,
     * applyCameraUpdate drops the update, yet the flag is still cleared.
     */
    boolean                                 initialCameraPending = true;
    /**
     * Mirrors the renderer's last reported active state. The rotate, scroll, zoom and conversion
     * helpers check it, and loadBuilding clears it.
     */
    boolean                                 active               = false;

    /** 当前影像位置 */
    private AMapIndoorCameraPosition                      cameraPosition;
    /**
     * Set within one onEnabledChanged call when zoom, rotation or pivot pixels differ from the
     * last recorded values, and reset at the end of that call.
     */
    private boolean                               cameraChanged  = false;
    /**
     * Last zoom read by onEnabledChanged; it holds -1 when that read happened while inactive.
     */
    private float                                 lastZoom;
    /**
     * Last rotation read by onEnabledChanged, stored as 0 when the reading falls outside 0 up to
     * but not including 360, including the -1 returned while inactive.
     */
    private float                                 lastRotation;
    /**
     * Pivot pixels last converted to map coordinates. It starts at (0, 0), so a pivot at the
     * origin on the first call is not converted and the location stays (0, 0).
     */
    private float[]                               lastScreenPoint = new float[2];
    /**
     * Renderer pivot captured on the first onEnabledChanged call and kept afterwards; every later
     * call passes it to toViewPoints.
     */
    private float[]                               lastLatLngPixels;

    private float[]                               lastPixels;

    //~ Methods ------------------------------------------------------------------------------------

    /**
     * 设置画布旋转
     *
     * @param degrees 旋转角度
     */
    private void rotateMap(float degrees)
    {
        // The three camera helpers send nothing to the renderer while inactive or before
        // initialize has created it, so such requests are dropped, not queued.
        if (active == true)
        {
            if (mapRenderer != null)
            {
                mapRenderer.rotateTo(degrees);
            }
        }
    }

    /**
     * 定义底图MapView函数。创建一个底图MapView。
     *
     * @param context  执行引擎对象
     */
    IndoorMapView(Context context)
    {
        super(context);
    }

    /**
     * 设置滚动事件
     *
     * @param x 横向滚动位移值
     * @param y 纵向滚动位移值
     */
    private void scrollMap(int x, int y)
    {
        if (active == true)
        {
            if (mapRenderer != null)
            {
                mapRenderer.scrollBy(x, y);
            }
        }
    }

    /**
     * 设置缩放事件
     *
     * @param zoom 缩放系数
     */
    private void setZoom(float zoom)
    {
        if (active == true)
        {
            if (mapRenderer != null)
            {
                mapRenderer.zoomTo(zoom);
            }
        }
    }

    /**
     * 获取画布旋转角度
     *
     * @return 旋转角度
     */
    private float getCurrentRotation()
    {
        // -1 stands for no reading; onEnabledChanged stores it as rotation 0.
        if (active == true && mapRenderer != null)
        {
            return mapRenderer.getMapRotation();
        }
        else
        {
            return -1;
        }
    }

    /**
     * 获取画布缩放尺度
     *
     * @return 缩放尺度
     */
    private float getZoom()
    {
        // -1 stands for no reading, and onEnabledChanged stores it in lastZoom unchanged.
        if (active == true && mapRenderer != null)
        {
            return mapRenderer.getScale();
        }
        else
        {
            return -1;
        }
    }

    /**
     * 获取画布缩放尺度
     *
     * @return 缩放尺度
     */
    final float getInverseScale()
    {
        // Gives 0 rather than -1 when there is no reading; the controller returns this value
        // directly from its getZoom.
        if (active == true && mapRenderer != null)
        {
            return mapRenderer.getInverseScale();
        }
        else
        {
            return 0;
        }
    }

    /**
     * 楼层选择模块
     */
    @Override
    public final void onFloorSelected(int index)
    {
        // Only the selector's highlighted index is updated here.
        if (floorSelector != null)
        {
            floorSelector.setSelectedIndex(index);
        }

        if (overlayListener != null)
        {
            IndoorMapController.OverlayListener listener = overlayListener;
        }
    }

    /**
     * 地图可用状态变更，按设置显示控件
     *
     * @param enabled 地图是否可用
     */
    @Override
    public final void onActiveChanged(boolean enabled)
    {
        // Runs on every change of the renderer's active state. active is set first because
        // applyCameraUpdate below checks it.
        active = enabled;
        // The selector is laid out again and shown only when the map becomes active. Becoming
        // inactive does not hide it.
        if (enabled == true && floorSelector != null)
        {
            floorSelector.updateLayout();
            floorSelector.setVisibility(View.VISIBLE);
        }

        // A local array, not the latLngCoords field, so the center location built below stays (0,
        // 0) when the renderer gives no center point.
        double[] latLngCoords = new double[2];

        // 设定初始状态
        if (initialCameraPending)
        {
            // Depends on initialize having set controller and mapRenderer before the renderer
            // calls back.
            IndoorUiSettings settings = controller.getUiSettings();
            AMapIndoorCameraPosition position = settings.cameraPosition;
            // Without a start position nothing moves, but the pending flag is still cleared below.
            if(position != null)
            {
                // 缩放 倾斜
                CameraUpdate update = new CameraUpdate(position.getRotation(), position.getZoom(), position.getTarget());
                // Type 5 scrolls to the target, then applies zoom and rotation when they are nonzero.
                update.setType(5);

                // active was set at the top of this method, so the move takes effect only when
                // this call reports the map active.
                applyCameraUpdate(update);
            }

            initialCameraPending = false;
        }

        // Settings are read again after the start-position step. Each gesture switch below is
        // pushed to the renderer on every call, active or not, and the zoom switch also governs
        // double tap.
        IndoorUiSettings settings = controller.getUiSettings();

        // 设定用户操作
        if (settings.scrollGesturesEnabled == false)
        {
            mapRenderer.setScrollEnabled(false);
        }
        else
        {
            mapRenderer.setScrollEnabled(true);
        }

        if (settings.rotateGesturesEnabled == false)
        {
            mapRenderer.setRotateEnabled(false);
        }
        else
        {
            mapRenderer.setRotateEnabled(true);
        }

        if (settings.zoomGesturesEnabled == false)
        {
            mapRenderer.setScaleEnabled(false);
            mapRenderer.setDoubleTapEnabled(false);
        }
        else
        {
            mapRenderer.setScaleEnabled(true);
            mapRenderer.setDoubleTapEnabled(true);
        }

        // Widgets switched off in settings were never added to this layout by initialize, and this
        // check keeps them hidden. Enabled ones are made visible on every call, even when the map
        // goes inactive.
        if (scaleBarView != null && settings.scaleControlsEnabled)
        {
            scaleBarView.setVisibility(View.VISIBLE);
            // getWidth is 0 before this view's first layout pass, so an early call computes the
            // offset for a zero width.
            scaleBarView.setOffset(getWidth(), settings.logoPosition);
        }

        // 商标指示
        if (logoView != null)
        {
            // No setting covers the logo, so it is always shown; only its position comes from
            // logoPosition.
            logoView.setVisibility(View.VISIBLE);
            logoView.setPosition(getWidth(), settings.logoPosition);
        }

        if (zoomBar != null && settings.zoomControlsEnabled)
        {
            zoomBar.setVisibility(View.VISIBLE);
            // The zoom bar and compass receive the active flag itself, while their visibility
            // depends only on the settings.
            zoomBar.setNotifyListener(enabled);
        }

        if (compassView != null && settings.compassEnabled)
        {
            compassView.setVisibility(View.VISIBLE);
            compassView.setClickEnabled(enabled);
        }

        if (enabled == true && mapRenderer != null)
        {
            // 地图信息变更
            IndoorOverlayData overlayData = new IndoorOverlayData();
            overlayData.setName(mapRenderer.getFloorName());
            overlayData.setId(mapRenderer.getMapName());
            overlayData.setFloorIds(mapRenderer.getFloorIds());

            // 底图坐标计算屏幕坐标
            float[] screenPoint = mapRenderer.getCenterPoint();

            if (screenPoint != null)
            {
                // 计算本地投影坐标
                if (active == true && mapRenderer != null)
                {
                    // Index 0 is read as longitude and index 1 as latitude by the setters below.
                    latLngCoords = mapRenderer.screenToMap(screenPoint);
                }
            }

            // 底图信息
            AMapIndoorLatLng location = new AMapIndoorLatLng();
            location.setLongitude(latLngCoords[0]);
            location.setLatitude(latLngCoords[1]);
            overlayData.setLocation(location);
        }

        if (readyListener != null)
        {
            // Runs on every active-state change, including when the map goes inactive, so a
            // listener can be called many times.
            readyListener.onReady();
        }
    }


    /**
     * 地图状态变更时更新控件并记录摄像机位置
     *
     * @param zoomInEnabled 传给缩放按钮的第一个状态
     * @param zoomOutEnabled 传给缩放按钮的第二个状态
     */
    @Override
    public final void onEnabledChanged(boolean zoomInEnabled, boolean zoomOutEnabled)
    {
        // Refreshes the compass angle, scale bar and zoom buttons, then compares zoom, rotation
        // and pivot pixels with the last recorded values to decide whether to store a new camera
        // position.
        if (compassView != null)
        {
            compassView.setRotateAngle(mapRenderer.getMapRotation());
        }

        if (scaleBarView != null)
        {
            scaleBarView.setScale(mapRenderer.getInverseScale());
        }

        if (zoomBar != null)
        {
            zoomBar.setEnabledStates(zoomInEnabled, zoomOutEnabled);
        }

        // The pivot is taken once and kept, so later pivot changes in the renderer are not picked
        // up here.
        if (lastLatLngPixels == null && mapRenderer != null)
        {
            lastLatLngPixels = mapRenderer.getPivot();
        }

        // Each call passes the stored pivot through toViewPoints, and the result is compared below
        // with the last pair that was converted.
        lastPixels = mapRenderer.toViewPoints(lastLatLngPixels);

        // getZoom returns -1 while inactive, so going inactive also counts as a change and records
        // -1.
        if (lastZoom != getZoom()) {
            cameraChanged = true;
            lastZoom = getZoom();
        }

        if (lastRotation != getCurrentRotation()) {
            cameraChanged = true;
            // Example: a reading of 360 or -1 is stored as 0, while 90 is kept as 90.
            lastRotation = (getCurrentRotation() >= 360 || getCurrentRotation() < 0) ? 0 : getCurrentRotation();
        }

        AMapIndoorLatLng location = new AMapIndoorLatLng();

        // The coordinates under the pivot are converted again only when the pivot moved. Otherwise
        // the new camera position keeps the last converted location.
        if (lastPixels[0] != this.lastScreenPoint[0] || lastPixels[1] != this.lastScreenPoint[1])
        {
            latLngCoords = this.mapRenderer.screenToMap(lastPixels);
            this.cameraChanged = true;
            this.lastScreenPoint = lastPixels;
        }
        location.setLongitude(latLngCoords[0]);
        location.setLatitude(latLngCoords[1]);

        if (cameraChanged == true)
        {
            // A new object replaces the old one only on a change, so callers holding an earlier
            // position keep its old values.
            cameraPosition = new AMapIndoorCameraPosition(location, lastZoom, lastRotation);
        }

        cameraChanged = false;
    }

    final float[] latLngToPixel(double[] latLng)
    {
        float[] mapPoint;
        // Returns null while inactive or before initialize. applyCameraUpdate case 5 runs only
        // while active, and IndoorPointConverter checks the result for null.
        if (active && mapRenderer != null)
        {
            mapPoint = mapRenderer.mapToScreen(latLng);
        }
        else
        {
            mapPoint = null;
        }

        return mapPoint;
    }

    final float[] pixelToScreen(float[] pixels)
    {
        float[] mapPoint;
        // Passes the pixels to the renderer's toMapPoints and returns null while inactive;
        // IndoorPointConverter calls it on the result of latLngToPixel.
        if (active == true && mapRenderer != null)
        {
            mapPoint = mapRenderer.toMapPoints(pixels);
        }
        else
        {
            mapPoint = null;
        }

        return mapPoint;
    }

    @Override
    public final void onReset()
    {
        if (overlayListener != null)
        {
            IndoorMapController.OverlayListener listener = overlayListener;
        }
    }

    /**
     * 调用资源，根据控制器完成初始化
     *
     * @param context  执行
     * @param controller   控制器变量
     */
    final void initialize(Context context, IndoorMapController controller)
    {
        // 更新context
        this.context = context.getApplicationContext();
        // Storing the controller lets onActiveChanged read its UI settings later.
        this.controller = controller;

        // The renderer and IndoorBitmaps get the application context stored above. initScale must
        // run before any loadAsset below, since loadAsset reads the context it saves.
        mapRenderer = new com.amap.indoor.IndoorMapView(this.context);
        IndoorBitmaps.initScale(this.context);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The renderer is added first, and FrameLayout draws children in order, so every widget
        // added later is drawn on top of the map.
        addView(mapRenderer, layoutParams);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        this.density = displayMetrics.density;
        indoorLayer = new com.amap.indoor.OverlayLayout(this.context);
        compassView = new com.amap.indoor.RotateImageView(this.context);
        scaleBarView = new com.amap.indoor.ScaleBarView(this.context);
        logoView = new com.amap.indoor.LogoView(this.context);
        zoomBar = new com.amap.indoor.ZoomButtonsView(this.context);
        floorSelector = new com.amap.indoor.FloorSelectorView(this.context);
        addView(indoorLayer);

        // A mall.server system property, when present, overrides the default held in serverUrl.
        com.amap.indoor.IndoorConfig.setServerUrl(System.getProperty("mall.server", this.serverUrl));
        // From here the renderer reports to the FloorViewListener callbacks of this view.
        mapRenderer.setListener(this);

        IndoorUiSettings settings = controller.getUiSettings();
        // Widgets whose setting is off are created above but never added to the layout; the logo
        // and floor selector are added regardless of settings.
        if (settings.compassEnabled && compassView != null)
        {
            Bitmap bitmapCompass = IndoorBitmaps.loadAsset("direction.png");
            bitmapCompass = IndoorBitmaps.scaleBitmap(bitmapCompass, IndoorBitmaps.scale);

            // Both terms use the bitmap height, giving the diagonal of a square of that height:
            // height 40 gives sqrt(3200) = 56, and the side becomes 57 with the extra pixel.
            int len = (int) Math.sqrt(bitmapCompass.getHeight() * bitmapCompass.getHeight() + bitmapCompass.getHeight() * bitmapCompass.getHeight());
            layoutParams = new LayoutParams(len + 1, len + 1);
            // The 5 dp margins are converted to pixels with the display density.
            layoutParams.topMargin = (int) (5.0F * density);
            layoutParams.leftMargin = (int) (5.0F * density);

            compassView.setLayoutParams(layoutParams);
            compassView.setBitmap(bitmapCompass);
            compassView.setRotateAngle(mapRenderer.getMapRotation());
            compassView.setClickable(true);
            compassView.setListener(mapRenderer);
            compassView.setOnClickListener(compassView);
            // Hidden here; onActiveChanged makes it visible when the compass setting is on.
            compassView.setVisibility(View.INVISIBLE);
            addView(compassView);
        }

        // 商标信息
        if (logoView != null)
        {
            Bitmap bitmapMapLogo = IndoorBitmaps.loadAsset("indoor_map_logo.png");

            bitmapMapLogo = IndoorBitmaps.scaleBitmap(bitmapMapLogo, IndoorBitmaps.scale);
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;

            logoView.setLayoutParams(layoutParams);
            logoView.setScale(density);
            logoView.setIcon(bitmapMapLogo);
            logoView.setVisibility(View.INVISIBLE);

            // Example: at density 2 with a 30-pixel scaled logo, logoOffset is 36 and the scale
            // bar's bottom margin is 42.
            logoOffset = 3 * density + bitmapMapLogo.getHeight();
            addView(logoView, layoutParams);
        }

        // 尺度
        if (settings.scaleControlsEnabled && scaleBarView != null)
        {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.BOTTOM|Gravity.LEFT;
            layoutParams.bottomMargin = (int) (logoOffset + 3 * density);
            scaleBarView.setLayoutParams(layoutParams);
            scaleBarView.setClickable(false);
            // GONE until onActiveChanged shows it when the scale setting is on.
            scaleBarView.setVisibility(View.GONE);
            addView(scaleBarView);
        }

        // 缩放按钮
        if (settings.zoomControlsEnabled && zoomBar != null)
        {
            Bitmap bitmapZoomin = IndoorBitmaps.loadAsset("default_main_zoombar_zoomin_normal.png");
            bitmapZoomin = IndoorBitmaps.scaleBitmap(bitmapZoomin, IndoorBitmaps.scale);

            Bitmap bitmapZoomout = IndoorBitmaps.loadAsset("default_main_zoombar_zoomout_normal.png");
            bitmapZoomout = IndoorBitmaps.scaleBitmap(bitmapZoomout, IndoorBitmaps.scale);

            Bitmap bitmapZoominHighlight = IndoorBitmaps.loadAsset("default_main_zoombar_zoomin_highlight.png");
            bitmapZoominHighlight = IndoorBitmaps.scaleBitmap(bitmapZoominHighlight, IndoorBitmaps.scale);

            Bitmap bitmapZoomoutHighlight = IndoorBitmaps.loadAsset("default_main_zoombar_zoomout_highlight.png");
            bitmapZoomoutHighlight = IndoorBitmaps.scaleBitmap(bitmapZoomoutHighlight, IndoorBitmaps.scale);

            Bitmap bitmapZoominDisable = IndoorBitmaps.loadAsset("default_main_zoombar_zoomin_disable.png");
            bitmapZoominDisable = IndoorBitmaps.scaleBitmap(bitmapZoominDisable, IndoorBitmaps.scale);

            Bitmap bitmapZoomoutDisable = IndoorBitmaps.loadAsset("default_main_zoombar_zoomout_disable.png");
            bitmapZoomoutDisable = IndoorBitmaps.scaleBitmap(bitmapZoomoutDisable, IndoorBitmaps.scale);

            // The bar is twice the zoom-in icon's width and as high as it, centered 20 dp above
            // the bottom edge.
            layoutParams = new LayoutParams(bitmapZoomin.getWidth() * 2, bitmapZoomin.getHeight());
            layoutParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
            layoutParams.bottomMargin = (int) (20.0F * density);

            zoomBar.setImages(bitmapZoomin, bitmapZoomout, bitmapZoominHighlight, bitmapZoomoutHighlight, bitmapZoominDisable, bitmapZoomoutDisable);
            zoomBar.setLayoutParams(layoutParams);
            zoomBar.setVisibility(View.GONE);
            // Like the compass, the zoom bar sends its actions to the renderer.
            zoomBar.setListener(mapRenderer);
            zoomBar.bindListeners();
            addView(zoomBar);
        }

        // 楼层控件
        if (floorSelector != null)
        {
            Bitmap bitmapZoomUp = IndoorBitmaps.loadAsset("btn_up_normal.png");
            bitmapZoomUp = IndoorBitmaps.scaleBitmap(bitmapZoomUp, IndoorBitmaps.scale);

            Bitmap bitmapZoomUpSelect = IndoorBitmaps.loadAsset("btn_up_select.png");
            bitmapZoomUpSelect = IndoorBitmaps.scaleBitmap(bitmapZoomUpSelect, IndoorBitmaps.scale);

            Bitmap bitmapZoomDown = IndoorBitmaps.loadAsset("btn_down_normal.png");
            bitmapZoomDown = IndoorBitmaps.scaleBitmap(bitmapZoomDown, IndoorBitmaps.scale);

            Bitmap bitmapZoomDownSelect = IndoorBitmaps.loadAsset("btn_down_select.png");
            bitmapZoomDownSelect = IndoorBitmaps.scaleBitmap(bitmapZoomDownSelect, IndoorBitmaps.scale);

            // setScale is called on the class, not on this selector instance.
            FloorSelectorView.setScale(density);
            floorSelector.setIcons(bitmapZoomUp, bitmapZoomDown, bitmapZoomUpSelect, bitmapZoomDownSelect);
            floorSelector.setAdapter(new FloorSelectorView.FloorListAdapter());
            // The selector receives the renderer as its controller, and onFloorSelected above
            // updates its highlighted index.
            floorSelector.setController(mapRenderer);
            floorSelector.bindListeners();
            floorSelector.setVisibility(View.GONE);
            addView(floorSelector);
        }

        // The auth thread starts last, after the renderer and every widget exist, and reads this
        // view's context.
        authThread = new AuthThread(this);
        authThread.setName("AuthThread");
        authThread.start();
    }

    /**
     * 设置监听器事件
     *
     * @param l 准备完毕监听器变量
     */
    final void setReadyListener(IndoorMapController.ReadyListener l)
    {
        // Replaces any earlier listener. It must be set before an active change for that change to
        // reach it.
        readyListener = l;
    }

    /**
     * 设置摄像机
     *
     * @param cu 更新显示
     */
    final void applyCameraUpdate(CameraUpdate cu)
    {
        // A null update or an inactive map makes this a no-op.
        if (cu != null && active == true)
        {
            float xImpact = 0;
            float yImpact = 0;

            float scale = 0;
            float degrees = 0.0F;

            // Type codes: 0 rotates, 1 scrolls by offsets, 2 zooms in, 3 zooms out, 4 zooms to a
            // value, 5 moves to a target; any other code is ignored.
            int type = cu.getType();

            switch (type)
            {
            case 0:
                degrees = cu.getRotation();
                rotateMap(degrees);
                break;
            case 1:
                xImpact = cu.getScrollX();
                yImpact = cu.getScrollY();
                scrollMap((int) xImpact, (int) yImpact);
                break;
            case 2:
                scale = mapRenderer.getScale();
                // Zoom in and zoom out are inverse steps, since 1.25 times 0.8 is 1: a scale of 2
                // goes to 2.5 and back to 2.
                setZoom((float) (scale * 1.25));
                break;
            case 3:
                scale = mapRenderer.getScale();
                setZoom((float) (scale * 0.8));
                break;
            case 4:
                setZoom(cu.getZoom());
                break;
            case 5:
                AMapIndoorLatLng location = cu.getLatLng();
                if (location != null)
                {
                    double[] projectPoint = new double[2];
                    projectPoint[0] = location.getLongitude();
                    projectPoint[1] = location.getLatitude();

                    float[] pixels = latLngToPixel(projectPoint);
                    float[] center = mapRenderer.getPivot();

                    // The scroll distance is the target's pixels minus the pivot, truncated to
                    // whole pixels: a target at (300, 500) with the pivot at (240, 400) scrolls by
                    // (60, 100).
                    int x = (int) (pixels[0] - center[0]);
                    int y = (int) (pixels[1] - center[1]);

                    scrollMap(x, y);
                }

                // A zero zoom or zero rotation means leave it as is, so a target alone only scrolls.
                if (cu.getZoom() != 0)
                {
                    setZoom(cu.getZoom());
                }

                if (cu.getRotation() != 0)
                {
                    degrees = cu.getRotation();
                    rotateMap(degrees);
                }

                break;
            default:
                break;
            }
        }
    }

    /**
     * 加载建筑
     *
     * @param poiid 建筑的poiid
     */
    final void loadBuilding(String poiid)
    {
        // active is cleared before the request reaches the renderer, so conversions return null
        // until onActiveChanged reports the new building active.
        active = false;
        mapRenderer.loadBuilding(poiid);
    }

    /**
     * 释放资源
     */
    final void destroy()
    {
        context = null;
        if (indoorLayer != null)
        {
            // reset is called on the OverlayLayout class, not on indoorLayer.
            com.amap.indoor.OverlayLayout.reset();
        }

        if (compassView != null)
        {
            compassView.releaseResources();
        }

        if (scaleBarView != null)
        {
            scaleBarView.reset();
        }

        if (logoView != null)
        {
            logoView.release();
        }

        if (zoomBar != null)
        {
            zoomBar.releaseImages();
        }

        if (floorSelector != null)
        {
            floorSelector.release();
        }

        // Overlays are removed from the renderer before both references are dropped, since the
        // loop needs mapRenderer.
        if (mapRenderer != null && overlays != null)
        {
            for (int i = 0; i < overlays.size(); i++)
            {
                BitmapOverlay overlay = (BitmapOverlay) overlays.get(i);
                mapRenderer.removeOverlay(overlay);
            }
        }

        // cameraPosition is not cleared, so getCameraPosition on this view still returns the last
        // recorded position.
        overlays = null;
        mapRenderer = null;
        mapListener = null;
        overlayListener = null;
        readyListener = null;
        authThread = null;
    }

    /**
     * 获取影像位置
     */
    final AMapIndoorCameraPosition getCameraPosition()
    {
        return cameraPosition;
    }
}
