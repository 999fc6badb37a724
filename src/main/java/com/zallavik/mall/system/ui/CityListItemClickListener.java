package com.zallavik.mall.system.ui;

import android.view.View;
import android.widget.AdapterView;

import com.zallavik.mall.system.util.DebugLog;

final class CityListItemClickListener implements AdapterView.OnItemClickListener {
	@SuppressWarnings("hiding")
	final CityListActivity activity;

	CityListItemClickListener(final CityListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// A visible progress bar means a query is running, so clicks are ignored until
		// CityListHandler hides it. cities and cityCodes share the same index.
		if (activity.progressBar.getVisibility() == View.GONE) {
			final String cityInfo = activity.cities[position] + "  " + activity.cityCodes[position];
			DebugLog.log();

			// Set before the query starts, because the handler saves selectedCity on success.
			activity.selectedCity = activity.cities[position];
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.startCityQuery(activity.cityCodes[position]);
		}
	}
}
