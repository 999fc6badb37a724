/*
 * A view that draws one Path with one Paint, shifted by an offset. setContent stores these without
 * asking for a redraw, so the caller must invalidate the view afterwards. onDraw applies the
 * offset before drawing.
 */
package com.melridex.mbsmap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

final class PathView extends View {
	private Path path;
	private Paint paint;
	private float offsetX;
	private float offsetY;
	
	public PathView(Context context) {
		super(context);
		
		this.path = null;
		this.paint = null;
		this.offsetX = 0.0f;
		this.offsetY = 0.0f;
	}

	final public void setContent(final Path path, final Paint paint, final int offsetX, final int offsetY) {
		this.path = path;
		this.paint = paint;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	@Override
	final protected void onDraw(final Canvas canvas) {
		canvas.translate(this.offsetX, this.offsetY);
		canvas.drawPath(this.path, this.paint);
		super.onDraw(canvas);
	}
}
