/*
 * Hosts LocationFragment as the main content beside a left sliding menu that holds an about row
 * and a version row. onCreate sizes the menu from the screen width, attaches the fragment, and
 * shows a new-version marker when the stored server version differs from the installed one. It
 * then runs a silent update check when online. checkUpdate drives the Umeng update agent, and
 * manual=true adds progress and no-network toasts. Back closes the app only when pressed twice
 * within two seconds while the menu is hidden.
 */
package com.zallavik.mall.system.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallavik.mall.system.MallApp;
import com.zallavik.mall.system.R;
import com.zallavik.mall.system.fragment.LocationFragment;
import com.zallavik.mall.system.sliding.BaseSlidingFragmentActivity;
import com.zallavik.mall.system.sliding.SlidingMenu;
import com.zallavik.mall.system.util.CommonUtils;
import com.zallavik.mall.system.util.PreferenceStore;
import com.umeng.update.UmengUpdateAgent;

public class LocationFragmentActivity extends BaseSlidingFragmentActivity implements SlidingMenu.MenuListener {

	private LinearLayout aboutLayout;
	private RelativeLayout versionLayout;
	private TextView versionText;
	ImageView newVersionIcon;
	LocationFragment locationFragment;
	private final int statusCode = 1;
	PreferenceStore preferences = null;
	private long lastBackTime = 0;
	private SlidingMenu slidingMenu;

	Handler handler = new LocationHandler(this);

	/**
	 * The manual flag only adds toasts: a progress message up front and a no-network message. An
	 * automatic check with no network does nothing. The flag is also passed on to
	 * UpdateResponseListener.
	 */
	final void checkUpdate(boolean manual) {
		if (manual) {
			Toast.makeText(this, "正在检测中...", Toast.LENGTH_SHORT).show();
		}
		if (CommonUtils.isNetworkAvailable(this)) {
			UmengUpdateAgent.update(this);
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.setUpdateAutoPopup(true);
			UmengUpdateAgent.setUpdateListener(new UpdateResponseListener(this, manual));
		} else {
			if (manual) {
				Toast.makeText(this, "请打开手机网络再重试!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The application-wide PreferenceStore supplies the latest version recorded so far.
		preferences = ((MallApp) this.getApplicationContext()).preferences;

		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		View menuView = getLayoutInflater().inflate(R.layout.slidingmenu_menu, null);
		setBehindContentView(menuView);// 设置侧滑的布局

		// 获取SlidingMenu对象并按屏幕宽度配置侧滑参数
		slidingMenu = getSlidingMenu();
		slidingMenu.setLeftMode();
		// Both sizes scale with screen width and use integer division. A 720 px screen gives a
		// shadow width of 18 and a behind offset of 90.
		slidingMenu.setShadowWidth(width / 40);
		slidingMenu.setBehindOffset(width / 8);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setFadeEnabled();
		slidingMenu.setTouchMode(1);
		slidingMenu.setShadowDrawable(R.drawable.sidebar_right_shadow);
		setContentView(R.layout.slidingmenu_content);
		slidingMenu.setMenuListener(this);

		locationFragment = new LocationFragment();
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		t.replace(R.id.content, locationFragment);
		t.commit();

		aboutLayout = (LinearLayout) findViewById(R.id.aboutLayout);
		aboutLayout.setOnClickListener(new LocationAboutListener(this));
		versionText = (TextView) findViewById(R.id.version);
		versionText.setText(CommonUtils.getVersionName(this));

		versionLayout = (RelativeLayout) findViewById(R.id.versionLayout);
		versionLayout.setOnClickListener(new LocationVersionCheckListener(this));

		newVersionIcon = (ImageView) findViewById(R.id.newVersion);

		// The marker shows only when a server version has been stored and it differs from the
		// installed versionName. An empty stored value hides it.
		if (!TextUtils.isEmpty(preferences.getServiceVersion())
				&& !CommonUtils.getVersionName(this).equals(preferences.getServiceVersion())) {
			newVersionIcon.setVisibility(View.VISIBLE);
		} else {
			newVersionIcon.setVisibility(View.GONE);
		}

		// checkUpdate checks the network itself as well; this guard just skips the call when
		// offline.
		if (CommonUtils.isNetworkAvailable(this)) {
			checkUpdate(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Double-back-to-exit applies only while slidingMenu.isMenuShowing() returns false. Otherwise the key
		// goes to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (!this.slidingMenu.isMenuShowing())) {
			// lastBackTime starts at 0, so the first press always shows the toast. Example:
			// presses at t and t+1500 ms exit. Presses at t and t+2500 ms show the toast twice,
			// and the second press restarts the window.
			long now = System.currentTimeMillis();
			if ((now - this.lastBackTime) > 2000) {
				Toast.makeText(this, "再按一次返回键退出程序!", Toast.LENGTH_SHORT).show();
				this.lastBackTime = System.currentTimeMillis();
				return true;
			} else {
				MallApp.marketsSynced = false;
				finish();
				return true;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public final void onOpened() {
		if (locationFragment != null) {
			LocationFragment.noop();
		}
	}

	@Override
	public final void onClosed() {
		this.slidingMenu.showContent();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
