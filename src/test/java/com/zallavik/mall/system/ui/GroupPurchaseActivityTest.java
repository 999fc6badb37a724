/*
 * Tests the shop deal screen: start passes the shop and its type, the screen loads from a
 * LocalServer, and viewFlipper's displayed child tells the outcome (1 for a failed request, 2 for
 * no deals, 3 for a filled list). Rows show price, discount and sold count. Taps open the
 * recommend, review and deal links, dial the shop phone, or preview a coupon picture. tap waits
 * over a second before each click because the screen drops clicks closer together on the real
 * clock. tearDown stops the server and clears the address property set by the server-down case.
 */
package com.zallavik.mall.system.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallavik.mall.system.AppConstants;
import com.zallavik.mall.system.R;
import com.zallavik.mall.system.data.model.GroupPurchaseItem;
import com.zallavik.mall.system.widget.ImagePreviewDialog;

import localserver.LocalServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testutil.Await;

@RunWith(RobolectricTestRunner.class)
public class GroupPurchaseActivityTest {
	private LocalServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
		System.clearProperty(LocalServer.PROPERTY);
	}

	static GroupPurchaseActivity start(String shop, String shopType) {
		// as widget/ShopListView starts it for a shop of url "C"
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupPurchaseActivity.class);
		intent.putExtra("keyPoint", shop);
		intent.putExtra("cityCode", "021");
		intent.putExtra("marketName", "上海星河广场");
		intent.putExtra("shop_type", shopType);
		return Robolectric.buildActivity(GroupPurchaseActivity.class, intent).setup().get();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** A tap past the rapid-click guard (1 s of the real clock), then the activity it started. */
	private static Intent tap(GroupPurchaseActivity activity, Runnable click) throws InterruptedException {
		Thread.sleep(1001);
		click.run();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void showsTheShopsDealsLinksPhoneAndFooter() throws Exception {
		server = LocalServer.start();
		GroupPurchaseActivity activity = start("面包工坊", "餐饮");
		// Child 3 of the flipper is the list page, shown once the deals have arrived.
		Await.until(() -> activity.viewFlipper.getDisplayedChild() == 3);

		ListView list = (ListView) activity.findViewById(R.id.listview);
		// Four rows for this shop: three deals and, last, a coupon row.
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("面包工坊", text(row, R.id.name));
		assertEquals("面包工坊 50元代金券", text(row, R.id.title));
		assertEquals("现价￥40", text(row, R.id.currentPrice));
		assertEquals("50", text(row, R.id.shopPrice));
		// 40 over 50 is 0.8, shown in tenths as 8.0.
		assertEquals("8.0折", text(row, R.id.discount));
		assertEquals("1203人已购买", text(row, R.id.sold));
		assertEquals("6.9折", text(list.getAdapter().getView(1, null, list), R.id.discount));
		assertEquals("面包工坊优惠券", text(list.getAdapter().getView(2, null, list), R.id.title));

		assertEquals(View.VISIBLE, activity.findViewById(R.id.phoneBtn).getVisibility());
		// The phone and cuisine fields sit outside the list, so they are looked up from the decor
		// view.
		assertEquals("021-62345678", text(activity.getWindow().getDecorView(), R.id.phoneNumber));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.capitaPerLayout).getVisibility());
		assertEquals("面包甜点", text(activity.getWindow().getDecorView(), R.id.cookType));
		assertEquals("35元", text(activity.getWindow().getDecorView(), R.id.capitaPer));

		Intent next = tap(activity, () -> activity.findViewById(R.id.recommend).performClick());
		assertEquals(CampaignWebviewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(AppConstants.ApiUrls.baseUrl + "promo/100105.html", next.getStringExtra("url"));
		next = tap(activity, () -> activity.findViewById(R.id.dianping).performClick());
		assertEquals(AppConstants.ApiUrls.baseUrl + "dianping/shop/100105", next.getStringExtra("url"));
		// A deal row opens its own url in GroupPurchaseWebviewActivity, titled with the shop.
		next = tap(activity, () -> shadowOf(list).performItemClick(0));
		assertEquals(GroupPurchaseWebviewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("面包工坊", next.getStringExtra("title"));
		assertEquals("http://mall.example/tuan/m100105", next.getStringExtra("url"));
		next = tap(activity, () -> activity.findViewById(R.id.phoneBtn).performClick());
		// The phone button starts ACTION_CALL with a tel: URI of the shown number.
		assertEquals(Intent.ACTION_CALL, next.getAction());
		assertEquals("tel:021-62345678", next.getDataString());

		// the coupon row opens the coupon picture from the server
		tap(activity, () -> shadowOf(list).performItemClick(3));
		// The coupon row starts no activity; it shows an ImagePreviewDialog, found as the latest
		// dialog.
		ImagePreviewDialog dialog = (ImagePreviewDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The spinner hides once the picture has loaded, and then the image view is shown.
		Await.until(() -> dialog.findViewById(R.id.progress).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.imageView).getVisibility());
	}

	@Test
	public void aRecycledRowShowsTheDefaultImageAndNoSourceOrSoldCountForAnItemWithout() throws Exception {
		server = LocalServer.start();
		GroupPurchaseActivity activity = start("面包工坊", "餐饮");
		Await.until(() -> activity.viewFlipper.getDisplayedChild() == 3);
		ListView list = (ListView) activity.findViewById(R.id.listview);
		View row = activity.productAdapter.getView(0, null, list);
		ImageView image = (ImageView) row.findViewById(R.id.imageview);
		// The placeholder is compared by constant state, since each getDrawable call may return a
		// new object.
		Object placeholder = activity.getResources().getDrawable(R.drawable.default_image).getConstantState();
		// Waits until the real picture has replaced the placeholder, so the later check proves the
		// row was reset.
		Await.until(() -> image.getDrawable().getConstantState() != placeholder);

		GroupPurchaseItem bare = new GroupPurchaseItem();
		bare.picUrl = "";
		bare.sold = "";
		activity.productList.add(bare);
		// Passing row as convertView rebinds the loaded row to the bare item: empty sold count, no
		// source icon, and the placeholder back.
		activity.productAdapter.getView(activity.productList.size() - 1, row, list);
		assertEquals("", text(row, R.id.sold));
		assertTrue(((ImageView) row.findViewById(R.id.image_source)).getDrawable() == null);
		assertTrue(image.getDrawable().getConstantState() == placeholder);
	}

	@Test
	public void serverDownOrNoDealsGiveTheirPages() throws Exception {
		server = LocalServer.start();
		GroupPurchaseActivity none = start("咖啡小站", "餐饮");
		// A shop with no deals ends on child 2, the no-data page.
		Await.until(() -> none.viewFlipper.getDisplayedChild() == 2);
		// recommendUrl "0" still counts as a link here, so the no-data hint stays
		assertEquals(View.VISIBLE, none.findViewById(R.id.load_nodata_B).getVisibility());

		System.setProperty(LocalServer.PROPERTY, "http://127.0.0.1:1"); // nothing listens on port 1
		GroupPurchaseActivity down = start("面包工坊", "餐饮");
		// A failed request shows child 1.
		Await.until(() -> down.viewFlipper.getDisplayedChild() == 1);
	}

	@Test
	public void discountIsCurrentOverShopPriceInTenthsRoundedHalfUp() throws Exception {
		server = LocalServer.start();
		GroupPurchaseActivity activity = start("川味火锅", "餐饮");
		Await.until(() -> activity.viewFlipper.getDisplayedChild() == 2);
		// Calls the parser directly on hand-made JSON; productList was empty because this shop has
		// no deals, so item i matches object i.
		GroupPurchaseActivity.parseGroupPurchases(activity, new JSONArray("[{currentPrice:'68元',shopPrice:'98元'},"
				+ "{currentPrice:'70',shopPrice:'100'},{currentPrice:'25',shopPrice:'40'},{currentPrice:'0',shopPrice:'50'},"
				+ "{currentPrice:'',shopPrice:'50'},{currentPrice:'40',shopPrice:'免费'}]"));
		// 68/98 = 0.694 gives 6.9, 70/100 gives 7.0, and 25/40 = 0.625 rounds half up to 6.3; a
		// zero or empty current price, or a non-numeric shop price, gives an empty discount.
		String[] expected = { "6.9折", "7.0折", "6.3折", "", "", "" };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], ((GroupPurchaseItem) activity.productList.get(i)).discount);
		}
	}
}
