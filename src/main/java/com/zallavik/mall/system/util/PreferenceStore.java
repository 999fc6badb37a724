/*
 * Reads and writes app settings in the default SharedPreferences, one key constant for each getter
 * and setter pair. Every setter commits synchronously on the calling thread. Each hint and
 * animation flag reads false until its setter runs, and its setter only ever writes true, so no
 * method here can clear a flag. Getters return fixed defaults when a key was never stored: 0 for
 * the version code, "0" for a weibo value, an empty string for the other strings, and a string
 * resource for the voice rate.
 */
package com.zallavik.mall.system.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zallavik.mall.system.R;

/**
 * 偏好设置存取
 */
public final class PreferenceStore {
	/**
	 * 偏好设置
	 */
	private SharedPreferences preferences;

	/**
	 * 上下文
	 */
	private Context context;

	private final String deviceId = "DeviceID";// 设备号
	
	private final String firstInstall = "first_install";

	/**
	 * 最后下载id
	 */
	private final String lastDownloadId = "lastdownloadid";

	/**
	 * 语音识别语速
	 */
	private final String voiceRate = "voice_rate";

	/**
	 * 地点提示框标志
	 */
	private final String sliderLocation = "slider_location";

	/**
	 * 语音提示框标志
	 */
	private final String sliderVoice = "slider_voice";

	/**
	 * 购物提示框标志
	 */
	private final String sliderShop = "slider_shop";

	/**
	 * 比较提示框标志
	 */
	private final String sliderCompare = "slider_compare";

	/**
	 * 交费提示框标志
	 */
	private final String sliderCost = "slider_cost";

	/**
	 * 当前城市
	 */
	private final String currentCity = "current_city";

	/**
	 * 上一次版本号
	 */
	private final String lastVersionCode = "last_version_code";

	/**
	 * logo动画标志
	 */
	private final String logoAnimation = "logo_animation";

	/**
	 * 广场logo动画标志
	 */
	private final String squareLogoAnimation = "square_logo_animation";
	
	/**
	 * 交通地图动画标志
	 */
	private final String trafficMapAnimation = "trafficmap_animation";

	/**
	 * 广场上一次请求时间
	 */
	private final String squareLastRequestTime = "square_lastrequest_time";

	/**
	 * 导购历史
	 */
	private final String marketHistory = "marketHistory";
	
	/**
     * 服务版本
     */
    private final String serviceVersion = "service_version";


	public PreferenceStore(Context context) {
		this.context = context;
		// This is the app-wide default preferences file, so these keys share it with any other
		// code that uses that file.
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public final int getLastVersionCode() {
		// Returns 0 when no version code was ever stored, so a first run compares below any
		// positive version code.
		return preferences.getInt(lastVersionCode, 0);
	}

	public final void setLastVersionCode(int version) {
		// commit writes to storage before returning, so the next read sees the new value even
		// after a restart.
		preferences.edit().putInt(lastVersionCode, version).commit();
	}

	public final void setCurrentCity(String value) {
		preferences.edit().putString(currentCity, value).commit();
	}

	public final void setWeiboValue(String weibo, String value) {
		// The key is the given name with Weibo appended. For example, "abc" gives the key
		// "abcWeibo", and getWeiboValue must use the same name.
		preferences.edit().putString(weibo + "Weibo", value).commit();
	}

	public final String getVoiceRate() {
		// The default is read from resources on each call and is used only while no rate is
		// stored.
		return preferences.getString(voiceRate, context.getResources().getString(R.string.preference_default_iat_rate));
	}

	public final void setSquareLastRequestTime(String value) {
		preferences.edit().putString(squareLastRequestTime, value).commit();
	}

	/**
	 * 获取微博value
	 * 
	 * @param weibo
	 */
	public final String getWeiboValue(String weibo) {
		// A name that was never stored reads as "0".
		return preferences.getString(weibo + "Weibo", "0");
	}

	public final boolean isSliderLocation() {
		// false until setSliderLocation has run once. The other slider flags follow the same rule
		// with their own keys.
		return preferences.getBoolean(sliderLocation, false);
	}

	public final void setSliderLocation() {
		// Only ever writes true, so once set the flag stays set.
		preferences.edit().putBoolean(sliderLocation, true).commit();
	}

	public final void setMarketHistory(String value) {
		preferences.edit().putString(marketHistory, value).commit();
	}
	
	public final void setServiceVersion(String value)
	{
	    preferences.edit().putString(serviceVersion, value).commit();
	}

	public final boolean isSliderVoice() {
		return preferences.getBoolean(sliderVoice, false);
	}

	public final void setSliderVoice() {
		preferences.edit().putBoolean(sliderVoice, true).commit();
	}

	public final boolean isSliderShop() {
		return preferences.getBoolean(sliderShop, false);
	}

	public final void setSliderShop() {
		preferences.edit().putBoolean(sliderShop, true).commit();
	}

	public final boolean isSliderCompare() {
		return preferences.getBoolean(sliderCompare, false);
	}

	public final void setSliderCompare() {
		preferences.edit().putBoolean(sliderCompare, true).commit();
	}

	public final boolean isSliderCost() {
		return preferences.getBoolean(sliderCost, false);
	}

	public final void setSliderCost() {
		preferences.edit().putBoolean(sliderCost, true).commit();
	}

	public final String getCurrentCity() {
		// An empty string means no city has been stored yet.
		return preferences.getString(currentCity, "");
	}

	public final void setLogoAnimation() {
		preferences.edit().putBoolean(logoAnimation, true).commit();
	}

	public final boolean isLogoAnimation() {
		// false until setLogoAnimation has run once. After that it stays true.
		return preferences.getBoolean(logoAnimation, false);
	}

	public final void setSquareLogoAnimation() {
		preferences.edit().putBoolean(squareLogoAnimation, true).commit();
	}

	public final boolean isSquareLogoAnimation() {
		return preferences.getBoolean(squareLogoAnimation, false);
	}
	
	public final void setTrafficMapAnimation() {
        preferences.edit().putBoolean(trafficMapAnimation, true).commit();
    }


    public final boolean isTrafficMapAnimation() {
        // false until setTrafficMapAnimation has run once. After that it stays true.
        return preferences.getBoolean(trafficMapAnimation, false);
    }

    

	public final String getSquareLastRequestTime() {
		// The time is kept as whatever string was stored, and an empty string means no request has
		// been recorded.
		return preferences.getString(squareLastRequestTime, "");
	}

	public final String getMarketHistory() {
		// The history is one stored string, so setMarketHistory replaces it as a whole.
		return preferences.getString(marketHistory, "");
	}
	
	public final String getServiceVersion() {
        // An empty string until setServiceVersion stores a value.
        return preferences.getString(serviceVersion, "");
    }
	
}
