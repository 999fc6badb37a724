/*
 * An ImageView with an opaque white background that keeps its own bitmap and reports a logical
 * width and height multiplied by a scale factor.
 */
package com.melridex.mbsmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

final class IconImageView extends ImageView {
    Bitmap bitmap = null;
    private int width = 0;
    private int height = 0;
    private float scaleFactor = 1.0f;

    public IconImageView(Context context) {
        super(context);
        setBackgroundColor(-1);
    }

    /**
     * Truncates toward zero: width 101 with factor 0.5 gives 50.
     */
    protected final int getScaledWidth() {
        return (int) (this.width * this.scaleFactor);
    }

    /**
     * Clears the view's image before recycling the held bitmap, and nulls the field so a second
     * call skips the recycle.
     */
    protected final void releaseBitmap() {
        clearAnimation();
        setImageBitmap(null);
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }

    protected final void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    protected final void setWidth(int width) {
        this.width = width;
    }

    protected final int getScaledHeight() {
        return (int) (this.height * this.scaleFactor);
    }

    protected final void setHeight(int height) {
        this.height = height;
    }
}
