/*
 * Shared base for fragments: onCreate caches the host activity, the same object again as a
 * context, and the application context cast to MallApp for subclasses.
 */
package com.zallavik.mall.system.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.zallavik.mall.system.MallApp;
import com.zallavik.mall.system.R;
import com.zallavik.mall.system.ui.LocationFragmentActivity;

public abstract class BaseFragment extends Fragment {

	protected Activity activity;

	protected Context context;

	protected MallApp app;

	protected View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getActivity();
		activity = getActivity();
		app = (MallApp) getActivity().getApplicationContext();
	}

	/**
	 * rootView is never assigned here, so a subclass must set it before calling this or the lookup
	 * throws.
	 */
	protected final View findView(int id) {
		return rootView.findViewById(id);
	}

	protected final void refreshActivity() {
		// Throws ClassCastException if the host activity is not a LocationFragmentActivity.
		LocationFragmentActivity lfa = (LocationFragmentActivity) activity;
		lfa.toggle();
	}

	protected final void showToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	protected final void showNetworkError() {
		Toast.makeText(context, getString(R.string.network_fail),
				Toast.LENGTH_LONG).show();
	}

}
