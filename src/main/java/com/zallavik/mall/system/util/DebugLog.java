/*
 * Every public no-argument method maps to a priority: DEBUG, VERBOSE, INFO or ERROR. Each then
 * calls write, which checks whether the tag is loggable at that priority and, if so, prints the
 * caller's stack frame under that tag.
 */
package com.zallavik.mall.system.util;

import android.util.Log;


/**
 * 调试日志。调用方先拼好消息再调用这些无参方法，消息本身不会传进来，
 * 所以这里只在调试开关打开时记下调用位置。
 */
public final class DebugLog {
	private static final String TAG = "MallSystem";

	private DebugLog() {
	}

	private static void write(int priority) {
		// The check comes first, so the stack trace is only built when the priority is enabled for
		// the tag.
		if (!Log.isLoggable(TAG, priority)) {
			return;
		}
		StackTraceElement[] trace = new Throwable().getStackTrace();
		// [0] write, [1] the public method, [2] its caller
		String where = trace.length > 2 ? trace[2].toString() : "";
		Log.println(priority, TAG, where);
	}

	public static void log() {
		write(Log.DEBUG);
	}

	public static void debug() {
		write(Log.DEBUG);
	}

	public static void trace() {
		write(Log.VERBOSE);
	}

	public static void logDebug() {
		write(Log.DEBUG);
	}

	public static void print() {
		write(Log.INFO);
	}

	public static void info() {
		write(Log.INFO);
	}

	public static void error() {
		write(Log.ERROR);
	}

	public static void logError() {
		write(Log.ERROR);
	}

	/**
	 * Unlike the others, this passes its own tag, message and throwable straight to Log.e, with no
	 * loggable check.
	 */
	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
