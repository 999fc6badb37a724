/*
 * Extends an auto-complete text field so that a touch released over its right compound drawable
 * replaces the text with a preset string. setCompoundDrawables records the right drawable and
 * setClearText stores the string. onTouchEvent runs the hit test on each touch release and then
 * passes the event on to the base class.
 */
package com.zallavik.mall.system.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

public class CustomEditView extends AutoCompleteTextView {

	/**
	 * The right drawable last set, or null once it is removed; only a present one is hit tested.
	 */
	private Drawable rightDrawable;
	private Rect drawableBounds;
	/**
	 * The text written by a tap on the right drawable; it is null until setClearText is called.
	 */
	private String clearText;
	public CustomEditView(Context context) {
		super(context);
	}

	public CustomEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 设置点击右侧图标时填入的文字内容
	 */
	public final void setClearText( String text ) {
		clearText = text;
	}

	 @Override
	 protected void finalize() throws Throwable {
			rightDrawable = null;
			drawableBounds = null;
			
			super.finalize();
	 }



	@Override
	public boolean onTouchEvent(MotionEvent event) {
		 // The hit area is the strip running inward from the right edge by the drawable width plus
		 // the right padding, at any height. Width 600, drawable 40 and padding 20 accept x from
		 // 540 to 600.
		 if (event.getAction() == MotionEvent.ACTION_UP
	                && rightDrawable != null) {
	            drawableBounds = rightDrawable.getBounds();
	            int x = (int) event.getX();
	            int y = (int) event.getY();
	            int right = getWidth();
	            int left = right - drawableBounds.width() - getPaddingRight();

	            if (x >= left && x <= right) {
	            	setText( clearText );
	            	// Moves the cursor to the end of the new text.
	            	setSelection( length() );
	            	// Rewriting the release as a cancel makes the base class treat the gesture as
	            	// aborted instead of as a finished tap.
	            	event.setAction( MotionEvent.ACTION_CANCEL );
	            }
	        }
		return super.onTouchEvent(event);
	}

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Capturing the drawable here keeps the hit test in step with each change made through
        // this method.
        rightDrawable = right;
        super.setCompoundDrawables(left, top, right, bottom);
    }
	
}
