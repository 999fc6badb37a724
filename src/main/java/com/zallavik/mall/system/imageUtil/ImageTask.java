/*
 * Base for image tasks, holding a context plus enabled and dirty flags; a new task starts enabled
 * and not dirty.
 */
package com.zallavik.mall.system.imageUtil;

import android.content.Context;

public abstract class ImageTask {

	private boolean enabled;

	private boolean dirty;
	
	protected Context context;

	protected ImageTask(Context context) {
		enabled = true;
		dirty = false;
		this.context = context;
	}

	/**
	 * Clears the dirty flag.
	 */
	public final void clearDirty() {
		dirty = false;
	}

}
