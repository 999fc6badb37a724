/*
 * Lists group-purchase deals for one shop. onCreate reads the shop name, city code, market name
 * and shop type from the intent, builds the screen, and calls loadGroupPurchases, which posts them
 * as JSON and hands the reply to GroupPurchaseResponseHandler. The package-private static helpers
 * pass outcomes to the shared handler as messages, and parseGroupPurchases fills productList and
 * computes discounts before signalling success, no data or failure. Tapping a row shows an image
 * preview dialog for coupons_xixik items and opens GroupPurchaseWebviewActivity for other items.
 * The recommend and dianping buttons open CampaignWebviewActivity on their stored URLs.
 */
package com.zallavik.mall.system.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zallavik.mall.system.AppConstants;
import com.zallavik.mall.system.R;
import com.zallavik.mall.system.adapter.GroupPurchaseAdapter;
import com.zallavik.mall.system.data.model.GroupPurchaseItem;
import com.zallavik.mall.system.data2.HttpClientHelper;
import com.zallavik.mall.system.util.CommonUtils;
import com.zallavik.mall.system.util.DebugLog;
import com.zallavik.mall.system.widget.ImagePreviewDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购界面
 */
public class GroupPurchaseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private final String separator = ";";
	String									cookType;
	String									capitaPer;
	String									telNumber;
	String									shopType;
	LinearLayout						 capitaPerLayout;
	LinearLayout						 phoneLayout;
	TextView 								noDataText;
	RelativeLayout                          phoneButton;
	TextView								cookTypeText;
	TextView								capitaPerText;
	TextView								phoneNumberText;
	ListView								listView;

	/**
	 * A raw list of GroupPurchaseItem, refilled by parseGroupPurchases. onItemClick indexes it by
	 * the clicked row position, so its order has to match the rows the list shows.
	 */
	List									productList;
	GroupPurchaseAdapter   productAdapter;
	private Button backButton;
	Button									recommendButton;
	Button									dianpingButton;
	private TextView titleText;
	ViewFlipper viewFlipper;
	private RelativeLayout loadFailLayout;

	ImagePreviewDialog  imageDialog;

	/**
	 * showLinkButtons reads these to decide which buttons to reveal, and they are passed as the
	 * "url" extra when those buttons are clicked.
	 */
	String							dianpingUrl;
	String							recommendUrl;
	String keyPoint;
	private String cityCode;
	private String marketName;

	/**
	 * MSG_SET_STATE carries MSG_LOAD_FAILED, MSG_NO_DATA or MSG_LOAD_SUCCESS in arg1 through
	 * sendStateMessage. The remaining codes are sent as the message's own what value.
	 */
	private final int MSG_SET_STATE = 0x01;
	private final int MSG_LOAD_FAILED = 0x02;
	private final int MSG_NO_DATA = 0x03;
	private final int MSG_LOAD_SUCCESS = 0x04;
	private final int MSG_SHOW_BUTTONS = 0x05;
	private final int MSG_SHOW_TOAST = 0x06;
	private final int MSG_HIDE_LOADING = 0x07;


	/**
	 * Wraps a result state in a MSG_SET_STATE message, so all three load outcomes go through one
	 * handler case.
	 */
	private void sendStateMessage(int state) {
		Message msg = handler.obtainMessage(MSG_SET_STATE);
		msg.arg1 = state;
		handler.sendMessage(msg);
	}

	Handler handler = new GroupPurchaseHandler(this);

	/**
	 * 解析团购列表数据，计算折扣，并通知界面刷新
	 */
	static void parseGroupPurchases(GroupPurchaseActivity activity, JSONArray array) {
		// A null array means failure and an empty array means no data. Otherwise the list is
		// rebuilt and success is sent. A JSONException skips that return and falls through to the
		// failure message at the end.
		if (array != null) {
			if (array.length() == 0) {
				activity.sendStateMessage(activity.MSG_NO_DATA);
				return;
			}
			try {
				// Clearing reuses the existing list object instead of replacing it, so any holder
				// of the reference sees the new items.
				if (activity.productList == null) {
					activity.productList = new ArrayList<>();
				} else {
					activity.productList.clear();
				}
				for (int i = 0; i < array.length(); i++) {
					GroupPurchaseItem item = new GroupPurchaseItem();
					// Each element is re-parsed from its string form. optString returns an empty
					// string for a missing key, so absent fields never become null.
					JSONObject jo = new JSONObject(array.get(i).toString());
					item.picUrl = jo.optString("picUrl");
					item.titleUrl = jo.optString("titleUrl");
					item.source = jo.optString("source");
					item.firstTitle = jo.optString("firstTitle");
					item.secTitle = jo.optString("secTitle");
					item.currentPrice = CommonUtils.extractNumber(jo.optString("currentPrice"));
					item.sold = jo.optString("sold");
					item.sourceType = jo.optString("sourceType");
					item.shopPrice = CommonUtils.extractNumber(jo.optString("shopPrice"));
					String currentPrice = item.currentPrice;
					String shopPrice = item.shopPrice;
					String discount = "";
					if (!TextUtils.isEmpty(shopPrice) && !TextUtils.isEmpty(currentPrice)) {
						String cPrice = CommonUtils.extractNumber(currentPrice);
						String sPrice = CommonUtils.extractNumber(shopPrice);
						String priceLog = "currentPrice = " + currentPrice + "  shopPrice = " + shopPrice;
						DebugLog.log();
						String formattedLog = "cPrice = " + cPrice + "  sPrice = " + sPrice;
						DebugLog.log();
						// Both extracted prices must be non-empty and must not be the exact string
						// "0"; otherwise discount stays empty.
						if (!TextUtils.isEmpty(cPrice) && !TextUtils.isEmpty(sPrice) && !sPrice.equals("0") && !cPrice.equals("0")) {
							// 折扣 = 现价 / 原价 * 10，保留一位小数
							float rate = Float.parseFloat(cPrice) / Float.parseFloat(sPrice) * 10.0F;
							BigDecimal decimal = new BigDecimal(rate);
							// Example: current price 68 and shop price 98 give 68 / 98 * 10 ≈
							// 6.9388. Rounding half-up to one decimal gives 6.9, shown as "6.9折".
							discount = String.valueOf(decimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()) + "折";
						}
					}
					item.discount = discount;
					activity.productList.add(item);
				}
				activity.sendStateMessage(activity.MSG_LOAD_SUCCESS);
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached for a null array or after a JSONException.
		activity.sendStateMessage(activity.MSG_LOAD_FAILED);
	}

	/**
	 * Hands the toast text to the handler in msg.obj.
	 */
	static void sendToastMessage(GroupPurchaseActivity activity, String text) {
		Message msg = activity.handler.obtainMessage(activity.MSG_SHOW_TOAST);
		msg.obj = text;
		activity.handler.sendMessage(msg);
	}

	/**
	 * 有推荐或点评链接时通知界面显示对应按钮
	 */
	static void showLinkButtons(GroupPurchaseActivity activity) {
		// No message is sent when both URLs are empty. Otherwise arg1 becomes 1 if recommendUrl is
		// set and arg2 becomes 2 if dianpingUrl is set; each stays 0 when its URL is empty,
		// because obtainMessage returns a cleared message.
		if (!TextUtils.isEmpty(activity.recommendUrl) || !TextUtils.isEmpty(activity.dianpingUrl)) {
			Message msg = activity.handler.obtainMessage(activity.MSG_SHOW_BUTTONS);
			if (!TextUtils.isEmpty(activity.recommendUrl)) {
				msg.arg1 = 1;
			}
			if (!TextUtils.isEmpty(activity.dianpingUrl)) {
				msg.arg2 = 2;
			}
			activity.handler.sendMessage(msg);
		}
	}

	static void sendHideLoading(GroupPurchaseActivity activity) {
		Message msg = activity.handler.obtainMessage(activity.MSG_HIDE_LOADING);
		activity.handler.sendMessage(msg);
	}

	static void sendLoadFailed(GroupPurchaseActivity activity) {
		activity.sendStateMessage(activity.MSG_LOAD_FAILED);
	}

	final public void loadGroupPurchases() {
		String strTime = "调用开始时间=" + CommonUtils.formatDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
		DebugLog.log();

		// The request body keys are CityCode, ShopName (taken from keyPoint) and MarketName.
		// JSONObject.put with a null value removes the key, so a missing extra leaves its key out
		// of the body.
		JSONObject jo = new JSONObject();
		try {
			jo.put("CityCode", cityCode);
			jo.put("ShopName", keyPoint);
			jo.put("MarketName", marketName);
			StringEntity jsonEntity = new StringEntity(jo.toString(), "UTF-8");
			HttpClientHelper.postEntity(this, "http://203.0.113.10:9000" + AppConstants.ApiUrls.tuanGouPath, jsonEntity, "application/json", new GroupPurchaseResponseHandler(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.recommend) {
			if (CommonUtils.isRapidClick()) {
				return;
			}

			if (CommonUtils.isNetworkAvailable(GroupPurchaseActivity.this)) {
				Intent recommendIntent = new Intent();
				recommendIntent.setClass(GroupPurchaseActivity.this, CampaignWebviewActivity.class);
				recommendIntent.putExtra("url", recommendUrl);
				startActivity(recommendIntent);
			} else {
				showNetworkError();
			}
		} else if (id == R.id.dianping) {
			if (CommonUtils.isRapidClick()) {
				return;
			}

			if (CommonUtils.isNetworkAvailable(GroupPurchaseActivity.this)) {
				Intent dianpingIntent = new Intent();
				dianpingIntent.setClass(GroupPurchaseActivity.this, CampaignWebviewActivity.class);
				dianpingIntent.putExtra("url", dianpingUrl);
				startActivity(dianpingIntent);
			} else {
				showNetworkError();
			}
		} else if (id == R.id.phoneBtn) {
			// The number is taken from the displayed text and trimmed. Nothing happens when it is
			// blank.
			if (TextUtils.isEmpty(phoneNumberText.getText().toString().trim())) {
				return;
			}

			// ACTION_CALL dials immediately instead of opening the dialer, and Android allows this
			// only with the CALL_PHONE permission.
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumberText.getText().toString().trim())));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_grouppurchase);

		keyPoint = getIntent().getStringExtra("keyPoint");
		cityCode = getIntent().getStringExtra("cityCode");
		marketName = getIntent().getStringExtra("marketName");
		shopType = getIntent().getStringExtra("shop_type");

		initImageLoader(this, AppConstants.groupDir);
		imageLoader = ImageLoader.getInstance();

		capitaPerLayout = (LinearLayout) findViewById(R.id.capitaPerLayout);
		cookTypeText = (TextView) findViewById(R.id.cookType);
		capitaPerText = (TextView) findViewById(R.id.capitaPer);
		phoneLayout = (LinearLayout) findViewById(R.id.phoneLayout);
		phoneButton = (RelativeLayout) findViewById(R.id.phoneBtn);
		phoneButton.setOnClickListener(this);
		phoneNumberText = (TextView) findViewById(R.id.phoneNumber);
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);

		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title);
		noDataText = (TextView) findViewById(R.id.load_nodata_B);

		recommendButton = (Button) findViewById(R.id.recommend);
		recommendButton.setOnClickListener(this);
		recommendButton.getBackground().setAlpha(getResources().getInteger(R.integer.slider_layout_alpha));
		// A non-empty shop type that lacks 餐饮 hides both the recommend button and the no-data
		// text. A missing type leaves both visible.
		if (!TextUtils.isEmpty(shopType)) {
			if (!shopType.contains("餐饮")) {
				recommendButton.setVisibility(View.GONE);
				noDataText.setVisibility(View.GONE);
			}
		}

		dianpingButton = (Button) findViewById(R.id.dianping);
		dianpingButton.setOnClickListener(this);
		dianpingButton.getBackground().setAlpha(getResources().getInteger(R.integer.slider_layout_alpha));

		if (TextUtils.isEmpty(keyPoint)) {
			titleText.setText(getResources().getString(R.string.tuan));
		} else {
			titleText.setText(keyPoint);
		}

		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		loadFailLayout = (RelativeLayout) findViewById(R.id.load_fail_layout);
		loadFailLayout.setOnTouchListener(new GroupPurchaseTouchListener(this));

		// The request starts only after every view is bound, since its results are shown in them.
		loadGroupPurchases();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// destroy() tears down the ImageLoader instance obtained in onCreate. Nulling the field
		// keeps it from being destroyed again.
		if (imageLoader != null) {
			try {
				imageLoader.destroy();
				imageLoader = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (CommonUtils.isRapidClick()) {
			return;
		}

		if (CommonUtils.isNetworkAvailable(GroupPurchaseActivity.this)) {
			// The click position indexes productList directly.
			GroupPurchaseItem item = (GroupPurchaseItem) productList.get(position);
			// coupons_xixik items preview an image, preferring titleUrl over picUrl and calling
			// showDiscountFailed when both are empty. Any other item opens titleUrl in a web page,
			// or shows a toast when titleUrl is empty.
			if (item != null && item.sourceType.equals("coupons_xixik")) {
				if (! TextUtils.isEmpty(item.titleUrl)) {
					imageDialog = new ImagePreviewDialog(GroupPurchaseActivity.this, item.titleUrl, new CancelDialogListener(), imageLoader);
					// The dialog closes on back or on an outside touch, and both paths call
					// GroupPurchaseCancelListener.
					imageDialog.setCancelable(true);
					imageDialog.setCanceledOnTouchOutside(true);
					imageDialog.setOnCancelListener(new GroupPurchaseCancelListener(this));
					imageDialog.show();
				} else if (! TextUtils.isEmpty(item.picUrl)) {
					imageDialog = new ImagePreviewDialog(GroupPurchaseActivity.this, item.picUrl, new CancelDialogListener(), imageLoader);
					imageDialog.setCancelable(true);
					imageDialog.setCanceledOnTouchOutside(true);
					imageDialog.setOnCancelListener(new GroupPurchaseCancelListener(this));
					imageDialog.show();
				} else {
					showDiscountFailed();
				}
			} else {
				if (! TextUtils.isEmpty(item.titleUrl)) {
					Intent intent = new Intent();
					intent.setClass(GroupPurchaseActivity.this, GroupPurchaseWebviewActivity.class);
					intent.putExtra("title", item.firstTitle);
					intent.putExtra("url", item.titleUrl);
					startActivity(intent);
				} else {
					showToast("读取详情数据失败!");
				}
			}
		} else {
			showNetworkError();
		}
	}

	/**
	 * 取消对话框
	 */
	private final class CancelDialogListener implements ImagePreviewDialog.ImageDialogListener {
		@Override
		public final void onClose() {
			if (imageDialog != null && imageDialog.isShowing()) {
				// cancel() is used instead of dismiss() so that the dialog's OnCancelListener also
				// runs when the close control is pressed.
				imageDialog.cancel();
			}
		}
	}
}
