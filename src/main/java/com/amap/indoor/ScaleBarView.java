/*
 * Draws a scale bar near the bottom of the view: a horizontal line with a tick at each end,
 * labelled with the distance it spans in meters. The bar is 40 dp long, and the label shows 40 ×
 * density × scale, so scale is treated as meters per pixel. Mode 0 places the bar from 10 to 50 dp
 * from the left edge; any other mode ends it 10 dp left of offset. Nothing is drawn while scale is
 * 0.
 */
package com.amap.indoor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class ScaleBarView extends View {

	public ScaleBarView(Context context) {
		super(context);
		initDensity();
		initPaint();
	}
	/**
	 * Builds the paint only when it is missing; the text size is 10 dp.
	 */
	private void initPaint() {
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);
			paint.setTextSize(10 * density);
			paint.setStrokeWidth(0);
		}
	}
	
	private Paint paint;
	private float density;
	private void initDensity() {
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		density = dm.density;
	}

	public ScaleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDensity();
		initPaint();
	}
	
	/**
	 * The endpoint array is cached on first draw, so changes to the height or offset only take
	 * effect after this clears it.
	 */
	public final void reset() {
		paint = null;
		lines=null;
	}

	private float scale;

	/**
	 * Triggers a redraw so the label follows the new scale.
	 */
	public final void setScale(float scale) {
		this.scale = scale;
		invalidate();
	}
	
	float offset = 0;
	int mode = 0;
	/**
	 * Neither redraws nor clears the cached endpoints, so a new offset needs reset to move an
	 * already drawn bar.
	 */
	public final void setOffset(float offset, int mode) {
		this.offset = offset;
		this.mode = mode;
	}
	
	private float[] lines;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// reset clears the paint with the endpoints; it is built again here.
		initPaint();
		
		if (mode == 0) {
			if (scale != 0) {
				if (lines == null) {
					lines = new float[] { 
							10f * density,getHeight() - 10,
							10f * density,getHeight(),
							10f * density,getHeight() - 5,
							50f * density,getHeight() - 5,
							50f * density,getHeight() - 10,
							50f * density,getHeight()
							};
				}
				canvas.drawLines(lines, paint);
				
				// For example, density 2 and scale 0.5 give an 80 px bar labelled "40.00米".
				float distance = 40.0F * density * this.scale;
				canvas.drawText(String.format("%.2f", distance) + "米", 15 * density, getHeight() - 10f * density, paint);
			}
		} else{
			if (scale != 0) {
				if (lines == null) {
					// The same shape, mirrored to end at offset: it runs from offset minus 50 dp
					// to offset minus 10 dp.
					lines = new float[] { 
							offset-50f * density,getHeight() - 10,
							offset-50f * density,getHeight(),
							offset-50f * density,getHeight() - 5,
							offset-10f * density,getHeight() - 5,
							offset-10f * density,getHeight() - 10,
							offset-10f * density,getHeight()
							};
				}
				canvas.drawLines(lines, paint);
				
				float distance = 40.0F * density * this.scale;
				canvas.drawText(String.format("%.2f", distance) + "米", offset-45 * density, getHeight() - 10f * density, paint);
			}
		}
		
		
	}
}
