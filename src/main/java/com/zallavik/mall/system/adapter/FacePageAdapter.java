/*
 * Feeds a JazzyViewPager from a list of ready-made page views instead of inflating pages.
 * instantiateItem attaches the view for a position to the container at child index 0 and hands the
 * view and its position to the pager's setObjectForPosition. It then returns the view as the page
 * key, and destroyItem detaches the same view by index. The list and the pager are kept by
 * reference, and every other override only calls the superclass.
 */
package com.zallavik.mall.system.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zallavik.mall.system.widget.face.JazzyViewPager;

import java.util.List;

/**
 * Each element of pages must be a View and serves as its own page key.
 */
public class FacePageAdapter extends PagerAdapter {  
	  
	/**
	 * Read on every getCount, instantiateItem and destroyItem call. A null list counts as zero
	 * pages.
	 */
	private List pages;  
	  
	public FacePageAdapter(List pages, JazzyViewPager viewPager){  
		this.pages = pages;  
		this.viewPager = viewPager;
	}  
	  
	/**
	 * Removes the view at this index, so pages must still hold it at that index when the pager
	 * destroys it. The container must be a ViewPager.
	 */
	@Override  
	public void destroyItem(View container, int position, Object object) {  
		((ViewPager) container).removeView((View) pages.get(position));  
	}  
	  
	/**
	 * PagerAdapter's ViewGroup overloads forward to the View overloads, so this reaches the
	 * removal above.
	 */
	@Override  
	public void destroyItem(ViewGroup container, int position, Object object) {  
		super.destroyItem(container, position, object);  
	}  
	  
	@Override  
	public void finishUpdate(View container) {  
		super.finishUpdate(container);  
	}  
	  
	@Override  
	public void finishUpdate(ViewGroup container) {  
		super.finishUpdate(container);  
	}  
	  
	@Override  
	public int getCount() {  
		return pages != null ? pages.size() : 0;  
	}  
	  
	@Override  
	public int getItemPosition(Object object) {  
		// This keeps the PagerAdapter default, which reports every page as unchanged. After the
		// list changes, notifyDataSetChanged therefore does not move or drop pages already shown.
		return super.getItemPosition(object);  
	}  
	  
	@Override  
	public CharSequence getPageTitle(int position) {  
		return super.getPageTitle(position);   
	}  
	  
	@Override  
	public float getPageWidth(int position) {  
		return super.getPageWidth(position);  
	}  
	  
	@Override  
	public Object instantiateItem(View container, int position) {  
		((ViewPager)container).addView((View)pages.get(position),0);
		// The pager gets the same object that is returned as the key, and it gets it on every
		// instantiation, so a page created again is registered again under its position.
		viewPager.setObjectForPosition(pages.get(position), position);
		return pages.get(position);  
	}  
	  
	/**
	 * Forwards to the View overload above, which adds the page at child index 0 and returns the
	 * view itself as the key.
	 */
	@Override  
	public Object instantiateItem(ViewGroup container, int position) {  
		return super.instantiateItem(container, position);  
	}  
	  
	/**
	 * An identity check is enough because instantiateItem returns the page view itself.
	 */
	@Override  
	public boolean isViewFromObject(View view, Object obj) {  
		return view == obj;  
	}  
	  
	@Override  
	public void notifyDataSetChanged() {  
		super.notifyDataSetChanged();  
	}  
	  
	@Override  
	public void restoreState(Parcelable state, ClassLoader loader) {  
		super.restoreState(state, loader);  
	}  
	  
	@Override  
	public Parcelable saveState() {  
		return super.saveState();  
	}  
	  
	@Override  
	public void setPrimaryItem(View container, int position, Object object) {  
		super.setPrimaryItem(container, position, object);  
	}  
	  
	@Override  
	public void setPrimaryItem(ViewGroup container, int position, Object object) {  
		super.setPrimaryItem(container, position, object);  
	}  
	  
	@Override  
	public void startUpdate(View container) {  
		super.startUpdate(container);  
	}  
	  
	@Override  
	public void startUpdate(ViewGroup container) {  
		super.startUpdate(container);  
	}  
	
	/**
	 * Set only by the constructor and read only by instantiateItem.
	 */
	private JazzyViewPager viewPager; 
}
