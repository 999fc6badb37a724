/*
 * Keeps one static popup layout: update sets its text, anchor and visibility when a feature is
 * picked, and place moves it after each view change. Both return early until a layout has
 * registered.
 */
package com.amap.indoor;

import android.graphics.Matrix;
import android.view.View;

/**
 * 点选要素的提示层：在OverlayLayout中显示被点中要素的名称
 */
final class OverlayRenderer {
	/**
	 * The popup of the map on screen; OverlayLayout registers itself here when it is created.
	 */
	static OverlayLayout layout;

	/**
	 * Shows the name of the feature with its anchor at the centroid (renderer pixels), or hides the
	 * popup when show is false.
	 */
	final void update(boolean show, GeoFeature feature, float[] centroid, int floor, boolean marker) {
		OverlayLayout view = layout;
		if (view == null) {
			return;
		}
		if (show && feature != null && feature.title.length() > 0) {
			view.textView.setText(feature.title);
			// The caller's array itself is kept, not a copy, so later writes to it move the
			// anchor.
			view.anchorPoint = centroid;
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Moves a shown popup to where its anchor is drawn under the given view matrix.
	 */
	static void place(Matrix viewMatrix) {
		OverlayLayout view = layout;
		if (view == null || viewMatrix == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		float[] point = new float[2];
		// anchorPoint is in renderer pixels; the view matrix turns it into view pixels for the
		// offsets.
		viewMatrix.mapPoints(point, view.anchorPoint);
		view.offsetX = point[0];
		view.offsetY = point[1];
		// OverlayLayout applies the offsets only on a changed layout: a 1 px nudge, as it gives an
		// invisible layout, makes the next layout a changed one.
		view.offsetLeftAndRight(1);
		view.requestLayout();
	}
}
