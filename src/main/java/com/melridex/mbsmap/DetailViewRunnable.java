package com.melridex.mbsmap;

final class DetailViewRunnable implements Runnable
{
    private MapTouchListener2 listener;
    DetailViewRunnable(MapTouchListener2 listener)
    {
        this.listener = listener;
    }
    public final void run()
    {
        this.listener.mapView.mapViewListener.switchToDetailView(this.listener.mapView.mapData.selectedItem.detailId);
    }
}
