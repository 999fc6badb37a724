/*
 * Holds the floor id read at construction, so a redraw queued for one floor becomes a no-op once
 * the map view shows another floor.
 */
package com.melridex.mbsmap;

final class FloorRedrawTask implements Runnable
{
    private int floorId;
    private MBSIndoorMapView mapView;
    
    FloorRedrawTask(MBSIndoorMapView mapview)
    {
        super();
        this.mapView = mapview;
        this.floorId = mapview.currentFloorId;
    }

    public final void run()
    {
        // 楼层未变化时才重绘
        if(this.floorId == this.mapView.currentFloorId)
        {
            this.mapView.kickOffDrawCurrentFloor();
        }
    }
}
