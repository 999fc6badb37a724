/*
 * Adds getPageRatio to the support-library pager adapter. It returns getPageWidth, so a subclass
 * that overrides getPageWidth changes both.
 */
package com.zallavik.mall.system.widget;

public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter
{
    public final float getPageRatio(int position){
        return getPageWidth(position);
    }

    @Override
    public float getPageWidth(int position){
        return super.getPageWidth(position);
    }
}
