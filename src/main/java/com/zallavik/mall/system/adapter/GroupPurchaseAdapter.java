/*
 * Binds a list of GroupPurchaseItem to list rows in two layouts: a full deal row, and a shorter
 * coupon row shared by both coupon source types. getItemViewType picks the layout from sourceType.
 * getView inflates a row once, caches its views in a holder, and then fills the image, the source
 * icon and the texts. Null checks skip the views that the coupon layout lacks. Images load through
 * the shared ImageLoader with rounded corners and memory and disk caching, and a static listener
 * fades an image in only the first time its URL finishes loading.
 */
package com.zallavik.mall.system.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallavik.mall.system.R;
import com.zallavik.mall.system.imageUtil.SampledBitmapLoader;
import com.zallavik.mall.system.data.model.GroupPurchaseItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class GroupPurchaseAdapter extends BaseAdapter {
	
	/**
	 * In coupon rows name, currentPrice, shopPrice, discount and sold stay null, and getView's
	 * null checks rely on that.
	 */
	private final class GroupPurchaseViewHolder {
		public ImageView image;
		public ImageView sourceIcon;
		public TextView name;
		public TextView currentPrice;
		public TextView shopPrice;
		public TextView discount;
		public TextView title;
		public TextView sold;
	}
	
	/**
	 * items may be null, in which case getCount reports zero rows; the list itself is kept, not
	 * copied.
	 */
	public GroupPurchaseAdapter(Context context, String shopName, List items, ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		this.context = context;
		this.shopName = shopName;
		inflater = LayoutInflater.from(context);
		this.items = items;
		imageSizer = new SampledBitmapLoader(context, context.getResources().getDimensionPixelSize(R.dimen.groupPurchase_image_width),context.getResources().getDimensionPixelSize(R.dimen.groupPurchase_image_height));
		imageSizer.clearDirty();
		// The default image stands in while loading, for an empty URI and on failure; corners are
		// rounded with radius 20 and EXIF orientation is applied.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.build();
	}
	
	
	
	@Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
    	return items == null ? null : items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getViewTypeCount() {
    	// There are three types for two layouts; types 1 and 2 share the coupon layout, and every
    	// value getItemViewType returns lies in 0 to 2 as this count requires.
    	return 3;
    }

    @Override
    public final int getItemViewType(int position) {
        GroupPurchaseItem item = (GroupPurchaseItem) items.get(position);
        // Calling equals on the constant tolerates a null sourceType, which, like any other
        // unmatched value, falls to the default layout.
        if (typeCoupon.equals(item.sourceType)) {
            return viewTypeCoupons;
        } else if("coupons_xixik".equals(item.sourceType)){
        	return viewTypeCouponsXixik;
        }
        return viewTypeDefault;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
    	
        GroupPurchaseItem item = (GroupPurchaseItem) items.get(position);
        // The type only matters when a fresh row is inflated; a recycled convertView is reused
        // from its tag, on the assumption that it came from a row of the same type.
        int type = getItemViewType(position);
        GroupPurchaseViewHolder holder;

        if (convertView == null) {
        	holder = new GroupPurchaseViewHolder();
        	switch (type) {
        	case viewTypeDefault:
	            convertView = inflater.inflate(R.layout.grouppurchase_item, parent, false);
	            holder.image =  (ImageView) convertView.findViewById(R.id.imageview);
	            holder.sourceIcon = (ImageView) convertView.findViewById(R.id.image_source);
	            holder.name = (TextView) convertView.findViewById(R.id.name);
	            holder.currentPrice = (TextView) convertView.findViewById(R.id.currentPrice);
	            holder.shopPrice = (TextView) convertView.findViewById(R.id.shopPrice);
	            // Strike-through is set once at inflate time, and replacing the paint flags here
	            // keeps anti-aliasing on.
	            holder.shopPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	            holder.discount = (TextView) convertView.findViewById(R.id.discount);
	            holder.title = (TextView) convertView.findViewById(R.id.title);
	            holder.sold = (TextView) convertView.findViewById(R.id.sold);
	            break;
        	case viewTypeCoupons:
        	// Falls through, so both coupon types get the same layout and holder fields.
        	case viewTypeCouponsXixik:
	            convertView = inflater.inflate(R.layout.youhui_item, parent, false);
	            holder.image =  (ImageView) convertView.findViewById(R.id.imageview);
	            holder.sourceIcon = (ImageView) convertView.findViewById(R.id.image_source);
	            holder.title = (TextView) convertView.findViewById(R.id.title);
	            break;
            }
            convertView.setTag(holder);
        } else {
            holder = (GroupPurchaseViewHolder) convertView.getTag();
        }
        
        // An empty URL skips the load call; a recycled row then drops its pending load and shows
        // the default image.
        if(!TextUtils.isEmpty(item.picUrl)){
        	imageLoader.displayImage(item.picUrl, holder.image, displayOptions, loadingListener);
        } else {
        	imageLoader.cancelDisplayTask(holder.image);
        	holder.image.setImageResource(R.drawable.default_image);
        }
        
		if (holder.sourceIcon != null) {
			String source = item.source;
			// Cleared first, so a recycled row whose source is empty or unmatched shows no
			// leftover icon.
			holder.sourceIcon.setImageDrawable(null);
			if (!TextUtils.isEmpty(source)) {
				// Sources match case-insensitively, and an unknown source shows no icon.
				if (source.equalsIgnoreCase("meituan")) {
					holder.sourceIcon.setImageResource(R.drawable.meituanwang_left);
				} else if (source.equalsIgnoreCase("dianping")) {
					holder.sourceIcon.setImageResource(R.drawable.dazhongdianping_left);
				} else if (source.equalsIgnoreCase("55tuan")) {
					holder.sourceIcon.setImageResource(R.drawable.wowotuan_left);
				} else if (source.equalsIgnoreCase("lashou")) {
					holder.sourceIcon.setImageResource(R.drawable.lashouwang_left);
				} else if (source.equalsIgnoreCase("nuomi")) {
					holder.sourceIcon.setImageResource(R.drawable.nuomiwang_left);
				}
			}
		}
		
		if(holder.name != null){
			// Every row shows the same shop name, the one passed to the constructor.
			holder.name.setText(this.shopName);
		}
        if(holder.currentPrice != null){
        	// The label from the string resource is followed directly by the price, with no
        	// separator added.
        	holder.currentPrice.setText(context.getResources().getString(R.string.currentPrice) + item.currentPrice);
		}
		
		if(holder.shopPrice != null){
			holder.shopPrice.setText(item.shopPrice);
		}
		if(holder.discount != null){
			holder.discount.setText(item.discount);
		}
        // title exists in both layouts, so it is not null-checked; firstTitle "A" with secTitle
        // "B" shows "A B".
        if(TextUtils.isEmpty(item.secTitle)){
        	holder.title.setText(item.firstTitle);
        } else {
        	holder.title.setText(item.firstTitle+" "+item.secTitle);
        }
        if(holder.sold != null){
        	// An empty sold value clears the text, so a recycled row does not keep another item's
        	// count.
        	if(!TextUtils.isEmpty(item.sold)){
        		holder.sold.setText(item.sold+context.getResources().getString(R.string.sold));
        	} else {
        		holder.sold.setText("");
        	}
        }

        	
        return convertView;
    }
    
    private SampledBitmapLoader imageSizer;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private Context context;
    private LayoutInflater inflater;
    private List items;
    private String shopName = "";
    
    /**
     * Compared against each item's sourceType to choose the coupon layout.
     */
    private final String typeCoupon = "coupons"; 
    private final String typeGroupon = "groupon"; 
    /**
     * These are the view type ids, which must stay within the range set by getViewTypeCount.
     */
    private final int viewTypeDefault = 0, viewTypeCoupons = 1, viewTypeCouponsXixik = 2;
    

	/**
	 * Each adapter has its own listener object, but the URL list it checks is static and shared by
	 * all of them.
	 */
	private ImageLoadingListener loadingListener = new GroupFadeInListener();
	
    private static final class GroupFadeInListener extends SimpleImageLoadingListener {
    	
		/**
		 * Synchronized because load callbacks may touch it from more than one instance; the list
		 * grows with every new URL, and nothing here removes entries.
		 */
		static final List loadedUrls = Collections.synchronizedList(new LinkedList());

		@Override
		public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only a URL's first completed load fades in over 500 ms; later loads of the same
				// URL, such as a row scrolled back into view, appear without animation. The check
				// is a linear scan of the list.
				boolean isFirstDisplay = !loadedUrls.contains(imageUri);
				if (isFirstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUrls.add(imageUri);
				}
			}
		}
	}
}
