/*
 * Shared base for the app's activities. onCreate pushes each instance onto ActivityStack, takes
 * the app-wide PreferenceStore from MallApp and loads the city name and city code string arrays.
 * onResume and onPause report the session to Umeng's MobclickAgent. Subclasses also get helpers
 * for a reused toast, hiding the soft keyboard, a network error dialog and a short market history
 * kept in preferences. A static method configures the global Universal Image Loader singleton with
 * a disc cache directory chosen by the caller.
 */
package com.zallavik.mall.system.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zallavik.mall.system.MallApp;
import com.zallavik.mall.system.R;
import com.zallavik.mall.system.util.ActivityStack;
import com.zallavik.mall.system.util.PreferenceStore;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class BaseActivity extends Activity {

    protected final int timeoutMs = 1000;
    protected String[] cities;
    protected String[] cityCodes;
    protected ImageLoader imageLoader;

    /**
     * A single Toast is kept per activity, so a new message replaces the text of the one on screen
     * instead of stacking another toast.
     */
    private Toast toast;
    public PreferenceStore preferences;

    /**
     * 初始化图片加载器
     * @param context 上下文
     */
    public static void initImageLoader(Context context, String dir) {
        final int maxHeap = 800;
        // 2 * 1024 * 1024 = 2,097,152 bytes, used both as the limit of the frequency-based memory
        // cache and as the memory cache size.
        final int memCache = 2 * 1024 * 1024; /* 2MB */
        final int diskCache = 50 * 1024 * 1024; /* 50MB */
        final int threadPoolSize = 3;
        final int threadPriority = 3;
        final int maxWidth = 480;

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(maxWidth, maxHeap)
                .threadPoolSize(threadPoolSize)
                .threadPriority(threadPriority)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(memCache))
                .memoryCacheSize(memCache)
                .discCacheSize(diskCache)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100)
                .discCache(new UnlimitedDiscCache(new File(dir)))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(context, 5000, 30000))
                .build();
        // The configuration applies to the process-wide singleton, not just to the calling
        // activity.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Hide softkeyboard
     * @param windowToken window token
     */
    public final void hideKeyboard(IBinder windowToken) {
        // A null token makes the call do nothing.
        if (windowToken != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示Toast
     * @param text 文本
     */
    public final void showToast(String text) {
        // Once the activity is finishing, messages are dropped silently.
        if (!isFinishing()) {
            if (toast == null) {
                toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
            }
            // The text is set again on every call because the first call's text was baked in when
            // the toast was created.
            toast.setText(text);
            toast.show();
        }
    }

    /**
     * 记入先行历史
     */
    protected final void recordHistory(String marketName, String marketId, String cityCode) {
        // Relies on preferences, which is assigned in onCreate. History entries have the form
        // "name;id;cityCode", are joined by "::", and are kept newest first.
        String history = preferences.getMarketHistory();
        StringBuffer buffer = new StringBuffer();
        buffer.append(marketName).append(";");
        buffer.append(marketId).append(";");
        buffer.append(cityCode);

        if (!TextUtils.isEmpty(history)) {
            String[] items = history.split("::");
            if (items == null || items.length <= 0) {
                return;
            }
            // j counts the entries in the buffer, starting at 1 for the new market, so the loop
            // stops at three.
            for (int i = 0, j = 1; i < items.length; i++) {
                // Any older entry whose text starts with the new market name is dropped, including
                // one whose name only begins with it. For example, with history
                // "A;1;c::B;2;d::C;3;e" and new market B, the result is "B;id;code::A;1;c::C;3;e".
                if (!items[i].startsWith(marketName)) {
                    buffer.append("::").append(items[i]);
                    j = j + 1;
                    if (j == 3) {
                        break;
                    }
                }
            }
        }

        // The history is written back even when it was empty, so the first recorded market becomes
        // the sole entry.
        preferences.setMarketHistory(buffer.toString());
    }

    /**
     * 显示优惠卡下载失败
     */
    protected final void showDiscountFailed() {
        String text = getString(R.string.download_discount_fail);
        showToast(text);
    }

    /**
     * 提示网络故障
     */
    protected final void showNetworkError() {
        String title = "提示";
        String message = "请检查您的网络!";
        String button = "确     定";
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setNegativeButton(button, new DismissDialogListener(this)).create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* 添加Activity 到堆栈 */
        ActivityStack.getInstance().push(this);
        // preferences is taken from the application object here, so subclasses can use it only
        // after calling super.onCreate.
        preferences = ((MallApp) getApplication()).preferences;
        // CityListActivity fills its list from cities, so a list position indexes straight into
        // this array.
        cities = getResources().getStringArray(R.array.city);
        cityCodes = getResources().getStringArray(R.array.cityCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below, so Umeng gets one resume and one pause per
        // visible period.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
