/*
 * Draws the view's text in white, clipped to a left-hand share of the measured width set by
 * progress. onDraw does not call super, so this replaces the base text drawing. The constructor
 * measures the view once, creates an InvalidateHandler and starts a thread running a
 * TextAnimationRunnable, and both are given this view.
 */
package com.zallavik.mall.system.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class MyTextView extends TextView {
     /**
      * Read as a percentage of the measured width: 50 with a width of 300 clips the drawing at 150
      * pixels.
      */
     int         progress = 0;
     Handler     handler = new InvalidateHandler( this );
	
	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Measuring with zero specs, which mean unspecified, sets a measured size from the content
		// before any layout pass.
		measure(0, 0);
		new Thread(new TextAnimationRunnable( this ) ).start();
	}
	
	 @Override
	 protected void onDraw(Canvas canvas) {
		canvas.save();
		getPaint().setTextSize(getTextSize());
		getPaint().setColor(Color.WHITE);
		canvas.clipRect(0,0,progress*(getMeasuredWidth()/100f),getMeasuredHeight());
		Log.e("asd",""+progress*(getMeasuredWidth()/100));
	    Rect rect = new Rect();
	    getPaint().getTextBounds(getText().toString(), 0, getText().length(), rect);
		int textHeight = rect.bottom - rect.top;
		// The baseline is the measured height minus half the vertical space left after padding and
		// text. Height 100, paddings of 10 and 10, and text of 30 leave 50, so y is 75.
		int textRealHeight= getMeasuredHeight()-getCompoundPaddingTop()-getCompoundPaddingBottom()-textHeight;
		int textActualHeight=getMeasuredHeight()-(textRealHeight>>1);
		String textString=getText().toString();
		int center=getWidth()/2;
		String  temp="逛街神器A逛街神器B逛街神器C";
		 Rect rect2 = new Rect();
		    getPaint().getTextBounds(temp, 0, temp.length(), rect2);
		// The horizontal start centres a fixed sample string rather than the actual text, then
		// adds the left compound padding.
		canvas.drawText(textString, (center-rect2.width()/2)+getCompoundPaddingLeft(), textActualHeight, getPaint());
		canvas.restore();
	}

}
