/*
 * Zooms the indoor map in, then makes the zoom-out button clickable again with its enabled
 * drawable; the zoom-in button itself is left unchanged.
 */
package com.zallavik.mall.system.melridex;

import android.view.View;

import com.zallavik.mall.system.R;

final class ZoomInListener implements View.OnClickListener {
    ZoomInListener( IndoorMapActivity activity) { this.activity = activity; }
    
    private final IndoorMapActivity activity;
    
    @Override
    public final void onClick(View v) {
        activity.mapView.ZoomIn();
        
        activity.zoomOutButton.setClickable(true);
        activity.zoomOutButton.setBackgroundResource(R.drawable.zoom_out_enable);
    }
    
}
