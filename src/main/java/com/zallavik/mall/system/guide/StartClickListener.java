/*
 * Handles the guide's start button. It records a flag in the activity's preferences, opens
 * LocationFragmentActivity, and finishes the guide so it is not left on the back stack.
 */
package com.zallavik.mall.system.guide;

import android.content.Intent;
import android.view.View;

import com.zallavik.mall.system.ui.LocationFragmentActivity;

final class StartClickListener
    implements android.view.View.OnClickListener
{

    final LogoGuideActivity activity;

    StartClickListener(LogoGuideActivity guideactivity)
    {
        activity = guideactivity;
    }

    @Override
    public final void onClick(View v)
    {
        activity.preferences.setLogoAnimation();
        Intent startactivity = new Intent();
        startactivity.setClass(activity, LocationFragmentActivity.class);
        activity.startActivity(startactivity);
        activity.finish();
    }
}
