/*
 * Lists the city names from BaseActivity's cities array in a ListView. A click on an item goes to
 * a CityListItemClickListener, which is given this activity. startLocationActivity opens
 * LocationFragmentActivity and finishes the list. startCityQuery runs CityLogTask, which posts a
 * message to CityListHandler.
 */
package com.zallavik.mall.system.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zallavik.mall.system.R;
import com.zallavik.mall.system.util.DebugLog;

public class CityListActivity extends BaseLocation {
	private ListView cityListView;
	/**
	 * Created when the activity is constructed, so the handler exists before any task can post to
	 * it.
	 */
	private Handler handler = new CityListHandler(this);
	String selectedCity;
	ProgressBar progressBar;

	/** 跳转到定位页面并关闭城市列表 */
	static void startLocationActivity(CityListActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, LocationFragmentActivity.class);
		activity.startActivity(intent);
		// Finishing the list here keeps it from staying behind the location screen on the back
		// stack.
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citylist);
		cityListView = (ListView) findViewById(R.id.city_listView);
		progressBar = (ProgressBar) findViewById(R.id.progress);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.city_item);

		// Adding in array order makes list position i show cities[i].
		for (int i = 0; i < cities.length; i++) {
			adapter.add(cities[i]);
		}
		cityListView.setAdapter(adapter);
		cityListView.setOnItemClickListener(new CityListItemClickListener(this));
	}

	protected final void startCityQuery(String cityName) {
		new CityLogTask().execute(cityName, "");
	}

	private final class CityLogTask extends
			AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			// obtainMessage(1, 2, 0) sets what to 1, arg1 to 2 and arg2 to 0, and sendToTarget
			// hands the message from the background thread to the handler.
			handler.obtainMessage(1, 2, 0).sendToTarget();
			String text = "params[0]=" + params[0];
			DebugLog.log();
			return null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
