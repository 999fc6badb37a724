/*
 * Host callbacks of the indoor map view; PopAnchorTouchListener calls switchPopUpImage whenever
 * the popup is pressed, dragged out of or released.
 */
package com.melridex.mbsmap;

/**
 * What an {@link MBSIndoorMapView} tells its host: the store popup pressed or released, the
 * popup tapped (show the store's details), the zoom limits, and whether a floor map loaded.
 */
public interface MBSIndoorMapViewListener {
	void switchPopUpImage(boolean pressed);

	void switchToDetailView(String detailId);

	void onZoomChanged(boolean canZoomIn, boolean canZoomOut);

	void onFloorLoaded(boolean success);
}
