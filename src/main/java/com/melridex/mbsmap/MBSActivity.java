package com.melridex.mbsmap;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * <p>
 * Class: MBSActivity<br/>
 * Description: Base activity that hands the application context to the shared
 * helper.
 * </p>
 */
public class MBSActivity extends Activity {
	/**
	 * Resources of this activity, its layout cache is flushed on destroy.
	 */
	private Resources resources;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Give the shared helper the application context once.
        NetworkHelper networkHelper = NetworkHelperHolder.instance;
        // Only the first activity sets the context. The application context outlives this
        // activity.
        if(null == networkHelper.getContext()) {
        	networkHelper.setContext(this.getApplicationContext());
        }
        /*初始化系统资源获取工具.*/
		this.resources = this.getResources();
    }

    @Override
	protected void onDestroy() {
		// The cache is flushed before the superclass finishes destroying.
		this.resources.flushLayoutCache();
		super.onDestroy();
	}
}
