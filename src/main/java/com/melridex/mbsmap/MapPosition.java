/*
 * Two-method interface: getOrigin reports the map's screen origin, and onPositionChanged receives
 * new coordinates.
 */
package com.melridex.mbsmap;

import android.graphics.PointF;

/**
 * The position of the map: the screen point where the map's (0, 0) lies.
 */
public interface MapPosition {
	PointF getOrigin();

	void onPositionChanged(float x, float y);
}
