/*
 * Lets the user find a market by name and open its shop screen. onCreate loads a candidate list
 * once. While the user types, SearchTextWatcher filters that list into searchResults, or queries
 * the repository when no list was loaded. The search button runs a repository name query instead.
 * Both paths replace searchResults and rebuild the adapter. onItemClick reads searchResults by row
 * position, so it acts on whichever list was displayed last.
 */
package com.zallavik.mall.system.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallavik.mall.system.R;
import com.zallavik.mall.system.adapter.SearchResultAdapter;
import com.zallavik.mall.system.data.MallRepository;
import com.zallavik.mall.system.data.model.MarketInfo;
import com.zallavik.mall.system.util.CommonUtils;
import com.zallavik.mall.system.util.DebugLog;
import com.zallavik.mall.system.widget.CustomEditView;

import java.util.ArrayList;
import java.util.List;

public class SearchMarketActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private MallRepository marketRepository = null;
	private ListView listView;
	/**
	 * Set only in onCreate; while it stays null, every keystroke goes to the repository instead of
	 * filtering locally.
	 */
	private List allMarkets;
	/**
	 * Shared by the watcher, the button search and onItemClick; list positions in the ListView
	 * index directly into it.
	 */
	private List searchResults;
	private CustomEditView searchEdit;
	private Button searchButton;
	private SearchResultAdapter resultAdapter;
	private Button backButton;
	private TextView titleView;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search_market_btn) {
			// Blank input shows a prompt toast and does not query the repository.
			if(!TextUtils.isEmpty(searchEdit.getText().toString())){
				if (this.getCurrentFocus() != null) {
					hideKeyboard(this.getCurrentFocus().getWindowToken());
				}
				// The button query matches by name only and ignores the current city, unlike the
				// watcher's repository path.
				searchResults = marketRepository.searchMarketsByName(searchEdit.getText().toString());
				if (searchResults != null && searchResults.size() > 0) {

					resultAdapter = new SearchResultAdapter(this, searchResults);
					listView.setAdapter(resultAdapter);

				} else {
					// On no hits the previous adapter is emptied, so no earlier result stays
					// visible.
					if (resultAdapter != null) {
						resultAdapter.clearItems();
					}
					Toast.makeText(SearchMarketActivity.this, "未找到相关数据", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(SearchMarketActivity.this, "请输入搜索商场名称", Toast.LENGTH_LONG).show();
			}
		}
		// Checked separately from the search id; each view id matches at most one branch.
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		listView = (ListView) findViewById(R.id.search_listview);
		listView.setOnItemClickListener(this);

		searchEdit = (CustomEditView) findViewById(R.id.search_edit);
		searchEdit.addTextChangedListener(new SearchTextWatcher());

		searchButton = (Button) findViewById(R.id.search_market_btn);
		searchButton.setOnClickListener(this);

		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.select_market));

		marketRepository = new MallRepository(this);
		// Loaded once here. With a city name only markets whose names start with it are kept, so
		// typing then filters just that subset locally.
		String cityName = preferences.getCurrentCity();
		if(TextUtils.isEmpty(cityName)){
			allMarkets = marketRepository.getAllMarkets();
		}else{
			allMarkets = marketRepository.getMarketsByNamePrefix(cityName);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		// When CommonUtils.isRapidClick reports true, the tap is dropped before any screen is
		// opened.
		if (CommonUtils.isRapidClick())
			return;

		// Strips the first entry of cities that prefixes the name, e.g. a prefix "North" turns
		// "NorthPlaza" into "Plaza"; break means only one prefix is removed, so array order
		// decides which one.
		String shopName = ((MarketInfo) searchResults.get(position)).marketName;
		for (int i = 0; i < cities.length; i++) {
			if (shopName.startsWith(cities[i])) {
				shopName = shopName.substring(cities[i].length());
				break;
			}
		}

		Intent intent = new Intent();
		intent.setClass(this, MainShopActivity.class);
		intent.putExtra("comeFromSearch", true);
		intent.putExtra("cityCode", ((MarketInfo) searchResults.get(position)).marketCityCode);
		intent.putExtra("parentId", ((MarketInfo) searchResults.get(position)).marketId);
		startActivity(intent);
		// History gets the stripped display name, while the intent above carries the unmodified id
		// and city code.
		recordHistory(shopName, ((MarketInfo) searchResults.get(position)).marketId,
				((MarketInfo) searchResults.get(position)).marketCityCode);
	}

	private final class SearchTextWatcher implements TextWatcher {

		@Override
		public final void afterTextChanged(Editable s) {

		}

		@Override
		public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public final void onTextChanged(CharSequence v, int start, int before, int count) {

			if (!TextUtils.isEmpty(v.toString())) {
				Drawable drawable = getResources().getDrawable(R.drawable.clean);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				// Shows the clean drawable at the right end while there is text; it is removed
				// again when the field empties.
				searchEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.clean, 0);

				String currentKey = searchEdit.getText().toString();
				// Local filter is a case-insensitive substring match, e.g. key "mall" keeps "City
				// MALL"; the existing list is cleared and refilled rather than reallocated.
				if (allMarkets != null) {//本地过滤已加载的商场
					DebugLog.log();
					if(searchResults == null){
						searchResults = new ArrayList();
					}else{
						searchResults.clear();
					}
					for (int i = 0; i < allMarkets.size(); i++) {
						if(((MarketInfo) allMarkets.get(i)).marketName.toUpperCase().contains(currentKey.toUpperCase())){
							searchResults.add((MarketInfo) allMarkets.get(i));
						}
					}
				}else{
					// Without a loaded list, the query is scoped to the current city when one is
					// stored.
					if(TextUtils.isEmpty(preferences.getCurrentCity())){
						searchResults = marketRepository.searchMarketsByName(currentKey);
					}else{
						searchResults = marketRepository.searchMarkets(preferences.getCurrentCity(),currentKey);
					}
				}

				if (searchResults != null && searchResults.size() > 0) {

					resultAdapter = new SearchResultAdapter(SearchMarketActivity.this, searchResults);
					listView.setAdapter(resultAdapter);

				} else {
					if (resultAdapter != null) {
						resultAdapter.clearItems();
					}
				}
			} else {
				// Emptying the field clears the shown rows and drops the right-hand drawable.
				if (resultAdapter != null) {
					resultAdapter.clearItems();
				}
				searchEdit.setCompoundDrawables(null, null, null, null);
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back always finishes this screen and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}
}
