/*
 * Handles the choice of a shop label in a ShopListView and opens the matching screen. Rapid repeat
 * clicks are dropped, and a network error is shown when offline. Names containing 银行 post the
 * view's error message instead. Otherwise it finds the shop whose decrypted name equals the chosen
 * name and decrypts its brand key and name. It then starts KFCActivity, GroupPurchaseActivity,
 * MovieSelectActivity or the shop detail, based on the key, the brand key and the shop type. The
 * view's market info is loaded from its data helper the first time a screen needs the city code
 * and market name.
 */
package com.zallavik.mall.system.widget;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.zallavik.mall.system.adapter.LabelAdapter;
import com.zallavik.mall.system.data.model.ShopInfo;
import com.zallavik.mall.system.ui.GroupPurchaseActivity;
import com.zallavik.mall.system.ui.KFCActivity;
import com.zallavik.mall.system.ui.MovieSelectActivity;
import com.zallavik.mall.system.util.CommonUtils;

final class ShopItemClickListener implements LabelAdapter.OnItemSelectListener {
	final ShopListView view;

	ShopItemClickListener(ShopListView view) {
		this.view = view;
	}

	@Override
	public final void onItemSelected(String name, String key) {
		if (CommonUtils.isRapidClick())
			return;
		
		if (CommonUtils.isNetworkAvailable(view.context)) {
			// allow
		} else {
			ShopListView.showNetworkError(view);
			return ;
		}
		
		// For these names nothing is opened; the view's messageError code is posted to its message
		// handler instead.
		if (name.contains("银行")) {
			Message message = view.messageHandler.obtainMessage(view.messageError);
			view.messageHandler.sendMessage(message);
			return;
		}

		// find item position
		int selectIndex = 0;
		for (int i = 0; i < view.shops.size(); i++) {
			try {
				if (name.equals(CommonUtils.decrypt(view.shops.get(i).shopName))) {
					selectIndex = i;
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		ShopInfo shop = view.shops.get(selectIndex);

		try {
			// A failure to decrypt here goes to the outer catch, which only prints the trace, so
			// no screen is opened.
			String brandKey = CommonUtils.decrypt(shop.shopUrl).trim();
			String shopName = CommonUtils.decrypt(shop.shopName).trim();
			String shopCategory = shop.shopType;

			if (!TextUtils.isEmpty(shopCategory)) {
				shopCategory = shopCategory.trim();
			}

			// A non-empty key routes by brand: brand key KFC or MCD opens KFCActivity, anything
			// else opens group purchase.
			if (!TextUtils.isEmpty(key)) {
				if ((!TextUtils.isEmpty(brandKey) && brandKey.equalsIgnoreCase("KFC"))
						|| brandKey.equalsIgnoreCase("MCD")) {
					Intent intent = new Intent();
					intent.setClass(view.context, KFCActivity.class);
					// The brand key is passed upper-cased, so kfc is sent as KFC.
					intent.putExtra("keyPoint", brandKey.trim().toUpperCase());
					intent.putExtra("titleStr", shopName);
					view.context.startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(view.context, GroupPurchaseActivity.class);
					intent.putExtra("keyPoint", shopName);
					// Market info is fetched once by marketId and cached on the view, so later
					// choices reuse it.
					if (view.marketInfo == null) {
						view.marketInfo = view.dataHelper.getMarket(view.marketId);
					}
					intent.putExtra("cityCode", view.marketInfo.marketCityCode);
					intent.putExtra("marketName", view.marketInfo.marketName);
					intent.putExtra("shop_type", shop.shopType);
					view.context.startActivity(intent);
				}
			} else {
				// Without a key, the shop's category decides. No category, or one that is neither
				// movie nor dining, opens the shop detail.
				if (TextUtils.isEmpty(shopCategory)) {
					ShopListView.openShop(view, brandKey, shopName, shop);
				} else {
					// The category check matches a substring, so a type with 电影 anywhere counts as
					// a movie shop; this test runs before the 餐饮 test.
					if (shopCategory.contains("电影")) {
						String movieURL = shop.shopRecommendUrl;

						// A movie shop with no recommend URL, or with C as its URL or brand key,
						// falls back to group purchase; otherwise MovieSelectActivity gets the
						// URL.
						if (TextUtils.isEmpty(movieURL)
								|| movieURL.equals("C") || brandKey.equals("C")) {
							Intent intent = new Intent();
							intent.setClass(view.context, GroupPurchaseActivity.class);
							intent.putExtra("keyPoint", shopName);
							if (view.marketInfo == null) {
								view.marketInfo = view.dataHelper.getMarket(view.marketId);
							}
							intent.putExtra("cityCode", view.marketInfo.marketCityCode);
							intent.putExtra("marketName", view.marketInfo.marketName);
							intent.putExtra("shop_type", shop.shopType);
							view.context.startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.setClass(view.context, MovieSelectActivity.class);
							intent.putExtra("url", movieURL);
							intent.putExtra("keyPoint", shopName);
							if (view.marketInfo == null) {
								view.marketInfo = view.dataHelper.getMarket(view.marketId);
							}
							intent.putExtra("cityCode", view.marketInfo.marketCityCode);
							intent.putExtra("marketName", view.marketInfo.marketName);
							intent.putExtra("shop_type", shop.shopType);
							view.context.startActivity(intent);
						}
					} else if (shopCategory.contains("餐饮")) {
						// Dining shops follow the same KFC/MCD split as the key branch.
						if (brandKey.equalsIgnoreCase("KFC")
								|| brandKey.equalsIgnoreCase("MCD")) {
							Intent intent = new Intent();
							intent.setClass(view.context, KFCActivity.class);
							intent.putExtra("keyPoint",
									brandKey.trim().toUpperCase());
							intent.putExtra("titleStr", shopName);
							
							view.context.startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.setClass(view.context,
									GroupPurchaseActivity.class);
							intent.putExtra("keyPoint", shopName);
							if (view.marketInfo == null) {
								view.marketInfo = view.dataHelper.getMarket(view.marketId);
							}
							intent.putExtra("cityCode", view.marketInfo.marketCityCode);
							intent.putExtra("marketName", view.marketInfo.marketName);
							intent.putExtra("shop_type", shop.shopType);
							view.context.startActivity(intent);
						}
					} else {
						ShopListView.openShop(view, brandKey, shopName, shop);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
