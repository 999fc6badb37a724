/*
 * Application subclass set up once per process in onCreate. It installs a crash handler as the
 * default uncaught exception handler, then builds preferences, reads the location key, fills the
 * emoji table and initialises the map library. The static fields hold paging and sync state that
 * any code in the process can read or change. Both emoji getters return the same live map.
 */
package com.zallavik.mall.system;

import android.app.Application;

import com.melridex.mbsmap.MBSOperations;

import com.zallavik.mall.system.util.CrashHandler;
import com.zallavik.mall.system.util.PreferenceStore;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 应用入口：偏好设置、表情表和崩溃处理。
 */
public final class MallApp extends Application {

	/** 每页表情数（不含删除键） */
	public static int pageSize = 20;

	/** 表情面板每页表情数，与 pageSize 相同 */
	public static int facePageSize = 20;

	/** 本次运行是否已同步过商城数据 */
	public static boolean marketsSynced = false;

	/** 偏好设置 */
	public PreferenceStore preferences;

	/** 定位 SDK 的 key */
	public String appKey;

	/** 表情名 "[名字]" 到图片的表，按插入顺序 */
	private final Map<String, Integer> emojiMap = new LinkedHashMap<String, Integer>();

	/**
	 * Runs once per process, before any activity starts. Fields filled here, such as preferences
	 * and appKey, stay null until it has run.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// The crash handler is installed first, so exceptions from the later setup steps already
		// reach it.
		CrashHandler crashHandler = CrashHandler.getInstance();
		// init runs before registration, so the handler is set up before it can receive its first
		// exception.
		crashHandler.init(this);
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		preferences = new PreferenceStore(this);
		// appKey is read from string resources; it is the only value here read from resources
		// rather than built in code.
		appKey = getString(R.string.location_app_key);
		initEmojiMap();
		// Map library setup comes last, after the emoji table; it gets this application, two key
		// strings and the package name.
		MBSOperations.initMapCtlWithAppContext(this, "placeholder-ak", "placeholder-sk", getPackageName());
	}

	/**
	 * Fills the table in insertion order, 表情1 through 表情91, and the LinkedHashMap keeps that order
	 * when iterated. With pageSize 20, the 91 entries fill four full pages and a fifth page of 11.
	 */
	private void initEmojiMap() {
		// Each key is distinct; a repeated key would silently replace the earlier image and shrink
		// the table.
		emojiMap.put("[表情1]", R.drawable.emoji_01);
		emojiMap.put("[表情2]", R.drawable.emoji_02);
		emojiMap.put("[表情3]", R.drawable.emoji_03);
		emojiMap.put("[表情4]", R.drawable.emoji_04);
		emojiMap.put("[表情5]", R.drawable.emoji_05);
		emojiMap.put("[表情6]", R.drawable.emoji_06);
		emojiMap.put("[表情7]", R.drawable.emoji_07);
		emojiMap.put("[表情8]", R.drawable.emoji_08);
		emojiMap.put("[表情9]", R.drawable.emoji_09);
		emojiMap.put("[表情10]", R.drawable.emoji_10);
		emojiMap.put("[表情11]", R.drawable.emoji_11);
		emojiMap.put("[表情12]", R.drawable.emoji_12);
		emojiMap.put("[表情13]", R.drawable.emoji_13);
		emojiMap.put("[表情14]", R.drawable.emoji_14);
		emojiMap.put("[表情15]", R.drawable.emoji_15);
		emojiMap.put("[表情16]", R.drawable.emoji_16);
		emojiMap.put("[表情17]", R.drawable.emoji_17);
		emojiMap.put("[表情18]", R.drawable.emoji_18);
		emojiMap.put("[表情19]", R.drawable.emoji_19);
		emojiMap.put("[表情20]", R.drawable.emoji_20);
		emojiMap.put("[表情21]", R.drawable.emoji_21);
		emojiMap.put("[表情22]", R.drawable.emoji_22);
		emojiMap.put("[表情23]", R.drawable.emoji_23);
		emojiMap.put("[表情24]", R.drawable.emoji_24);
		emojiMap.put("[表情25]", R.drawable.emoji_25);
		emojiMap.put("[表情26]", R.drawable.emoji_26);
		emojiMap.put("[表情27]", R.drawable.emoji_27);
		emojiMap.put("[表情28]", R.drawable.emoji_28);
		emojiMap.put("[表情29]", R.drawable.emoji_29);
		emojiMap.put("[表情30]", R.drawable.emoji_30);
		emojiMap.put("[表情31]", R.drawable.emoji_31);
		emojiMap.put("[表情32]", R.drawable.emoji_32);
		emojiMap.put("[表情33]", R.drawable.emoji_33);
		emojiMap.put("[表情34]", R.drawable.emoji_34);
		emojiMap.put("[表情35]", R.drawable.emoji_35);
		emojiMap.put("[表情36]", R.drawable.emoji_36);
		emojiMap.put("[表情37]", R.drawable.emoji_37);
		emojiMap.put("[表情38]", R.drawable.emoji_38);
		emojiMap.put("[表情39]", R.drawable.emoji_39);
		emojiMap.put("[表情40]", R.drawable.emoji_40);
		emojiMap.put("[表情41]", R.drawable.emoji_41);
		emojiMap.put("[表情42]", R.drawable.emoji_42);
		emojiMap.put("[表情43]", R.drawable.emoji_43);
		emojiMap.put("[表情44]", R.drawable.emoji_44);
		emojiMap.put("[表情45]", R.drawable.emoji_45);
		emojiMap.put("[表情46]", R.drawable.emoji_46);
		emojiMap.put("[表情47]", R.drawable.emoji_47);
		emojiMap.put("[表情48]", R.drawable.emoji_48);
		emojiMap.put("[表情49]", R.drawable.emoji_49);
		emojiMap.put("[表情50]", R.drawable.emoji_50);
		emojiMap.put("[表情51]", R.drawable.emoji_51);
		emojiMap.put("[表情52]", R.drawable.emoji_52);
		emojiMap.put("[表情53]", R.drawable.emoji_53);
		emojiMap.put("[表情54]", R.drawable.emoji_54);
		emojiMap.put("[表情55]", R.drawable.emoji_55);
		emojiMap.put("[表情56]", R.drawable.emoji_56);
		emojiMap.put("[表情57]", R.drawable.emoji_57);
		emojiMap.put("[表情58]", R.drawable.emoji_58);
		emojiMap.put("[表情59]", R.drawable.emoji_59);
		emojiMap.put("[表情60]", R.drawable.emoji_60);
		emojiMap.put("[表情61]", R.drawable.emoji_61);
		emojiMap.put("[表情62]", R.drawable.emoji_62);
		emojiMap.put("[表情63]", R.drawable.emoji_63);
		emojiMap.put("[表情64]", R.drawable.emoji_64);
		emojiMap.put("[表情65]", R.drawable.emoji_65);
		emojiMap.put("[表情66]", R.drawable.emoji_66);
		emojiMap.put("[表情67]", R.drawable.emoji_67);
		emojiMap.put("[表情68]", R.drawable.emoji_68);
		emojiMap.put("[表情69]", R.drawable.emoji_69);
		emojiMap.put("[表情70]", R.drawable.emoji_70);
		emojiMap.put("[表情71]", R.drawable.emoji_71);
		emojiMap.put("[表情72]", R.drawable.emoji_72);
		emojiMap.put("[表情73]", R.drawable.emoji_73);
		emojiMap.put("[表情74]", R.drawable.emoji_74);
		emojiMap.put("[表情75]", R.drawable.emoji_75);
		emojiMap.put("[表情76]", R.drawable.emoji_76);
		emojiMap.put("[表情77]", R.drawable.emoji_77);
		emojiMap.put("[表情78]", R.drawable.emoji_78);
		emojiMap.put("[表情79]", R.drawable.emoji_79);
		emojiMap.put("[表情80]", R.drawable.emoji_80);
		emojiMap.put("[表情81]", R.drawable.emoji_81);
		emojiMap.put("[表情82]", R.drawable.emoji_82);
		emojiMap.put("[表情83]", R.drawable.emoji_83);
		emojiMap.put("[表情84]", R.drawable.emoji_84);
		emojiMap.put("[表情85]", R.drawable.emoji_85);
		emojiMap.put("[表情86]", R.drawable.emoji_86);
		emojiMap.put("[表情87]", R.drawable.emoji_87);
		emojiMap.put("[表情88]", R.drawable.emoji_88);
		emojiMap.put("[表情89]", R.drawable.emoji_89);
		emojiMap.put("[表情90]", R.drawable.emoji_90);
		// Last entry; more faces only need more put calls, and their position in this list sets
		// their iteration order.
		emojiMap.put("[表情91]", R.drawable.emoji_91);
	}

	/**
	 * Returns the live map, not a copy, so a change made by one caller is seen by every later
	 * caller and by getFaceMap.
	 */
	public Map<String, Integer> getEmojiMap() {
		return emojiMap;
	}

	/** 与 getEmojiMap() 是同一张表 */
	public Map<String, Integer> getFaceMap() {
		return emojiMap;
	}
}
