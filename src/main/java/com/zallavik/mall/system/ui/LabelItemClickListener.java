/*
 * Chooses which screen opens when a shop entry on the label screen is selected. After a
 * rapid-click check and a network check, names containing 银行 (bank) only post a message. Any other
 * name is matched to a shop in activity.shops, and that shop's url field, its type and the
 * sessionType argument pick KFCActivity, GroupPurchaseActivity, MovieSelectActivity or
 * LabelActivity.openShopTarget. The group-purchase and movie screens share activity.market, which
 * is loaded lazily and kept for later selections.
 */
package com.zallavik.mall.system.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.zallavik.mall.system.data.model.ShopInfo;
import com.zallavik.mall.system.util.CommonUtils;

final class LabelItemClickListener implements com.zallavik.mall.system.adapter.ShopEntryAdapter.OnBrandSelectedListener {

    final LabelActivity activity;

    LabelItemClickListener(LabelActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEntrySelected(String entryName, String sessionType) {

        // Repeated clicks in quick succession are dropped before anything else runs.
        if (CommonUtils.isRapidClick()) {
            return;
        }

        if (!(CommonUtils.isNetworkAvailable(activity))) {
            activity.showNetworkError();
            return;
        }
        if (entryName.contains("银行")) {
            // what 1 goes to the activity's handler instead of opening a screen.
            Message msg = activity.handler.obtainMessage(1);
            activity.handler.sendMessage(msg);
            return;
        } else {
            // Linear search by exact name; with no match, index stays 0 and the first shop opens.
            // An element that throws, such as a null entry, is logged and skipped.
            int index = 0;
            for (int i = 0; i < activity.shops.size(); i++) {
                try {
                    if (entryName.equals(activity.shops.get(i).shopName)) {
                        index = i;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // This call sits outside the try below, so activity.shops must not be empty.
            ShopInfo brand = activity.shops.get(index);
            try {
                String brandName;
                String category = brand.shopType;
                if (!TextUtils.isEmpty(category)) {
                    category = category.trim();
                }
                // A null or empty shopUrl becomes "", so the equals tests against KFC, MCD and C
                // below cannot throw.
                String brandTypeStr = !TextUtils.isEmpty(brand.shopUrl) ? brand.shopUrl.trim() : "";
                // A null shopName throws here; the outer catch logs it and nothing opens.
                brandName = brand.shopName.trim();
                // A non-empty sessionType skips the category tests: KFC or MCD go to KFCActivity,
                // and everything else goes to GroupPurchaseActivity.
                if (!TextUtils.isEmpty(sessionType)) {
                    // && binds tighter than ||, so this reads (non-empty and KFC) or MCD; both
                    // codes match case-insensitively.
                    if (!TextUtils.isEmpty(brandTypeStr) && brandTypeStr.equalsIgnoreCase("KFC")
                            || brandTypeStr.equalsIgnoreCase("MCD")) {
                        Intent intent = new Intent();
                        intent.setClass(activity, KFCActivity.class);
                        // Sent upper-cased, so a url field of "kfc" arrives as "KFC".
                        intent.putExtra("keyPoint", brandTypeStr.trim().toUpperCase());
                        intent.putExtra("titleStr", brandName);
                        activity.startActivity(intent);
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(activity, GroupPurchaseActivity.class);
                    intent.putExtra("keyPoint", brandName);
                    // market is looked up from parentId once and cached on the activity. A null
                    // result makes the next line throw, which the catch below logs.
                    if (activity.market == null) {
                        activity.market = activity.dataRepository.getMarket(activity.parentId);
                    }
                    intent.putExtra("cityCode", activity.market.marketCityCode);
                    intent.putExtra("marketName", activity.market.marketName);
                    // Passes the untrimmed brand.shopType, while the local category is trimmed.
                    intent.putExtra("shop_type", brand.shopType);
                    activity.startActivity(intent);
                    return;

                }
                // With no sessionType and no category, the shop's own target opens.
                if (TextUtils.isEmpty(category)) {
                    LabelActivity.openShopTarget(activity, brandTypeStr, brandName, brand);
                    return;
                }
                // 电影 (movie) is matched as a substring of the trimmed type.
                if (category.contains("电影")) {

                    String url = brand.shopRecommendUrl;
                    // A missing recommend url, or a url or code equal to C, falls back to
                    // GroupPurchaseActivity; otherwise the url is handed to MovieSelectActivity.
                    if (TextUtils.isEmpty(url) || url.equals("C") || brandTypeStr.equals("C")) {
                        Intent intent = new Intent();
                        intent.setClass(activity, GroupPurchaseActivity.class);
                        intent.putExtra("keyPoint", brandName);
                        if (activity.market == null) {
                            activity.market = activity.dataRepository.getMarket(activity.parentId);
                        }
                        intent.putExtra("cityCode", activity.market.marketCityCode);
                        intent.putExtra("marketName", activity.market.marketName);
                        intent.putExtra("shop_type", brand.shopType);
                        activity.startActivity(intent);
                        return;
                    }

                    Intent intent = new Intent();
                    intent.setClass(activity, MovieSelectActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("keyPoint", brandName);
                    if (activity.market == null) {
                        activity.market = activity.dataRepository.getMarket(activity.parentId);
                    }
                    intent.putExtra("cityCode", activity.market.marketCityCode);
                    intent.putExtra("marketName", activity.market.marketName);
                    intent.putExtra("shop_type", brand.shopType);
                    activity.startActivity(intent);
                    return;
                }

                // 餐饮 (dining) repeats the KFC/MCD test without the empty check, which "" would
                // fail anyway.
                if (category.contains("餐饮")) {
                    if (brandTypeStr.equalsIgnoreCase("KFC")
                            || brandTypeStr.equalsIgnoreCase("MCD")) {
                        Intent intent = new Intent();
                        intent.setClass(activity, KFCActivity.class);
                        intent.putExtra("keyPoint", brandTypeStr.trim().toUpperCase());
                        intent.putExtra("titleStr", brandName);
                        activity.startActivity(intent);
                        return;
                    }

                    Intent intent = new Intent();
                    intent.setClass(activity, GroupPurchaseActivity.class);
                    intent.putExtra("keyPoint", brandName);
                    if (activity.market == null) {
                        activity.market = activity.dataRepository.getMarket(activity.parentId);
                    }
                    intent.putExtra("cityCode", activity.market.marketCityCode);
                    intent.putExtra("marketName", activity.market.marketName);
                    intent.putExtra("shop_type", brand.shopType);
                    activity.startActivity(intent);
                    return;

                }

                // Any other category also ends in openShopTarget.
                LabelActivity.openShopTarget(activity, brandTypeStr, brandName, brand);

            } catch (Exception e) {
                // The exception is only logged: the user sees no screen and no message.
                e.printStackTrace();
            }

        }
    }
}
