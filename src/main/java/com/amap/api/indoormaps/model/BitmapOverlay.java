/*
 * Draws one bitmap at a map position. draw asks the controller's point converter for the screen
 * point of position, then paints icon with its top-left corner there, but only when icon and
 * position are set and visible is true.
 */
package com.amap.api.indoormaps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.amap.api.indoormaps.IndoorMapController;
import com.amap.indoor.OverlayDrawer;

public final class BitmapOverlay implements OverlayDrawer {

	Bitmap icon;
	Paint paint;
	AMapIndoorLatLng position;
	IndoorMapController controller;
	int floor;
	boolean visible;

	@Override
	public final void onSizeChanged(int newWidth, int newHeight) {
		if (visible) {
			floor = newWidth;
			visible = false;
		}
		if (floor == newHeight) {
			visible = true;
		}
	}

	@Override
	public final void draw(Canvas canvas) {
		if (icon != null && (position != null || position != null)) {
			if (visible) {
				Point point = controller.getPointConverter().toScreenPoint(position);
				canvas.drawBitmap(icon, point.x, point.y, paint);
			}
		}
	}
}
