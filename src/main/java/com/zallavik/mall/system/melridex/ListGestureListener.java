/*
 * Drives a HorizontialListView from touch: down stops scrolling, a fling passes its velocity on, a
 * drag shifts scrollX and relayouts, and a confirmed tap is reported as an item click and
 * selection.
 */
package com.zallavik.mall.system.melridex;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class ListGestureListener extends GestureDetector.SimpleOnGestureListener {
		ListGestureListener ( HorizontialListView view ) {
			listView = view;
		}
		
		final HorizontialListView	listView;
	
		@Override
		public final boolean onDown(MotionEvent e) {
			return listView.stopScrolling();
		}
		
		@Override
		public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return listView.fling(velocityX);
		}
		
		@Override
		public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// The lock is the view object itself, the same lock ListDataObserver takes around
			// reset, so a drag and a reset do not update the view's state at the same time.
			synchronized(listView){
				listView.scrollX += (int)distanceX;
			}
			listView.requestLayout();
			return true;
		}
		
		@Override
		public final boolean onSingleTapConfirmed(MotionEvent e) {
			Rect	rect	= new Rect();
			View	child	= null;
			int		left	= 0, right	= 0;
			
			for(int index=0; index<listView.getChildCount(); index++) {
				child	= listView.getChildAt(index);
				
				left	= child.getLeft();
				right	= child.getRight();
				rect.set(left, child.getTop(), right, child.getBottom());
				if(!rect.contains((int)e.getX(), (int)e.getY())) continue;
				
				// Adapter position is leftIndex + 1 + child index; with leftIndex 2 the first
				// visible child is position 3.
				if(listView.onItemClickListener != null)
				    listView.onItemClickListener.onItemClick(listView, child, listView.leftIndex + 1 + index, listView.adapter.getItemId(listView.leftIndex + 1 + index));
                if(listView.onItemSelectedListener != null)
                    listView.onItemSelectedListener.onItemSelected(listView, child, listView.leftIndex + 1 + index, listView.adapter.getItemId(listView.leftIndex + 1 + index));

				// Only the first child containing the tap is reported; a tap on no child still
				// returns true.
				break;
			}
			
			return true;
		}
}
