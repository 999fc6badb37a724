/*
 * Backs a list of shops. The constructor decrypts each ShopInfo's name and URL into parallel
 * arrays that stay aligned with a filtered item list. getView then binds each row's name,
 * highlight and icons from those arrays plus the shop's type and flag fields. Rows whose
 * decryption throws are dropped, so names, urls and items always share indexes. indexOfName sets
 * selectedIndex, which getView uses to grey one row, and the click listeners built on each bind
 * receive this adapter and the row position. showNetworkErrorDialog shows a one-button alert that
 * DismissDialogListener closes.
 */
package com.zallavik.mall.system.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallavik.mall.system.R;
import com.zallavik.mall.system.data.model.ShopInfo;
import com.zallavik.mall.system.sort.NameComparator;
import com.zallavik.mall.system.util.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class LabelAdapter extends BaseAdapter {
	
	public interface  OnItemSelectListener {
		/**
		 * key is null for most row actions; the tuan icon passes "1", the same value as typeCodeTuan.
		 */
		void  onItemSelected(String title, String key);
	}
	
	// metodo de seleccion
	OnItemSelectListener listener;
	
	// Promotion type codes
	private final String typeCodeNone = "0";
	/**
	 * Compared against ShopInfo.shopFlag in getView: "1" shows the tuan icon, "2" the jian icon,
	 * "9" both, and any other value neither.
	 */
	private final String typeCodeTuan = "1";
	private final String typeCodeJian = "2";
	/** ALL */
	private final String typeCodeBoth = "9";

	
	// Label's TextSize
	private float textSize;
	// Selected Stores's name
	private String selectedName = "";
	// Selected ID 
	int selectedIndex = 0;
	Context context;
		
	/**
	 * Decrypted shop names, index-aligned with items and urls; getItem also returns these.
	 */
	String[] names;
	private String[] urls;
	/**
	 * Holds only the shops whose name and URL both decrypted, in sorted order.
	 */
	private List items;
	// Listener
	private View.OnClickListener rowClickListener;
	
	/**
	 * Sorts the caller's list in place with NameComparator before copying, so row order follows
	 * that comparator. A null list leaves names, urls and items null and getCount at 0.
	 */
	public LabelAdapter(Context mContext, List items) {
		this.context = mContext;
		if ( items != null) {
			this.items = new ArrayList();
			// Sort items
			Collections.sort(items, new NameComparator());
			// Both arrays are sized for every input item and trimmed afterwards to the number
			// kept.
			this.names = new String[items.size()];
			this.urls = new String[items.size()];
			
			for(int i = 0; i < items.size(); i++) {
				try {
					// Writing at this.items.size() rather than i keeps kept entries packed. With
					// three shops where the second throws, the first and third land at indexes 0
					// and 1, and a name written before a failing URL is overwritten by the next
					// shop.
					this.names[this.items.size()] = CommonUtils.decrypt(((ShopInfo)items.get(i)).shopName);
					this.urls[this.items.size()] = CommonUtils.decrypt(((ShopInfo)items.get(i)).shopUrl);
					this.items.add(items.get(i));
				} catch (Exception e) {
					// A failed shop is logged and skipped, and nothing is added to items.
					e.printStackTrace();
				}
			}
			// Trims both arrays to the kept count, for example from length 3 down to 2 in the case
			// above, so getCount matches items.
			this.names = Arrays.copyOf(this.names, this.items.size());
			this.urls = Arrays.copyOf(this.urls, this.items.size());
		}
		
		rowClickListener = new HighlightClickListener(this);
		
	}
	
	/** Stores's position to show */
	public final int indexOfName(String name) {
		// Returns 0 both for a match at row 0 and for no match; when nothing matches,
		// selectedIndex and selectedName are left unchanged.
		int result = 0;
		if ( names == null || TextUtils.isEmpty(name) ) {
			return result;
		}
		for (int i=0; i<names.length; i++) {
			// The comparison is exact, against the decrypted untrimmed name, and the first equal
			// entry wins.
			if ( names[i].equals(name)) {
				selectedIndex = i;
				result = selectedIndex;
				selectedName = names[i];
				return result;
			}
		}
		return result;
	}
	
	/** Set Default's text size */
	public final void setDefaultTextSize() {
		textSize = 15f;
	}
	
	/** Set listener */
	public final void setListener(OnItemSelectListener mListener) {
		this.listener = mListener;
	}
	
	/** Network's warning */
	protected final void showNetworkErrorDialog() {
		// The context must be able to host a dialog, such as an Activity; the single button closes
		// the dialog through DismissDialogListener.
		new AlertDialog.Builder(context).setTitle("提示").setMessage(
		"请检查您的网络!").setNegativeButton(
		"确     定", new DismissDialogListener(this)).create()
				.show();
	}
	

	/** Some methods for get data that is needed to show */
	@Override
	public final int getCount() {
		// The row count comes from names, which after trimming matches items; it is 0 when the
		// constructor got null.
		return names != null ? names.length : 0;
	}

	@Override
	public final Object getItem(int position) {
		// Returns the decrypted name string, not the ShopInfo.
		return names != null ? names[position] : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	

	@Override
	public final View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		// items, names and urls share indexes, so position reads the same shop from all three.
		ShopInfo theshop = (ShopInfo) items.get(position);
		String  shopname = (names[position]).trim();
		String  shopclass = ((ShopInfo)items.get(position)).shopType;
		String  shopurl  = (urls[position]).trim();
		String  promotion  = ((ShopInfo)items.get(position)).shopFlag;


		// New rows are inflated once and their views are cached in a ViewHolder tag. Recycled rows
		// reuse that holder, which is why every branch below sets both visibility and image
		// explicitly.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.label_listview_item, parent,
					false);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.TextViewLinearLayout);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			Paint p=holder.nameText.getPaint();
			// Caps the name width at the measured width of a fixed sample string in this
			// TextView's current paint, measured only when the row is inflated.
			holder.nameText.setMaxWidth((int) p.measureText("竹林诗句商品笼包就是我的把你好"));

			holder.guanImage = (ImageView) convertView.findViewById(R.id.imageType_guan);
			holder.canyinImage = (ImageView) convertView
					.findViewById(R.id.imageType_canyin);
			holder.dianyingImage = (ImageView) convertView
					.findViewById(R.id.imageType_dianying);
			holder.tuanImage = (ImageView) convertView.findViewById(R.id.imageType_tuan);
			holder.jianImage = (ImageView) convertView.findViewById(R.id.imageType_jian);
			holder.biImage = (ImageView) convertView.findViewById(R.id.imageType_bi);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nameText.setText(shopname);
		holder.nameText.setPadding(20, 0, 0, 0);
		
		// Highlight the selected row
		if (position == selectedIndex) {
			// Only the row whose position equals selectedIndex, set by indexOfName and 0 by
			// default, gets the grey background; every other row is reset to white.
			holder.layout.setBackgroundColor(context.getResources().getColor(R.color.gray_bg));
		} else {
			holder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		
		
		// Icon listeners are rebuilt on each bind so a recycled view carries the current position
		// rather than the one it was created for; the jian listener also gets the ShopInfo.
		holder.biImage.setOnClickListener(new LabelBrandClickListener(this, position));
		holder.jianImage.setOnClickListener(new LabelCampaignClickListener(this, position, theshop));
		holder.canyinImage.setOnClickListener(new LabelCanyinClickListener(this, position));
		holder.dianyingImage.setOnClickListener(new LabelDianyingClickListener(this, position));
		
		holder.guanImage.setOnClickListener(new LabelGuanClickListener(this, position));
		holder.tuanImage.setOnClickListener(new LabelTuanClickListener(this, position));
		
		// A name containing this marker text hides all six icons and skips the type, URL and flag
		// checks below.
		if (!TextUtils.isEmpty(shopname) && shopname.contains("银行")) {
			holder.guanImage.setVisibility(View.GONE);
			holder.canyinImage.setVisibility(View.GONE);
			holder.dianyingImage.setVisibility(View.GONE);
			holder.tuanImage.setVisibility(View.GONE);
			holder.jianImage.setVisibility(View.GONE);
			holder.biImage.setVisibility(View.GONE);
		} else {
			if (!TextUtils.isEmpty(shopclass)) {
				// The type text selects at most one of the canyin and dianying icons. The first
				// marker is checked first, so a type containing both markers shows only canyin.
				if (shopclass.contains("餐饮")) {
					holder.canyinImage.setImageResource(R.drawable.btn_canyin);
					holder.canyinImage.setVisibility(View.VISIBLE);
					holder.dianyingImage.setImageBitmap(null);
					holder.dianyingImage.setVisibility(View.GONE);
				} else if (shopclass.contains("电影")) {
					holder.dianyingImage.setImageResource(R.drawable.btn_dianying);
					holder.dianyingImage.setVisibility(View.VISIBLE);
					holder.canyinImage.setImageBitmap(null);
					holder.canyinImage.setVisibility(View.GONE);
				} else {
					holder.canyinImage.setImageBitmap(null);
					holder.canyinImage.setVisibility(View.GONE);
					holder.dianyingImage.setImageBitmap(null);
					holder.dianyingImage.setVisibility(View.GONE);
				}
			} else {
				holder.canyinImage.setImageBitmap(null);
				holder.canyinImage.setVisibility(View.GONE);
				holder.dianyingImage.setImageBitmap(null);
				holder.dianyingImage.setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(shopclass) && !shopclass.contains("电影")) {
				if (!TextUtils.isEmpty(shopurl)) {
					if (shopurl.contains("http://")) {
						holder.guanImage.setImageResource(R.drawable.btn_guan);
						holder.guanImage.setVisibility(View.VISIBLE);
						holder.biImage.setImageResource(R.drawable.btn_bi);
						holder.biImage.setVisibility(View.VISIBLE);
					} else if(shopurl.equalsIgnoreCase("T") || shopurl.equalsIgnoreCase("B")) {
						holder.biImage.setImageResource(R.drawable.btn_bi);
						holder.biImage.setVisibility(View.VISIBLE);
						holder.guanImage.setImageBitmap(null);
						holder.guanImage.setVisibility(View.GONE);
					} else {
						holder.biImage.setImageBitmap(null);
						holder.biImage.setVisibility(View.GONE);
						holder.guanImage.setImageBitmap(null);
						holder.guanImage.setVisibility(View.GONE);
					}
				} else {
					holder.biImage.setImageBitmap(null);
					holder.biImage.setVisibility(View.GONE);
					holder.guanImage.setImageBitmap(null);
					holder.guanImage.setVisibility(View.GONE);
				}
			} else {
				holder.biImage.setImageBitmap(null);
				holder.biImage.setVisibility(View.GONE);
				holder.guanImage.setImageBitmap(null);
				holder.guanImage.setVisibility(View.GONE);
			}
			
			// Flag "9" shows both promotion icons, while "0", an empty flag or any unlisted value
			// hides both.
			if (!TextUtils.isEmpty(promotion)) {
				if (promotion.equals(typeCodeTuan)) {
					holder.tuanImage.setImageResource(R.drawable.btn_tuan);
					holder.tuanImage.setVisibility(View.VISIBLE);
					holder.jianImage.setImageBitmap(null);
					holder.jianImage.setVisibility(View.GONE);
				} else if (promotion.equals(typeCodeJian)) {
					holder.jianImage.setImageResource(R.drawable.btn_jian);
					holder.jianImage.setVisibility(View.VISIBLE);
					holder.tuanImage.setImageBitmap(null);
					holder.tuanImage.setVisibility(View.GONE);
				} else if (promotion.equals(typeCodeBoth)) {
					holder.tuanImage.setImageResource(R.drawable.btn_tuan);
					holder.tuanImage.setVisibility(View.VISIBLE);
					holder.jianImage.setImageResource(R.drawable.btn_jian);
					holder.jianImage.setVisibility(View.VISIBLE);
				} else {
					holder.tuanImage.setImageBitmap(null);
					holder.tuanImage.setVisibility(View.GONE);
					holder.jianImage.setImageBitmap(null);
					holder.jianImage.setVisibility(View.GONE);
				}
			} else {
				holder.tuanImage.setImageBitmap(null);
				holder.tuanImage.setVisibility(View.GONE);
				holder.jianImage.setImageBitmap(null);
				holder.jianImage.setVisibility(View.GONE);
			}
		}
		// Set outside the marker check so rows with all icons hidden stay clickable; like the icon
		// listeners, it is rebuilt on each bind.
		holder.layout.setOnClickListener(new LabelRowClickListener(this, position));
		return convertView;
	}

	/**
	 * Cached child views of one inflated row, stored as the row's tag.
	 */
	private final class ViewHolder {
		public TextView nameText;
		public ImageView guanImage;
		public ImageView canyinImage;
		public ImageView dianyingImage;
		public ImageView tuanImage;
		public ImageView jianImage;
		public ImageView biImage;
		public RelativeLayout layout;
	}
}
