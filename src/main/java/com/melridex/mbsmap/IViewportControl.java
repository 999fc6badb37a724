/*
 * Both calls carry absolute values: panBy gets the new origin, and setZoom gets the origin with
 * the scaled map width.
 */
package com.melridex.mbsmap;

/**
 * A view that follows the viewport of the map: its origin (x, y) and its scaled map width.
 */
public interface IViewportControl {
	void panBy(float x, float y);

	void setZoom(float x, float y, float scale);
}
