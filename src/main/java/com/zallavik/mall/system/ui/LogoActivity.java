/*
 * Splash screen that makes sure the bundled database file is in place before moving on. When the
 * stored version code differs from the installed one, onCreate deletes any existing database and
 * copies a fresh one from the assets, recording the version code only after a successful copy. Any
 * failure finishes the activity. It also registers with the WeChat SDK and then posts
 * LogoRouteRunnable after one second, with the back key ignored meanwhile.
 */
package com.zallavik.mall.system.ui;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;

import com.zallavik.mall.system.R;
import com.zallavik.mall.system.util.CommonUtils;
import com.zallavik.mall.system.util.DebugLog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class LogoActivity extends BaseActivity {
	private Handler handler;
	private Runnable jumpRunnable;

	private final String assetPath = "data/shop_system";
	private IWXAPI wxApi;

	private final int splashDelay = 1000;

	/**
	 * A fileName that already contains the external storage path is used as the full target;
	 * otherwise it is joined to savePath. Only the last directory level of savePath is created. An
	 * existing target is deleted and the method calls itself, so the copy branch runs on the
	 * now-missing file. It returns false only when this call catches an exception.
	 */
	private boolean copyAssetToFile(String folderName, String savePath, String fileName) {
		String filePath;
		if (fileName.contains(Environment.getExternalStorageDirectory().getPath())) {
			filePath = fileName;
		} else {
			filePath = savePath + "/" + fileName;
		}
		File file = new File(savePath);
		if (file.exists() == false) {
			file.mkdir();
		}

		file = new File(filePath);
		try {
			if (file.exists() == false) {
				String strlog = "开始复制 savePath=" + savePath;
				DebugLog.log();
				InputStream fosfrom = this.getResources().getAssets().open(folderName);
				FileOutputStream fosto = new FileOutputStream(filePath);
				// The copy runs in 7168-byte chunks until read returns no more data.
				byte bt[] = new byte[1024 * 7];
				int c;
				while ((c = fosfrom.read(bt)) > 0) {
					fosto.write(bt, 0, c); // 将内容写到新文件当中
				}
				fosto.close();
				fosfrom.close();
				DebugLog.log();
			} else {
				file.delete();
				copyAssetToFile(folderName, savePath, fileName);
				DebugLog.log();
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splashscreen);

		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

		String dbFolder = "" + this.getApplicationContext().getDatabasePath("shop_system").getParent();
		DebugLog.log();

		int versionCode = CommonUtils.getVersionCode(this);
		// Matching version codes skip the copy entirely, so the database is replaced once per
		// installed version.
		if (preferences.getLastVersionCode() != versionCode) {
			File file = new File(this.getApplicationContext().getDatabasePath("shop_system").getAbsolutePath());
			if (file.exists()) {
				if (file.delete()) {
					DebugLog.log();
				} else {
					DebugLog.log();
					finish();
					return;
				}

				if (copyAssetToFile(assetPath, this.getApplicationContext().getDatabasePath("shop_system")
						.getParent(), "shop_system")) {
					// The version code is stored only after a successful copy, so a failed launch
					// retries the copy next time.
					preferences.setLastVersionCode(CommonUtils.getVersionCode(this));
				} else {
					finish();
					return;
				}
			} else {
				if (copyAssetToFile(assetPath, this.getApplicationContext().getDatabasePath("shop_system").getParent(),
						"shop_system")) {
					preferences.setLastVersionCode(CommonUtils.getVersionCode(this));
				} else {
					DebugLog.log();
					finish();
					return;
				}
			}
		}

		handler = new Handler();
		jumpRunnable = new LogoRouteRunnable(this);
		// Removing first keeps at most one pending post of this runnable on the handler.
		handler.removeCallbacks(jumpRunnable);
		handler.postDelayed(jumpRunnable, splashDelay);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so the splash cannot be closed before the delayed jump runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
