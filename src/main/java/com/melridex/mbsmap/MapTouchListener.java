/*
 * Pans a MapView's viewport by finger drags. On ACTION_DOWN, the touch point is stored in the
 * view's offsetX and offsetY when it falls inside the rectangle MapView.enforceMinimumSize returns
 * for the viewport; otherwise -1 is stored, which disables the drag. Each ACTION_MOVE shifts the
 * viewport by the distance from that anchor, clamped to the map bounds, and then re-anchors. A
 * move larger than borderRatio notifies mapPosition and redraws the view.
 */
package com.melridex.mbsmap;

import android.view.MotionEvent;
import android.view.View;

final class MapTouchListener implements View.OnTouchListener 
{
	private MapView view = null;
	
	MapTouchListener(MapView view)
	{
		this.view = view;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			if (MapView.enforceMinimumSize(view.viewport).contains(event.getX(), event.getY()))
			{
				view.offsetX = event.getX();
				view.offsetY = event.getY();		
			}
			else
			{
				view.offsetX = -1;
				view.offsetY = -1;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (view.offsetX < 0 || view.offsetY < 0)
			{
				// Returning false leaves the move unconsumed for a drag that began outside the hit
				// area.
				return false;
			}
			
			float touchX = event.getX() - view.offsetX;
			float touchY = event.getY() - view.offsetY;
			
			// Clamp the drag so the viewport stays inside the map
			if (touchX < 0 && view.viewport.left + touchX <= 0)
			{
				// Each clamp keeps the edge one unit inside the map: with left at 10 and a drag of
				// -30, touchX becomes -9 and left ends at 1.
				touchX = -view.viewport.left + 1;
			}
			
			if (touchY < 0 && view.viewport.top + touchY <= 0)
			{
				touchY = -view.viewport.top + 1;
			}
			
			if (touchX > 0 && view.viewport.right + touchX >= view.mapWidth)
			{
				touchX = view.mapWidth - view.viewport.right - 1;
			}
			
			if (touchY > 0 && view.viewport.bottom + touchY >= view.mapHeight)
			{
				touchY = view.mapHeight - view.viewport.bottom - 1;
			} 

			boolean needRefresh = false;
			// Moves within borderRatio on both axes keep the old anchor, so small motions add up
			// until they pass the threshold; once either axis passes it, both axes move.
			if (Math.abs(touchX) > view.borderRatio || Math.abs(touchY) > view.borderRatio)
			{
				needRefresh = true;
				view.offsetX = event.getX();
				view.viewport.left += touchX;
				view.viewport.right += touchX;

				view.offsetY = event.getY();
				view.viewport.top += touchY;
				view.viewport.bottom += touchY;
			}	
			
			if (needRefresh && view.mapPosition != null)
			{
				// The reported position is the negated viewport origin divided by scale.
				view.mapPosition.onPositionChanged(-view.viewport.left / view.scale, -view.viewport.top / view.scale);
				view.invalidate();
			}
			break;
		}
		return true;
	}

}
