/*
 * Shows one page of an emoticon grid. The constructor copies the values of the application's emoji
 * map into a list, and each page then shows facePageSize cells of that list, starting at page
 * times facePageSize, plus a delete key in the last cell. getView and getItem use the same index
 * arithmetic, so both map a cell position to the same emoticon.
 */
package com.zallavik.mall.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zallavik.mall.system.MallApp;
import com.zallavik.mall.system.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FaceGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Zero-based page number: page 0 starts at the first emoticon in the list.
	 */
	private int page = 0;
	private Context context;
	private Map emojiMap;
	/**
	 * Drawable resource ids in the map's entry-set iteration order; getView casts each one to
	 * Integer.
	 */
	private List emoticons = new ArrayList();
	
	public FaceGridAdapter(Context context, int page) {
		inflater = LayoutInflater.from(context);
		this.page = page;
		this.context = context;
		emojiMap = ((MallApp) context.getApplicationContext()).getEmojiMap();
		loadEmoticons();
	}
	
	/**
	 * Keeps only the values and drops the keys, so which emoticon lands in which cell depends
	 * entirely on the map's iteration order.
	 */
	private void loadEmoticons(){
		Set entries = emojiMap.entrySet();
		for (Iterator it = entries.iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			emoticons.add(entry.getValue());
		}
	}
	
	@Override
	public final int getCount() {
		// One cell per emoticon slot plus one extra cell, the delete key, at position
		// facePageSize.
		return MallApp.facePageSize + 1;
	}

	@Override
	public final Object getItem(int position) {
		// The same cell as getView shows: none for the delete key or past the last emoticon.
		int index = MallApp.facePageSize * page + position;
		return position < MallApp.facePageSize && index < emoticons.size() ? emoticons.get(index) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		FaceViewHolder holder;
		if (convertView == null) {
			holder = new FaceViewHolder();
			convertView = inflater.inflate(R.layout.face, null, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.face_iv);
			convertView.setTag(holder);
		} else {
			holder = (FaceViewHolder) convertView.getTag();
		}
		
		// The last cell is the delete key; clearing its background keeps it from showing a
		// background left on a recycled cell.
		if(position == MallApp.facePageSize){
			holder.icon.setImageResource(R.drawable.emotion_del_selector);
			holder.icon.setBackgroundDrawable(null);
		} else {
			// For example, if facePageSize were 20, page 1 and position 3 give index 23.
			int index = MallApp.facePageSize * page + position;
			if(index < 91){
				holder.icon.setImageResource((Integer) emoticons.get(index));
			} else {
				// Clearing the image stops a recycled cell from still showing the emoticon it held
				// before.
				holder.icon.setImageDrawable(null);
			}
		}
		
		return convertView;
	}

	public static final class FaceViewHolder {
		ImageView icon;
	}
}
