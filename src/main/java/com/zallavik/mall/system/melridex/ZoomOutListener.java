/*
 * Zooms the indoor map out, then makes the zoom-in button clickable again with its enabled
 * drawable; the zoom-out button itself is left unchanged.
 */
package com.zallavik.mall.system.melridex;

import android.view.View;

import com.zallavik.mall.system.R;

final class ZoomOutListener implements View.OnClickListener {
    ZoomOutListener( final IndoorMapActivity activity) { this.activity = activity; }
    
    private final IndoorMapActivity activity;
    
    @Override
    public final void onClick(View v) {
        activity.mapView.ZoomOut();
        
        activity.zoomInButton.setClickable(true);
        activity.zoomInButton.setBackgroundResource(R.drawable.zoom_in_enable);
    }
}
