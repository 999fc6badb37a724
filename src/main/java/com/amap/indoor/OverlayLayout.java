/*
 * A horizontal-by-default LinearLayout that records its laid-out width and height and shifts
 * itself by offsetX and offsetY whenever its bounds change. A view that is invisible at layout
 * time is moved one pixel and set to GONE. The one-argument constructor registers the instance in
 * the static OverlayRenderer.layout, and reset clears it.
 */
package com.amap.indoor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OverlayLayout extends LinearLayout
{
    public float offsetX;
    public float offsetY;
    public int layoutWidth;
    public int layoutHeight;
    public float[] anchorPoint;
    LayoutListener listener;
    TextView textView;
    
    /**
     * Only this constructor adds the TextView and registers the instance, replacing any earlier
     * registration; the inflation constructor does neither.
     */
    public OverlayLayout(final Context context) {
        super(context);
        this.anchorPoint = new float[2];
        this.textView = new TextView(context);
        this.addView(this.textView);
        OverlayRenderer.layout = this;
    }
    
    public OverlayLayout(final Context context, final AttributeSet set) {
        super(context, set);
        this.anchorPoint = new float[2];
    }
    
    /**
     * Clears the static reference, whichever instance set it.
     */
    public static void reset() {
        OverlayRenderer.layout = null;
    }
    
    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.layoutWidth = right - left;
        this.layoutHeight = bottom - top;
        if (this.listener != null) {
            final LayoutListener listener = this.listener;
            final int width = this.layoutWidth;
            final int height = this.layoutHeight;
        }
        // An invisible layout is nudged 1 px and then removed from layout.
        if (this.getVisibility() == INVISIBLE) {
            this.offsetLeftAndRight(1);
            this.setVisibility(GONE);
        }
        // Offsets are truncated to whole pixels and applied only when the bounds changed, after
        // super.onLayout has placed the view.
        if (changed) {
            this.offsetLeftAndRight((int)this.offsetX);
            this.offsetTopAndBottom((int)this.offsetY);
        }
    }
    
    public interface LayoutListener
    {
    }
}
