/*
 * Draws one icon and the SDK version text at the bottom of the view, laid out by scale and mode.
 * The fields are read only at draw time, so a change shows on the next invalidate.
 */
package com.amap.indoor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 室内地图上的图标及文字
 */
public final class LogoView extends View {

	private Paint paint;
	int mode;
	float position, scale;
	Bitmap icon;

	public LogoView(Context context) {
		super(context);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		// STROKE style also applies to the text, so the version string is drawn outlined rather
		// than filled.
		paint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * After this, paint is gone, so setScale and onDraw must not run again.
	 */
	public final void release() {
		if (icon != null) {
			icon.recycle();
		}
		paint = null;
	}

	public final void setScale(float scale) {
		this.scale = scale;
		// Text size follows scale: scale 2 gives 16.
		paint.setTextSize(8 * this.scale);
	}

	/**
	 * Mode 0 anchors the icon near the left edge. Any other mode draws it to the left of position,
	 * so position is the right-hand x anchor.
	 */
	public final void setPosition(float position, int mode) {
		this.position = position;
		this.mode = mode;
	}

	public final void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// icon must be set before the first draw, since both branches read its size.
		if (mode == 0) {
			// With scale 2, a 40×20 icon and a view 100 px high, the icon sits at (20, 78) and the
			// text baseline at (70, 100).
			canvas.drawBitmap(icon, 10 * scale, getHeight() - icon.getHeight()
					- 1 * scale, paint);
			canvas.drawText(SdkUtils.version,
					icon.getWidth() + 15 * scale, getHeight()
							- icon.getHeight() + 10 * scale, paint);
		} else {
			// The icon's right edge ends 33×scale left of position and the text starts 30×scale
			// left of it, which leaves a 3×scale gap: scale 2 and position 300 give an icon edge
			// at 234 and text at 240.
			canvas.drawBitmap(icon, position - 33 * scale - icon.getWidth(),
					getHeight() - icon.getHeight() - 1 * scale, paint);
			canvas.drawText(SdkUtils.version, position - 30 * scale, getHeight()
					- icon.getHeight() + 10 * scale, paint);
		}
	}
}
