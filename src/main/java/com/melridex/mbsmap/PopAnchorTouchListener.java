/*
 * Touch handler for the map's store popup. While the further-detail indicator is visible, it keeps
 * three things in step: the host listener, the PopAnchorView image and the view's popPressed flag.
 * Down presses the popup, and moving outside an inset area releases it. Up releases it and, if the
 * selected item has details, posts a DetailViewRunnable 150 ms later. It reads MBSIndoorMapView
 * fields directly, so mPopFurtherDetailIndicator must be non-null before touches arrive.
 */
package com.melridex.mbsmap;

import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * 
 *地图触摸事件
 */
final class PopAnchorTouchListener implements View.OnTouchListener
{
    MBSIndoorMapView mapView;
    /**
     * One Rect is refilled on every move event, so no new Rect is allocated per event.
     */
    private Rect visibleRect;

    PopAnchorTouchListener(MBSIndoorMapView mapview)
    {
        this.mapView = mapview;
        this.visibleRect = new Rect();
    }
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        // 仅在详情指示可见时处理触摸
        if(this.mapView.mPopFurtherDetailIndicator.getVisibility() == View.VISIBLE)
        {
            // getAction is compared unmasked, so secondary-pointer down and up events match no
            // case and are ignored, as is ACTION_CANCEL.
            switch(motionevent.getAction())
            {
                case MotionEvent.ACTION_DOWN :
                {
                    // Press state changes only while a popup anchor exists; the host, the anchor
                    // image and the flag are all updated together.
                    if(this.mapView.mPopAnchor != null)
                    {
                        this.mapView.mapViewListener.switchPopUpImage(true);
                        this.mapView.mPopAnchor.switchImage(true);
                        this.mapView.popPressed = true;
                    }
                    
                    break;
                }
                case MotionEvent.ACTION_UP : 
                {
                    if(this.mapView.mPopAnchor != null)
                    {
                        this.mapView.mapViewListener.switchPopUpImage(false);
                        this.mapView.mPopAnchor.switchImage(false);
                        this.mapView.popPressed = false;
                    }
                    
                    // Opens details only when detailFlag is exactly 1; any other value, or no
                    // selection at all, just releases the popup.
                    if((this.mapView.mapViewListener != null) && (this.mapView.mapData.selectedItem != null) && (this.mapView.mapData.selectedItem.detailFlag == 1))
                    {
                        // A new Handler binds to the thread running onTouch, so the detail switch
                        // runs on that thread 150 ms after the release was applied.
                        new Handler().postDelayed(new DetailViewRunnable(this), 150L);
                    }
                    
                    break;
                }
                case MotionEvent.ACTION_MOVE : 
                {
                    // getLocalVisibleRect fills the view's visible part in its own coordinates,
                    // the same space as getX and getY.
                    view.getLocalVisibleRect(this.visibleRect);
                    // Uses the last pointer index, so with several fingers down, that pointer
                    // decides.
                    int x = (int)motionevent.getX(motionevent.getPointerCount() - 1);
                    int y = (int)motionevent.getY(motionevent.getPointerCount() - 1);
                    // Shrinks the area by 15 px on each side: a visible range 0..200 becomes
                    // 15..185, so x=190 counts as outside and releases the press.
                    visibleRect.top = (visibleRect.top + 15);
                    visibleRect.bottom = (visibleRect.bottom - 15);
                    visibleRect.left = (visibleRect.left + 15);
                    visibleRect.right = (visibleRect.right - 15);

                    // 手指移出弹出框范围时恢复未按下状态
                    if ((!this.visibleRect.contains(x, y)) && (this.mapView.mPopAnchor != null))
                    {
                        this.mapView.mapViewListener.switchPopUpImage(false);
                        this.mapView.mPopAnchor.switchImage(false);
                        this.mapView.popPressed = false;
                    }
                }
            }
        }
        // Always consumes the event, even while the indicator is hidden, so this view keeps
        // receiving the rest of the gesture.
        return true;
    }
}
