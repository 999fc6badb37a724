/*
 * Feeds the guide activity's list of page views to a ViewPager. Each position adds or removes the
 * view at that index in the activity's list, and that same view serves as the page's key.
 */
package com.zallavik.mall.system.guide;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

final class GuidePagerAdapter extends PagerAdapter
{

    final LogoGuideActivity activity;

    GuidePagerAdapter(LogoGuideActivity guideactivity)
    {
        activity = guideactivity;
    }

    @Override
    public final void destroyItem(View container, int position, Object object)
    {
        ((ViewPager) container).removeView((View) activity.guidePages.get(position));

    }

    @Override
    public final int getCount()
    {
        return activity.guidePages.size();
    }

    @Override
    public final Object instantiateItem(View container, int position)
    {
        ((ViewPager) container).addView((View) activity.guidePages.get(position));
        return activity.guidePages.get(position);

    }

    @Override
    public final boolean isViewFromObject(View view, Object object)
    {
        // Comparing by identity works because instantiateItem returns the exact view it just
        // added.
        return view == object;
    }

}
