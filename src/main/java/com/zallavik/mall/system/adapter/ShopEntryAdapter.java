/*
 * Turns a flat list of ShopInfo shops into a sectioned list for a PinnedSectionListView: one
 * header row per distinct shopFloor, followed by that floor's shops. getView draws headers as
 * plain labels, and draws shop rows with a name, a highlight for selectedPosition and category,
 * coupon and promotion icons chosen from shopType, shopUrl and shopFlag. The icons and the row get
 * small click listeners that share this adapter's package-private fields: each writes
 * selectedPosition, calls notifyDataSetChanged to repaint, then reads entries, listener or
 * context.
 */
package com.zallavik.mall.system.adapter;

import android.app.AlertDialog;
import android.content.Context;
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
import com.zallavik.mall.system.util.DebugLog;
import com.zallavik.mall.system.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 品牌adapter
 */
public final class ShopEntryAdapter extends BaseAdapter implements
		PinnedSectionListView.SectionAdapter {

	Context context;
	/**
	 * Flattened rows built by the constructor, headers (viewType 1) and shops (viewType 0); the
	 * click listeners index it with selectedPosition.
	 */
	List entries;

	OnBrandSelectedListener listener;
	private String promotionType;
	/**
	 * Values of shopFlag that getView checks: "1" shows the tuan icon, "2" the jian icon, "9"
	 * both; any other value, "0" included, hides both.
	 */
	private final String typeCodeNone = "0";
	private final String typeCodeTuan = "1";
	private final String typeCodeJian = "2";
	private final String typeCodeBoth = "9";
	/**
	 * Index into entries, headers included, of the row drawn with the gray background. Index 0 is
	 * a header whenever entries is non-empty, so at first no shop row is highlighted.
	 */
	int selectedPosition = 0;
	/**
	 * 品牌条目被点击时回调
	 * 
	 */
	public interface OnBrandSelectedListener {
		/**
		 * Row taps pass a null promotion type; taps on the tuan icon pass "1".
		 */
		public void onEntrySelected(String selectedBrand,
				String selectedPromotionType);
	}

	public ShopEntryAdapter(Context context, List listShopEntries,
			String promotionType) {
		this.context = context;
		this.promotionType = promotionType;
		// The caller's list itself is not kept; entries is a new list, though it holds the
		// caller's ShopInfo objects, whose viewType is overwritten below.
		this.entries = new ArrayList();
		List<String> listTitle = new ArrayList<String>();
		// 筛选分类种类
		for (int i = 0; i < listShopEntries.size(); i++) {
			if (!listTitle
					.contains(((ShopInfo) listShopEntries.get(i)).shopFloor))
				listTitle.add(((ShopInfo) listShopEntries.get(i)).shopFloor);
		}

		// 每个分类先放一个标题条目，再放该分类下的条目
		for (int j = 0; j < listTitle.size(); j++) {
			// A new ShopInfo carrying the floor as its name serves as the header row; continuing
			// the example, entries becomes F1, A, C, F2, B, with each floor's shops in input
			// order.
			ShopInfo mShopInfo = new ShopInfo();
			mShopInfo.shopName = listTitle.get(j);
			mShopInfo.viewType = 1;
			entries.add(mShopInfo);
			for (int k = 0; k < listShopEntries.size(); k++) {
				if (listTitle.get(j)
						.equals(((ShopInfo) listShopEntries.get(k)).shopFloor)) {
					ShopInfo mShopInfo2 = (ShopInfo) listShopEntries.get(k);
					mShopInfo2.viewType = 0;
					entries.add(mShopInfo2);
				}
			}
		}
		DebugLog.log();
	}

	/**
	 * 从数据集中获取一个品牌条目.
	 * 
	 * @see #getItem(int)
	 */
	private ShopInfo getEntry(int position) {
		return (ShopInfo) entries.get(position);
	}

	/**
	 * 品牌条目的viewholder
	 * 
	 */
	private final class ShopViewHolder {
		public RelativeLayout container;
		public TextView nameView;
		public ImageView guanImage;
		public ImageView canyinImage;
		public ImageView dianyingImage;
		public ImageView tuanImage;
		public ImageView jianImage;
		public ImageView biImage;
	}

	/**
	 * Shown by CampaignClickListener when no network is available; its single button only closes
	 * the dialog.
	 */
	protected final void showNetworkError() {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("请检查您的网络!")
				.setNegativeButton("确     定",
						new DismissClickListener(this)).create().show();
	}

	/**
	 * 在用户点击每个分类时调用.
	 * 
	 * @param listener
	 *            the listener to set
	 */
	public final void setOnBrandSelectedListener(
			OnBrandSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount() {
		return entries != null ? entries.size() : 0;
	}

	@Override
	public final boolean isSection(int viewType) {
		// Tells the PinnedSectionListView which view type is a header: viewType 1, as set on the
		// floor rows the constructor creates.
		return viewType == 1;
	}

	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final Object getItem(int position) {
		return getEntry(position);
	}

	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * @see android.widget.BaseAdapter#getViewTypeCount()
	 */
	@Override
	public final int getViewTypeCount() {
		// Two types match the viewType values 0 and 1 stored in entries, so a recycled convertView
		// has the layout and holder of its own type.
		return 2;
	}

	@Override
	public final int getItemViewType(int position) {
		return getEntry(position).viewType;
	}

	/**
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		final int itemViewType = getItemViewType(position);
		RelativeLayout container = null;
		TextView nameView = null;
		ImageView guanImage = null;
		ImageView canyinImage = null;
		ImageView dianyingImage = null;
		ImageView tuanImage = null;
		ImageView jianImage = null;
		ImageView biImage = null;
		View view = null;
		ShopViewHolder holder = null;

		ShopInfo entry = (ShopInfo) entries.get(position);

		// Shop rows show the trimmed name. Headers show entry.shopName untrimmed.
		final String name = entry.shopName.trim();
		final String type = entry.shopType;
		// shopUrl serves as the coupon code: trimmed, or empty when shopUrl is null or empty.
		String couponCode = "";
		if (!TextUtils.isEmpty(entry.shopUrl))
			couponCode = entry.shopUrl.trim();
		final String promotionCode = entry.shopFlag;
		// Header holders fill only nameView; shop holders fill every icon field, which the type-0
		// branch below relies on.
		if (convertView == null) {
			holder = new ShopViewHolder();
			switch (itemViewType) {

			case 0:
				view = LayoutInflater.from(context).inflate(
						R.layout.label_listview_item, parent, false);
				holder.container = (RelativeLayout) view
						.findViewById(R.id.TextViewLinearLayout);
				holder.nameView = (TextView) view.findViewById(R.id.name);
				holder.guanImage = (ImageView) view
						.findViewById(R.id.imageType_guan);
				holder.canyinImage = (ImageView) view
						.findViewById(R.id.imageType_canyin);
				holder.dianyingImage = (ImageView) view
						.findViewById(R.id.imageType_dianying);
				holder.tuanImage = (ImageView) view
						.findViewById(R.id.imageType_tuan);
				holder.jianImage = (ImageView) view
						.findViewById(R.id.imageType_jian);
				holder.biImage = (ImageView) view
						.findViewById(R.id.imageType_bi);
				view.setTag(holder);
				break;
			case 1:
				view = LayoutInflater.from(context).inflate(
						R.layout.label_selection_item, parent, false);
				holder.nameView = (TextView) view.findViewById(R.id.name);
				view.setTag(holder);
				break;
			default:
			}
		} else {
			view = convertView;
			holder = (ShopViewHolder) view.getTag();
		}
		switch (itemViewType) {

		case 0:
			container = holder.container;
			nameView = holder.nameView;
			nameView.setText(name);
			nameView.setPadding(20, 0, 0, 0);
			if (position == selectedPosition) {
				container.setBackgroundColor(context.getResources().getColor(
						R.color.gray_bg));
			} else {
				container.setBackgroundColor(context.getResources().getColor(
						R.color.white));
			}

			biImage = holder.biImage;
			jianImage = holder.jianImage;
			canyinImage = holder.canyinImage;
			dianyingImage = holder.dianyingImage;
			guanImage = holder.guanImage;
			tuanImage = holder.tuanImage;
			// Listeners are created on each bind because a recycled row may now show a different
			// position; each one captures the current position.
			biImage.setOnClickListener(new BrandClickListener(this, position));
			jianImage.setOnClickListener(new CampaignClickListener(this,
					position, entry));
			canyinImage.setOnClickListener(new CanyinClickListener(this, position));
			dianyingImage.setOnClickListener(new DianyingClickListener(this, position));
			guanImage.setOnClickListener(new GuanClickListener(this, position));
			tuanImage.setOnClickListener(new TuanClickListener(this, position));

			if (TextUtils.isEmpty(name) || !(name.contains("银行"))) {// 如果是银行就不显示icon
				// Food and movie icons exclude each other: a shopType containing 餐饮 shows canyin,
				// otherwise one containing 电影 shows dianying, otherwise neither.
				if (!TextUtils.isEmpty(type) && (type.contains("餐饮"))) {
					canyinImage.setImageResource(R.drawable.btn_canyin);
					canyinImage.setVisibility(View.VISIBLE);
					dianyingImage.setImageBitmap(null);
					dianyingImage.setVisibility(View.GONE);
				} else if (!TextUtils.isEmpty(type) && type.contains("电影")) {
					dianyingImage.setImageResource(R.drawable.btn_dianying);
					dianyingImage.setVisibility(View.VISIBLE);
					canyinImage.setImageBitmap(null);
					canyinImage.setVisibility(View.GONE);
				} else {
					canyinImage.setImageBitmap(null);
					canyinImage.setVisibility(View.GONE);
					dianyingImage.setImageBitmap(null);
					dianyingImage.setVisibility(View.GONE);
				}

				if (TextUtils.isEmpty(type) || (type.contains("电影"))) {
					biImage.setImageBitmap(null);
					biImage.setVisibility(View.GONE);
					guanImage.setImageBitmap(null);
					guanImage.setVisibility(View.GONE);
				} else { // 冠或者币，币图像
					if (TextUtils.isEmpty(couponCode)) {
						biImage.setImageBitmap(null);
						biImage.setVisibility(View.GONE);
						guanImage.setImageBitmap(null);
						guanImage.setVisibility(View.GONE);
					} else {
						if (couponCode.contains("http://")) {
							guanImage.setImageResource(R.drawable.btn_guan);
							guanImage.setVisibility(View.VISIBLE);
							biImage.setImageResource(R.drawable.btn_bi);
							biImage.setVisibility(View.VISIBLE);
						} else if (couponCode.equalsIgnoreCase("T")
								|| couponCode.equalsIgnoreCase("B")) {
							biImage.setImageResource(R.drawable.btn_bi);
							biImage.setVisibility(View.VISIBLE);
							guanImage.setImageBitmap(null);
							guanImage.setVisibility(View.GONE);
						} else {
							biImage.setImageBitmap(null);
							biImage.setVisibility(View.GONE);
							guanImage.setImageBitmap(null);
							guanImage.setVisibility(View.GONE);
						}
					}
				}

				// Every branch sets both icons' image and visibility, because a recycled row keeps
				// whatever the previous position set.
				if (!TextUtils.isEmpty(promotionCode)) {
					if (promotionCode.equals(typeCodeTuan)) {// "Tuan"
						tuanImage.setImageResource(R.drawable.btn_tuan);
						tuanImage.setVisibility(View.VISIBLE);
						jianImage.setImageBitmap(null);
						jianImage.setVisibility(View.GONE);
					} else if (promotionCode.equals(typeCodeJian)) {// "JIAN"
						jianImage.setImageResource(R.drawable.btn_jian);
						jianImage.setVisibility(View.VISIBLE);
						tuanImage.setImageBitmap(null);
						tuanImage.setVisibility(View.GONE);
					} else if (promotionCode.equals(typeCodeBoth)) {// "Both"
						tuanImage.setImageResource(R.drawable.btn_tuan);
						tuanImage.setVisibility(View.VISIBLE);
						jianImage.setImageResource(R.drawable.btn_jian);
						jianImage.setVisibility(View.VISIBLE);
					} else {
						tuanImage.setImageBitmap(null);
						tuanImage.setVisibility(View.GONE);
						jianImage.setImageBitmap(null);
						jianImage.setVisibility(View.GONE);
					}
				} else {
					tuanImage.setImageBitmap(null);
					tuanImage.setVisibility(View.GONE);
					jianImage.setImageBitmap(null);
					jianImage.setVisibility(View.GONE);
				}

			} else {
				// A name containing 银行 hides all six icons but leaves their images in place; the
				// next non-bank bind resets each one.
				guanImage.setVisibility(View.GONE);
				canyinImage.setVisibility(View.GONE);
				dianyingImage.setVisibility(View.GONE);
				tuanImage.setVisibility(View.GONE);
				jianImage.setVisibility(View.GONE);
				biImage.setVisibility(View.GONE);
			}
			// Tapping the row itself selects it and notifies the listener with no promotion type.
			container.setOnClickListener(new RowClickListener(this, position));
			break;
		case 1:
			// Header rows get no click listener and no highlight.
			holder.nameView.setText(entry.shopName);
			break;
		default:
		}
		return view;
	}
}
