/*
 * Callback pair for drawing onto a canvas and for learning a new width and height.
 */
package com.amap.indoor;

import android.graphics.Canvas;

public interface OverlayDrawer
{
    void onSizeChanged(final int width, final int height);
    
    void draw(final Canvas canvas);
}
