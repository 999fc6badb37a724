/*
 * Captures the floor shown at construction; a retried redraw runs kickOffDrawCurrentFloor only if
 * that floor is still the view's current one.
 */
package com.melridex.mbsmap;

final class FloorRedrawRetryTask implements Runnable
{
    private int floorId;
    private MBSIndoorMapView mapView;
    
    FloorRedrawRetryTask(MBSIndoorMapView mapview)
    {
        super();
        this.mapView = mapview;
        this.floorId = mapview.currentFloorId;
    }

    public final void run()
    {
        if(this.floorId == this.mapView.currentFloorId)
        {
            this.mapView.kickOffDrawCurrentFloor();
        }
    }
}
