/*
 * Binds a list of KfcItem to rows of a single layout, caching each row's views in a holder set as
 * the row's tag. getView starts an image load through the shared ImageLoader, which has rounded
 * corners and memory and disk caching, or shows the default image when the URL is empty. It then
 * fills the price, title and period texts. A static listener fades an image in only the first time
 * its URL completes loading, across all instances.
 */
package com.zallavik.mall.system.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallavik.mall.system.R;
import com.zallavik.mall.system.data.model.KfcItem;
import com.zallavik.mall.system.util.DebugLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * In each KfcItem, title is the title, titlePictureUrl the image URL, price the price and period
 * the period.
 */
public final class KfcAdapter extends BaseAdapter {
	
	private final class KfcViewHolder {
		public TextView price;
		public TextView title;
		public TextView period;
		public ImageView image;
	}
	
	/**
	 * items may be null, and getCount then reports zero rows; getView assumes a valid position in
	 * a non-null list.
	 */
	public KfcAdapter(Context context, List items, ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
		// The default image covers loading, an empty URI and failure; corners are rounded with
		// radius 20.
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
		DebugLog.trace();
        return items != null ? items.size() : 0;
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
    public final View getView(int position, View convertView, ViewGroup parent) {
    	
        KfcItem item = (KfcItem) items.get(position);
        KfcViewHolder holder;

        if (convertView == null) {
        	holder = new KfcViewHolder();
            convertView = inflater.inflate(R.layout.kfc_item, parent, false);
            // The image view is found under the id titlePictureUrl in the kfc_item layout.
            holder.image = (ImageView) convertView.findViewById(R.id.titlePictureUrl);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.period = (TextView) convertView.findViewById(R.id.period);
            convertView.setTag(holder);
        } else {
            holder = (KfcViewHolder) convertView.getTag();
        }
        
        // An empty image URL skips the load call; a recycled row then drops its pending load and
        // shows the default image.
        if(!TextUtils.isEmpty(item.titlePictureUrl)){
        	imageLoader.displayImage(item.titlePictureUrl, holder.image, displayOptions, loadingListener);
        } else {
        	imageLoader.cancelDisplayTask(holder.image);
        	holder.image.setImageResource(R.drawable.default_image);
        }
        // The price is appended to a fullwidth yen sign, so a price of 25 shows as ￥25.
        holder.price.setText("￥"+item.price);
    	holder.title.setText(item.title);
    	holder.period.setText(item.period);
        	
        return convertView;
    }
    
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private Context context;
    private LayoutInflater inflater;
    private List items;

	/**
	 * Each adapter has its own listener, but the record of URLs already shown is shared through a
	 * static list.
	 */
	private ImageLoadingListener loadingListener = new KfcFadeInListener();
	
    private static final class KfcFadeInListener extends SimpleImageLoadingListener {
    	
		/**
		 * Synchronized because load callbacks from any instance may use it; it only grows, one
		 * entry per distinct URL loaded.
		 */
		static final List loadedUrls = Collections.synchronizedList(new LinkedList());

		@Override
		public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only a URL's first completed load fades in over 500 ms, and repeat loads appear
				// at once; the lookup scans the whole list.
				boolean isFirstDisplay = !loadedUrls.contains(imageUri);
				if (isFirstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUrls.add(imageUri);
				}
			}
		}
	}


}
