/*
 * Tests the mall search screen against a bundled database, with the current city set to 上海. Text
 * typed into the CustomEditView filters that city's malls into the list as it changes, while the
 * search button searches the malls of every city. A tap on a result opens MainShopActivity and
 * adds the mall to the market history. setUp installs the database and sets the city before
 * building the activity, so the screen sees both from its start.
 */
package com.zallavik.mall.system.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zallavik.mall.system.MallApp;
import com.zallavik.mall.system.R;
import com.zallavik.mall.system.data.MallRepository;
import com.zallavik.mall.system.data.model.MarketInfo;
import com.zallavik.mall.system.widget.CustomEditView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testutil.BundledDatabase;

/** Searching malls: the live filter over the city's malls, the search button over all, opening one. */
@RunWith(RobolectricTestRunner.class)
public class SearchMarketActivityTest {
	/**
	 * These are rebuilt in setUp for every test, so no filter text or result list carries over
	 * between tests.
	 */
	private SearchMarketActivity activity;
	private CustomEditView edit;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		BundledDatabase.install(RuntimeEnvironment.getApplication());
		((MallApp) RuntimeEnvironment.getApplication()).preferences.setCurrentCity("上海");
		activity = Robolectric.buildActivity(SearchMarketActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchMarketActivity.class)).setup().get();
		edit = (CustomEditView) activity.findViewById(R.id.search_edit);
		list = (ListView) activity.findViewById(R.id.search_listview);
	}

	/**
	 * Reads the mall names straight from the adapter. A null adapter, as before any search, counts
	 * as no results instead of failing.
	 */
	private List<String> results() {
		ListAdapter adapter = list.getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			names.add(((MarketInfo) adapter.getItem(i)).marketName);
		}
		return names;
	}

	@Test
	public void typingFiltersTheCitysMallsAndATapOpensOne() throws Exception {
		edit.setText("广场");
		// All three Shanghai malls whose names contain 广场 match, in this order.
		assertEquals(Arrays.asList("上海星河广场", "上海枫林广场", "上海松江新城广场"), results());
		edit.setText("GUANG");
		// Latin letters match no stored mall name.
		assertEquals(0, results().size());
		edit.setText("星河");
		assertEquals(Arrays.asList("上海星河广场"), results());

		// taps less than 1 s after the last one are dropped
		Thread.sleep(1001);
		// Clicks position 0 with id 0, using a freshly built row view, much as a real tap would
		// deliver it.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainShopActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("comeFromSearch", false));
		assertEquals("021", intent.getStringExtra("cityCode"));
		assertEquals("1001", intent.getStringExtra("parentId"));
		// The history entry joins name, id and city code with semicolons. The stored name 星河广场 has
		// no city prefix, unlike the 上海星河广场 shown in the list.
		assertEquals("星河广场;1001;021", activity.preferences.getMarketHistory());
	}

	@Test
	public void theButtonSearchesAllMalls() {
		// With an empty box the button only shows a toast and leaves the list empty.
		activity.findViewById(R.id.search_market_btn).performClick();
		assertEquals("请输入搜索商场名称", ShadowToast.getTextOfLatestToast());
		assertEquals(0, results().size());

		edit.setText("银杏");
		// 银杏 matches only a Beijing mall, so the live filter over Shanghai's malls finds nothing,
		// while the button, which searches every city, does.
		assertEquals(0, results().size());
		activity.findViewById(R.id.search_market_btn).performClick();
		assertEquals(Arrays.asList("北京银杏广场"), results());
		// a market sync drops that mall: the button finds nothing and its row goes too
		new MallRepository(activity, "010").deleteShopsByParent(new String[] { "2001" });
		activity.findViewById(R.id.search_market_btn).performClick();
		assertEquals(0, results().size());

		edit.setText("没有这个商场");
		// A name that matches nothing gives the 未找到相关数据 toast instead of an empty list in silence.
		activity.findViewById(R.id.search_market_btn).performClick();
		assertEquals("未找到相关数据", ShadowToast.getTextOfLatestToast());
	}
}
