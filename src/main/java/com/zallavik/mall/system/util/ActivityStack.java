/*
 * Process-wide registry of activities that can finish them all and then terminate the process.
 */
package com.zallavik.mall.system.util;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Activity栈
 */
public final class ActivityStack {
	/**
	 * Activities stay in the list after being finished; nothing here removes them.
	 */
	private List activities = new LinkedList();
	private static ActivityStack instance;

	/**
	 * 获取ActivityStack实例
	 * 
	 * @return Activity栈实例
	 */
	public final static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	/**
	 * 往Activity栈中添加一个Activity
	 * 
	 * @param act
	 *            要添加的Activity
	 */
	public final void push(Activity act) {
		activities.add(act);
	}

	/**
	 * 结束所有Activity并退出进程
	 */
	public final void finishAll() {
		for (Iterator i = activities.iterator(); i.hasNext();) {
			Activity activity = (Activity) i.next();
			if (activity != null) {
				activity.finish();
			}
		}
		// Runs right after the finish requests are issued, so the process ends without waiting for
		// the activities to close.
		System.exit(0);
	}
}
