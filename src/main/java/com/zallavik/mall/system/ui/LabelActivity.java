/*
 * Shows the shops of one category label for a market as a pinned-section list. onCreate reads
 * labelType, parentId and cityCode from the intent, loads the matching shops through
 * MallRepository, and hands them to groupShops, which decrypts names and URLs and reorders the
 * list by floor. The title bar takes a color chosen by label. openShopTarget picks a target screen
 * from a type code, and when none applies it posts a message to handler; LoadShopsTask also
 * reports through handler.
 */
package com.zallavik.mall.system.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallavik.mall.system.R;
import com.zallavik.mall.system.adapter.ShopEntryAdapter;
import com.zallavik.mall.system.data.MallRepository;
import com.zallavik.mall.system.data.model.MarketInfo;
import com.zallavik.mall.system.data.model.ShopInfo;
import com.zallavik.mall.system.sort.BrandComparator;
import com.zallavik.mall.system.util.CommonUtils;
import com.zallavik.mall.system.widget.PinnedSectionListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LabelActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout titleBar;
	private Button backButton;
	private TextView titleView;
	PinnedSectionListView shopListView;

	ShopEntryAdapter shopAdapter;
	List<ShopInfo> shops;
	String parentId;
	String labelType;
	MarketInfo market;

	MallRepository dataRepository;

	/**
	 * These are the codes the handler receives: openShopTarget sends msgFallback when no target
	 * screen applies, and LoadShopsTask sends msgLoaded when it finishes.
	 */
	private final int msgFallback = 1;
	private final int msgLoaded = 2;

	Handler handler = new LabelHandler(this);

	/**
	 * Decrypts each shop's name and URL in place, then orders the list with floors starting with B
	 * first, then LG, then all others in their input order. Each of the two groups is sorted with
	 * BrandComparator before it goes to the front, and inserting LG first and B second at index 0
	 * is what puts B ahead of LG. Example: floors [2F, LG1, B1, 1F] become [B1, LG1, 2F, 1F].
	 */
	private List groupShops(final List shops) {
		List shopList = new ArrayList();
		final List brands = new ArrayList();
		List groups = new ArrayList();

		for (int i = 0; i < shops.size(); i++) {
			ShopInfo shopInfo = (ShopInfo) shops.get(i);
			try {
				// This reads the entry at the same index from the shops field. onCreate passes
				// that field itself, so both names refer to the same list.
				shopInfo = (ShopInfo) this.shops.get(i);
				shopInfo.shopName = CommonUtils.decrypt(shopInfo.shopName);
				shopInfo.shopUrl = CommonUtils.decrypt(shopInfo.shopUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A floor starting with B never reaches the LG test, so the order of these checks
			// decides the group.
			if (shopInfo.shopFloor.startsWith("B")) {
				brands.add(shopInfo);
			} else if (shopInfo.shopFloor.startsWith("LG")) {
				groups.add(shopInfo);
			} else {
				shopList.add(shopInfo);
			}
		}

		if (groups.size() > 0) {
			Collections.sort(groups, new BrandComparator());
			shopList.addAll(0, groups);
		}

		if (brands.size() > 0) {
			Collections.sort(brands, new BrandComparator());
			shopList.addAll(0, brands);
		}

		return shopList;
	}

	// 按类型跳转: T 天猫搜索, C 团购, B 比价, 其他非空且非 X 的值作为网址打开, 否则发送消息
	static void openShopTarget(LabelActivity activity, String type, String keyword, ShopInfo shopInfo)
			throws UnsupportedEncodingException {
		// type must be non-null, because equals is called on it before the isEmpty check below. An
		// empty type or X falls through to the message branch.
		if (type.equals("T")) {
			Intent intent = new Intent();
			// The keyword is URL-encoded as GB2312, and that encoding step is where the declared
			// UnsupportedEncodingException can come from.
			intent.putExtra("url", "http://s.m.tmall.com/search.htm?q=" + URLEncoder.encode(keyword, "GB2312"));
			intent.putExtra("brand", keyword);
			intent.setClass(activity, WebviewActivity.class);
			activity.startActivity(intent);
		} else if (type.equals("C")) {
			Intent intent = new Intent();
			intent.setClass(activity, GroupPurchaseActivity.class);
			intent.putExtra("keyPoint", keyword);
			// The market is looked up by parentId only on first use. It is then cached on the
			// activity for later selections.
			if (activity.market == null) {
				activity.market = activity.dataRepository.getMarket(activity.parentId);
			}
			intent.putExtra("cityCode", activity.market.marketCityCode);
			intent.putExtra("marketName", activity.market.marketName);
			intent.putExtra("shop_type", shopInfo.shopType);
			activity.startActivity(intent);
		} else if (type.equals("B")) {
			Intent intent = new Intent();
			intent.putExtra("brand", keyword);
			intent.setClass(activity, CompareCostSearchActivity.class);
			activity.startActivity(intent);
		} else if (!TextUtils.isEmpty(type) && !type.equals("X")) {
			Intent intent = new Intent();
			intent.putExtra("url", type);
			intent.putExtra("isTmallType", true);
			intent.putExtra("brand", keyword);
			intent.setClass(activity, WebviewActivity.class);
			activity.startActivity(intent);
		} else {
			// No screen is started on this path; the handler decides what happens.
			Message msg = activity.handler.obtainMessage(activity.msgFallback);
			activity.handler.sendMessage(msg);
		}
	}

	ShopEntryAdapter.OnBrandSelectedListener itemClickListener = new LabelItemClickListener(this);

	private final class LoadShopsTask extends AsyncTask {
		@Override
		protected final Object doInBackground(Object... params) {
			// Returning null means onPostExecute sends msgLoaded without an obj attached.
			return null;
		}

		@Override
		protected final void onPostExecute(Object result) {
			List shops = (List) result;
			super.onPostExecute(shops);
			// The result goes through the handler rather than being handled inline, so it is
			// processed after this callback returns.
			Message msg = handler.obtainMessage(msgLoaded);
			if (shops != null) {
				msg.obj = shops;
			}
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				this.finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_label);

		labelType = getIntent().getStringExtra("labelType");
		parentId = getIntent().getStringExtra("parentId");
		String cityCode = getIntent().getStringExtra("cityCode");
		// Without a city code no repository can be built, so the screen closes at once.
		if (TextUtils.isEmpty(cityCode)) {
			finish();
			return;
		}

		dataRepository = new MallRepository(this, cityCode);
		shops = dataRepository.getShopsByCategory(parentId, labelType);

		// A null result from the repository closes the screen, while an empty list still shows it.
		if (shops != null) {
			shops = groupShops(shops);
			titleView = (TextView) findViewById(R.id.title);
			titleView.setText(labelType);
			backButton = (Button) findViewById(R.id.back);
			backButton.setOnClickListener(this);

			shopListView = (PinnedSectionListView) findViewById(R.id.shop_listView);
			shopListView.setBackgroundColor(LabelActivity.this.getResources().getColor(R.color.label_selection_bg));
			titleBar = (RelativeLayout) findViewById(R.id.titlebar);
			// Labels other than these five keep the title bar color from the layout.
			if("美食".equals(labelType)){
				titleBar.setBackgroundColor(getResources().getColor(R.color.label_food_normal));
			}else if("电影".equals(labelType)){
				titleBar.setBackgroundColor(getResources().getColor(R.color.label_movie_normal));
			}else if("休闲".equals(labelType)){
				titleBar.setBackgroundColor(getResources().getColor(R.color.label_leisureTime_normal));
			}else if("购物".equals(labelType)){
				titleBar.setBackgroundColor(getResources().getColor(R.color.label_shopping_normal));
			}else if("儿童".equals(labelType)){
				titleBar.setBackgroundColor(getResources().getColor(R.color.label_children_normal));
			}
		} else {
			this.finish();
			return;
		}

		// doInBackground never reads the String argument.
		new LoadShopsTask().execute(new String[] { "" });
	}
}
