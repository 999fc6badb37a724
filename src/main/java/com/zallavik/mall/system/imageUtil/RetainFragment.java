package com.zallavik.mall.system.imageUtil;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Simple fragment that is retained across configuration changes.
 */
public class RetainFragment extends Fragment {

	/**
	 * Not recreated on rotation, so fields added here outlive the activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Retain this fragment across configuration changes.
		setRetainInstance(true);
	}
}
