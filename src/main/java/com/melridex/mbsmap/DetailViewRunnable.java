/*
 * Runnable that tells the map view's listener to open the detail view for the item selected at the
 * moment it runs.
 */
package com.melridex.mbsmap;

final class DetailViewRunnable implements Runnable
{
    private PopAnchorTouchListener listener;
    DetailViewRunnable(PopAnchorTouchListener listener)
    {
        this.listener = listener;
    }
    public final void run()
    {
        this.listener.mapView.mapViewListener.switchToDetailView(this.listener.mapView.mapData.selectedItem.detailId);
    }
}
