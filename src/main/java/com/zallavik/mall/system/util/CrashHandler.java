/*
 * Singleton uncaught-exception handler that gathers the app version, every Build field and the
 * stack trace, logs them in one error message, and, when the failing thread is named main,
 * finishes all registered activities and exits the process. init must supply a Context first, or
 * the version falls back to the default text.
 */
package com.zallavik.mall.system.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;

/**
 * 未捕获异常处理器
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	// 保证只有一个CrashHandler实例
	private static CrashHandler instance;

	// 程序的Context对象
	private Context context;

	/**
	 * 保证只有一个CrashHandler实例
	 */
	private CrashHandler() {
	}

	/**
	 * 获取CrashHandler实例
	 * 
	 * @return CrashHandler实例，单例
	 */
	public static synchronized CrashHandler getInstance() {
		if (instance != null) {
			return instance;
		} else {
			instance = new CrashHandler();
			return instance;
		}
	}

	private static String getDeviceInfo() {
		StringBuffer sb = new StringBuffer();
		try {
			// A field whose value is null or that is not static throws here, which ends the loop
			// early and returns only the lines collected so far.
			Field[] fields = Build.class.getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);
				String name = field.getName();
				String value = field.get(null).toString();
				sb.append(name + "=" + value);
				sb.append("\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	private String getVersionName() {
		String version = "版本号未知";
		try {
			// A null context throws here and is caught, leaving the default version text.
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm
					.getPackageInfo(context.getPackageName(), 0);
			if (pi != null) {
				version = pi.versionName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 初始化
	 * 
	 * @param ctx
	 */
	public void init(Context ctx) {
		this.context = ctx;
	}

	/**
	 * 当UncaughtException发生时会转入该重写的方法来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		DebugLog.trace();
		String versionInfo = getVersionName();
		String mobileInfo = getDeviceInfo();
		Writer writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		ex.printStackTrace(pw);
		pw.close();
		String errorInfo = writer.toString();
		DebugLog.trace();
		try {
			DebugLog.e("E", "versioninfo=" + versionInfo + " mobileInfo="
					+ mobileInfo + " errorinfo=" + errorInfo, ex);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String threadInfo = "Thread Name == " + thread.getName();
		DebugLog.trace();
		// For any other thread nothing else happens and the handler simply returns.
		if (thread.getName().equals("main")) {
			ActivityStack.getInstance().finishAll();
		}
	}

}
