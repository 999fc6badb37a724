/*
 * Shows a list of KFC model items fetched from the server for the key point passed in the intent.
 * loadData posts a JSON body to the server, and KfcJsonResponseHandler hands the reply to
 * onItemsLoaded or onLoadFailed. Those methods fill items and send a state code through sendState
 * to KfcHandler, which switches the screen between loading, error, empty and content. Tapping an
 * item opens an image preview dialog. onDestroy shuts down the image loader and deletes the image
 * folder.
 */
package com.zallavik.mall.system.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zallavik.mall.system.AppConstants;
import com.zallavik.mall.system.R;
import com.zallavik.mall.system.data.model.KfcItem;
import com.zallavik.mall.system.data2.HttpClientHelper;
import com.zallavik.mall.system.util.CommonUtils;
import com.zallavik.mall.system.util.DebugLog;
import com.zallavik.mall.system.widget.ImagePreviewDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 肯德基模型列表
 */
public class KFCActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private RelativeLayout loadFailLayout;
	ViewFlipper viewFlipper;
	private Button backButton;
	private TextView titleView;
	ListView listView;
	/**
	 * Reused across loads: onItemsLoaded clears and refills the same list rather than replacing
	 * it.
	 */
	List items; // 数据集
	com.zallavik.mall.system.adapter.KfcAdapter adapter;
	private String keyPoint;
	private String titleText; // 标题文本
	com.zallavik.mall.system.widget.ImagePreviewDialog dialog; // 打开的图片预览框

	/**
	 * State codes sent in arg1 of each state message. What each one shows is decided in
	 * KfcHandler.
	 */
	private final int msgShowLoading = 1;
	private final int msgShowError = 2;
	private final int msgShowEmpty = 3;
	private final int msgShowContent = 4;

	private Handler handler = new KfcHandler(this);

	/**
	 * Every state travels as what code 1 with the state in arg1. sendMessage queues it, so the
	 * handler acts on it later on its own thread, not within this call.
	 */
	private void sendState(final int newState) {
		Message msg = handler.obtainMessage(1);
		msg.arg1 = newState;
		handler.sendMessage(msg);
	}

	// 解析返回的数据并通知界面
	static void onItemsLoaded(KFCActivity activity, JSONArray array) {
		// A null array falls through to the error state; an empty array gives the empty state and
		// leaves items as it was.
		if (array != null) {
			if (array.length() == 0) {
				activity.sendState(activity.msgShowEmpty);
				return;
			}
			try {
				// Built lazily on the first successful load; later loads clear the same list
				// first.
				if (activity.items == null) {
					activity.items = new ArrayList();
				} else {
					activity.items.clear();
				}
				for (int i = 0; i < array.length(); i++) {
					KfcItem item = new KfcItem();
					// Each element is turned into text and parsed again as an object. A missing
					// key gives an empty string from optString, not null. For example, an array
					// with two objects yields two items and then state 4.
					JSONObject object = new JSONObject(array.get(i).toString());
					item.title = object.optString("title");
					item.titlePictureUrl = object.optString("titlePictureUrl");
					item.detailPictureUrl = object.optString("detailPictureUrl");
					item.price = object.optString("price");
					item.period = object.optString("period");
					activity.items.add(item);
				}
				activity.sendState(activity.msgShowContent);
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		activity.sendState(activity.msgShowError);
	}

	static void onLoadFailed(KFCActivity activity) {
		activity.sendState(activity.msgShowError);
	}

	// ==========================================================================

	private final class DialogCallback implements ImagePreviewDialog.ImageDialogListener {
		@Override
		public final void onClose() {
			// Cancelling, rather than dismissing, also runs the cancel listener set in
			// onItemClick.
			if (dialog != null && dialog.isShowing()) dialog.cancel();
		}
	}

	// ==========================================================================

	public final void loadData() {
		String hint = "调用开始时间=" + com.zallavik.mall.system.util.CommonUtils.formatDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
		DebugLog.log();

		JSONObject parameters = new JSONObject();
		try {
			// If the intent had no keyPoint extra, putting null removes the key and the body sent
			// is just {}.
			parameters.put("KfcMdlFlag", keyPoint); // 关键点标识
			StringEntity entity = new StringEntity(parameters.toString(), "UTF-8");
			// The reply goes to KfcJsonResponseHandler. If building the body throws, the request
			// is never sent and no state message follows.
			HttpClientHelper.postEntity(this, "http://shop.example/public/app/" + AppConstants.ApiUrls.kfcModelPath, entity, "application/json", new KfcJsonResponseHandler(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ==========================================================================

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kfc);

		// Either extra may be absent, which leaves the field null.
		keyPoint = getIntent().getStringExtra("keyPoint"); // 关键点
		titleText = getIntent().getStringExtra("titleStr"); // 标题文本

		// The loader is set up on the KFC image folder before any list or dialog uses imageLoader;
		// onDestroy deletes that folder.
		initImageLoader(this, AppConstants.kfcDir);
		imageLoader = ImageLoader.getInstance();

		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);

		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(titleText);

		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		loadFailLayout = (RelativeLayout) findViewById(R.id.load_fail_layout);
		// The load-failure layout gets its own touch handler, KfcTouchListener.
		loadFailLayout.setOnTouchListener(new KfcTouchListener(this));

		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageLoader != null) {
			try {
				imageLoader.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The image folder is removed each time this screen is destroyed, so images are not kept
		// between visits.
		File file = new File(AppConstants.kfcDir);
		if (file.exists()) CommonUtils.deleteFile(file);
	}

	// ==========================================================================

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Rapid repeated taps are dropped, and so are taps when no network is available, before
		// any item is read.
		if (CommonUtils.isRapidClick()) return; // 防止连续点击

		if (!CommonUtils.isNetworkAvailable(this)) {
			showNetworkError();
			return;
		}

		KfcItem item = (KfcItem) items.get(position);
		// The detail picture is preferred over the title picture; with neither, showDiscountFailed
		// runs.
		if (!TextUtils.isEmpty(item.detailPictureUrl)) { // 图片预览
			// The new dialog replaces the dialog field, which DialogCallback reads when it closes.
			dialog = new ImagePreviewDialog(this, item.detailPictureUrl, new DialogCallback(), imageLoader);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnCancelListener(new KfcDialogCancelListener(this));
			dialog.show();
		} else if (!TextUtils.isEmpty(item.titlePictureUrl)) {
			dialog = new ImagePreviewDialog(this, item.titlePictureUrl, new DialogCallback(), imageLoader);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnCancelListener(new KfcDialogCancelListener(this));
			dialog.show();
		} else {
			showDiscountFailed();
		}
	}
}
