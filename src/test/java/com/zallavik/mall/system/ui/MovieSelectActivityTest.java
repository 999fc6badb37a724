/*
 * Robolectric tests of the movie site chooser. A semicolon-joined url list in the launching intent
 * becomes one row per recognised site, in the chooser's own fixed order. Tapping a row starts
 * MovieWebviewActivity for that site's url, and that page's movie button starts
 * GroupPurchaseActivity with the city and mall extras. The group-buy screen then loads its deals
 * from a LocalServer. Further tests check how SettingView redraws rows that are set again, and
 * that BasicItemViewH reads its size attributes as pixels.
 */
package com.zallavik.mall.system.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallavik.mall.system.R;
import com.zallavik.mall.system.data.model.BasicItemData;
import com.zallavik.mall.system.widget.BasicItemViewH;
import com.zallavik.mall.system.widget.SettingView;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testutil.Await;

@RunWith(RobolectricTestRunner.class)
public class MovieSelectActivityTest {
	/**
	 * The four urls share one cinema path and differ only in host. The first test joins them in a
	 * different order from the order its rows come out.
	 */
	private static final String MTIME = "http://m.mtime.mall.example/cinema/100125";
	private static final String MAOYAN = "http://m.maoyan.mall.example/cinema/100125";
	private static final String TAOBAO = "http://m.taobao.mall.example/cinema/100125";
	private static final String GEWARA = "http://m.gewara.mall.example/cinema/100125";
	/**
	 * Only the group-buy test starts a server, so this stays null elsewhere, which tearDown checks
	 * before stopping it.
	 */
	private LocalServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
		// Cleared even though this class never sets it, so a value left by another test class does
		// not carry into later tests.
		System.clearProperty(LocalServer.PROPERTY);
	}

	/**
	 * Builds the chooser and runs it through setup. The extras are the ones later screens are
	 * checked for: keyPoint travels to the web page, and cityCode and marketName travel on to the
	 * group-buy screen.
	 */
	private static MovieSelectActivity start(String url) {
		// as widget/ShopItemClickListener starts it for a cinema with a site list
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieSelectActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("keyPoint", "星空影城");
		intent.putExtra("cityCode", "021");
		intent.putExtra("marketName", "上海星河广场");
		intent.putExtra("shop_type", "电影");
		return Robolectric.buildActivity(MovieSelectActivity.class, intent).setup().get();
	}

	/**
	 * Keeps only the BasicItemViewH children, because the setting view holds other children as
	 * well. For example, one row comes with its two dividers, giving three children.
	 */
	private static List<BasicItemViewH> rows(MovieSelectActivity activity) {
		ViewGroup settings = (ViewGroup) activity.findViewById(R.id.setting_view);
		List<BasicItemViewH> rows = new ArrayList<BasicItemViewH>();
		for (int i = 0; i < settings.getChildCount(); i++) {
			if (settings.getChildAt(i) instanceof BasicItemViewH) rows.add((BasicItemViewH) settings.getChildAt(i));
		}
		return rows;
	}

	private static String title(View row) {
		return ((TextView) row.findViewById(R.id.setting_view_basic_item_h_title)).getText().toString();
	}

	@Test
	public void siteRowOpensItsPageWhoseMovieButtonOpensTheGroupBuys() throws Exception {
		// The input order is gewara, mtime, taobao, maoyan, but the rows below come out as mtime,
		// maoyan, taobao, gewara.
		MovieSelectActivity select = start(GEWARA + ";" + MTIME + ";" + TAOBAO + ";" + MAOYAN);
		List<BasicItemViewH> rows = rows(select);
		assertEquals(4, rows.size());
		assertEquals("时光网", title(rows.get(0)));
		assertEquals("猫眼电影", title(rows.get(1)));
		assertEquals("淘宝电影", title(rows.get(2)));
		assertEquals("格瓦拉电影", title(rows.get(3)));

		// Row 1 is 猫眼电影, so the page it starts must carry the MAOYAN url and keep keyPoint.
		rows.get(1).performClick();
		Intent page = shadowOf(select).getNextStartedActivity();
		assertEquals(MovieWebviewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(MAOYAN, page.getStringExtra("url"));
		assertEquals("星空影城", page.getStringExtra("keyPoint"));

		// The captured intent is replayed to build the web screen, chaining the screens as a user
		// would move through them.
		MovieWebviewActivity web = Robolectric.buildActivity(MovieWebviewActivity.class, page).setup().get();
		assertEquals(MAOYAN, shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
		web.findViewById(R.id.movie).performClick();
		Intent tuan = shadowOf(web).getNextStartedActivity();
		assertEquals(GroupPurchaseActivity.class.getName(), tuan.getComponent().getClassName());
		assertEquals("021", tuan.getStringExtra("cityCode"));
		assertEquals("上海星河广场", tuan.getStringExtra("marketName"));

		// The server starts only now, because the earlier screens fetch nothing from it.
		server = LocalServer.start();
		GroupPurchaseActivity deals = Robolectric.buildActivity(GroupPurchaseActivity.class, tuan).setup().get();
		// Displayed child 3 of the flipper marks the deals as loaded. Await keeps checking until
		// the fetch has been answered.
		Await.until(() -> deals.viewFlipper.getDisplayedChild() == 3);
		ListView list = (ListView) deals.findViewById(R.id.listview);
		// A null convertView makes the adapter inflate a fresh row, so the row can be read without
		// laying out the list.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("星空影城 2D电影票", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("4.4折", ((TextView) row.findViewById(R.id.discount)).getText().toString());
	}

	@Test
	public void onlyTheKnownSitesOfTheListGetRows() {
		// Of the four entries (an unknown host, an empty entry between the two semicolons, taobao,
		// and an empty tail), only taobao yields a row.
		List<BasicItemViewH> rows = rows(start("http://www.example.org/x;;" + TAOBAO + ";"));
		assertEquals(1, rows.size());
		assertEquals("淘宝电影", title(rows.get(0)));
		rows.get(0).performClick();
		// This click's started intent is read from the application's shadow, not the activity's.
		assertEquals(TAOBAO, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url"));
		// An empty url list makes the chooser finish during setup.
		assertTrue(start("").isFinishing());
	}

	@Test
	public void rowsSetAgainReplaceTheOldOnesAndShowATitleGivenAgain() {
		MovieSelectActivity select = start(TAOBAO);
		SettingView settings = (SettingView) select.findViewById(R.id.setting_view);
		// The test edits the row's data object in the activity's own item list, then sets the same
		// list again so the view redraws from the changed data.
		BasicItemData data = select.items.get(0).getData();
		View titleView = rows(select).get(0).findViewById(R.id.setting_view_basic_item_h_title);
		data.setTitle("");
		settings.setItems(select.items);
		// An empty title hides the title view rather than showing blank text.
		assertEquals(View.GONE, titleView.getVisibility());
		data.setTitle("淘宝电影");
		settings.setItems(select.items);
		// After two more setItems calls there is still one row and three children, so setting the
		// items replaces the old rows instead of adding to them.
		assertEquals(1, rows(select).size());
		assertEquals(3, settings.getChildCount()); // the row between its two dividers
		assertEquals(View.VISIBLE, titleView.getVisibility());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void titleAndSubtitleSizeAttributesAreInPixels() {
		// Under xhdpi a dp value would be scaled by 2. The exact 30 and 20 below therefore show
		// that px values are taken as raw pixels.
		BasicItemViewH row = new BasicItemViewH(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
				.addAttribute(R.attr.itemTitleSize, "30px").addAttribute(R.attr.itemSubtitleSize, "20px").build());
		assertEquals(30f, ((TextView) row.findViewById(R.id.setting_view_basic_item_h_title)).getTextSize(), 0f);
		assertEquals(20f, ((TextView) row.findViewById(R.id.setting_view_basic_item_h_subtitle)).getTextSize(), 0f);
	}
}
