/*
 * Shows the user's nearest shopping markets as seven animated dots and keeps the local market
 * database in step with the server for the located city. onResume reloads the visit history from
 * preferences and, once per view, starts a Baidu LocationClient whose results arrive in
 * onReceiveLocation. That method may post a sync request, then keeps stored markets within
 * searchRadius, sorts them and fills the seven dots once at least seven are found. Tapping a dot
 * opens that market and records it through saveHistory, which onResume reads back later. SyncTask
 * parses a server reply and writes markets, shops and the city's data version through
 * MallRepository.
 */
package com.zallavik.mall.system.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zallavik.mall.system.AppConstants;
import com.zallavik.mall.system.LocationListenerImpl;
import com.zallavik.mall.system.MallApp;
import com.zallavik.mall.system.R;
import com.zallavik.mall.system.data.MallRepository;
import com.zallavik.mall.system.data.model.MarketInfo;
import com.zallavik.mall.system.data.model.ShopInfo;
import com.zallavik.mall.system.data.model.CityInfo;
import com.zallavik.mall.system.data2.HttpClientHelper;
import com.zallavik.mall.system.ui.DiscountActivity;
import com.zallavik.mall.system.ui.MainShopActivity;
import com.zallavik.mall.system.ui.SearchMarketActivity;
import com.zallavik.mall.system.util.CommonUtils;
import com.zallavik.mall.system.util.DebugLog;
import com.zallavik.mall.system.util.PreferenceStore;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for every button, dot and history label, and as the
 * LocationCallback given to LocationListenerImpl, so location results land in onReceiveLocation.
 */
public class LocationFragment extends BaseFragment implements View.OnClickListener,
		LocationListenerImpl.LocationCallback {
	private Button menuButton;

	private Button dayShopButton;
	private ImageView versionNewImage;
	/**
	 * Taken from app in onCreate; holds the market history, the current city and the stored
	 * service version read by this fragment.
	 */
	PreferenceStore preferences;
	private LinearLayout historyLayout;
	private ImageView noHistoryImage;
	private Button searchButton;
	/**
	 * cityNames and cityCodes are parallel arrays loaded from resources in onCreate; index i of
	 * one pairs with index i of the other, and every lookup loop here relies on that pairing.
	 */
	protected String[] cityNames;
	/** 上次同步时间 */
	private long lastSyncTime;
	/** 当前地位 */
	private double latitude, longitude;
	private String city;
	/**
	 * 定位查询半径
	 */
	private final int searchRadius = 50;
	/**
	 * Delay in milliseconds before LocateTimeoutTask runs after the client starts, 15 seconds.
	 */
	private final int locateTimeout = 15000;
	private long lastLocateTime = 0;
	protected String[] cityCodes;
	private final int widthLarge = 800;
	private final int heightMedium = 600;
	private final int widthSmall = 200;

	private final int typeOne = 1;
	private final int typeTwo = 2;
	private final int typeThree = 3;
	private final int typeFour = 4;
	private final int typeFive = 5;
	private final int typeSix = 6;
	private final int typeSeven = 7;
	private final int typeEight = 8;
	private final int typeNine = 9;

	/**
	 * Hosts the central frame animation; once seven nearby markets are shown its animation is
	 * stopped and a static drawable replaces it.
	 */
	private FrameLayout frameLayout;
	AnimationDrawable animation;

	/** 七个小点界面 */
	RelativeLayout item1Layout, item2Layout, item3Layout, item4Layout,
			item5Layout, item6Layout, item7Layout;
	/** 七个小点 */
	private ImageView item1Image, item2Image, item3Image, item4Image,
			item5Image, item6Image, item7Image;
	/** 商场名称 */
	private TextView item1Name, item2Name, item3Name, item4Name, item5Name,
			item6Name, item7Name;
	/** 距离 */
	private TextView item1Distance, item2Distance, item3Distance, item4Distance,
			item5Distance, item6Distance, item7Distance;

	public LocationFragment() {
	}

	private String lastCityCode = "";
	/**
	 * Set when onResume starts a LocationClient and cleared in onDestroyView, so resuming the same
	 * view does not create a second client.
	 */
	private boolean locationStarted = false;

	/**
	 * 定位客户端
	 */
	LocationClient mLocationClient = null;
	private BDLocationListener myListener;
	/**
	 * Created lazily on the first location result in onReceiveLocation; SyncTask also reads city
	 * rows through this field.
	 */
	private MallRepository marketDatabase;
	private TextView firstHistory;
	private TextView secondHistory;
	/**
	 * Parent id and city code of the first two history entries, filled by onResume and sent with
	 * the matching history click.
	 */
	private String firstParentId;
	private String firstCityCode;
	private String secondParentId;
	private String secondCityCode;
	/**
	 * The sorted list last shown on the dots; index i backs dot i+1 in openMarket, and it is
	 * replaced only when a result yields at least seven nearby markets.
	 */
	List<MarketInfo> markets;

	/**
	 * 保存最后3个history去除重复的，并且按照顺序排列
	 * 
	 * @param marketName
	 * @param parentId
	 * @param cityCode
	 */
	private void saveHistory(String marketName, String parentId, String cityCode) {
		String history = preferences.getMarketHistory();
		// Builds "name;parentId;cityCode" as the first entry, then appends older entries joined by
		// "::", skipping any that start with marketName, until three are held. Example: stored
		// "A;1;c::B;2;c::C;3;c" and opening B gives "B;2;c::A;1;c::C;3;c"; opening D gives
		// "D;4;c::A;1;c::B;2;c", dropping C.
		StringBuffer sb = new StringBuffer();
		sb.append(marketName).append(";");
		sb.append(parentId).append(";");
		sb.append(cityCode);

		if (!TextUtils.isEmpty(history)) {
			String historys[] = history.split("::");
			int count = 1;
			// When the stored text splits into no entries the method returns without writing,
			// leaving the history unchanged.
			if (historys == null || historys.length <= 0) {
				return;
			}
			for (int i = 0; i < historys.length; i++) {
				String his = historys[i];
				// The test is a prefix match on the whole entry, so a name that is a prefix of
				// another market's name, such as "Mall" before "Mall East", also removes that
				// other entry.
				if (!his.startsWith(marketName)) {
					sb.append("::").append(his);
					count++;
				}
				// count starts at 1 for the new entry, so at most two older entries survive.
				if (count == 3) {
					break;
				}
			}
		}
		preferences.setMarketHistory(sb.toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu:
			// Tapping the menu hides the new-version badge before refreshActivity runs.
			versionNewImage.setVisibility(View.GONE);
			refreshActivity();
			break;
		case R.id.search_btn:
			if (!CommonUtils.isRapidClick()) {
				Intent i = new Intent();
				i.setClass(context, SearchMarketActivity.class);
				startActivity(i);
			}
			break;
		// Dots map to zero-based positions in markets: item_1 is 0 through item_7 at 6.
		case R.id.item_7_imageView:
			openMarket(6);
			break;
		case R.id.item_6_imageView:
			openMarket(5);
			break;
		case R.id.item_5_imageView:
			openMarket(4);
			break;
		case R.id.item_4_imageView:
			openMarket(3);
			break;
		case R.id.item_3_imageView:
			openMarket(2);
			break;
		case R.id.item_2_imageView:
			openMarket(1);
			break;
		case R.id.item_1_imageView:
			openMarket(0);
			break;
		case R.id.dayShop: {
			Intent intent = new Intent();
			intent.setClass(context, DiscountActivity.class);

			// Needs a current city, which onReceiveLocation stores only when the located name
			// exactly matches a cityNames entry; the code extra comes from the paired cityCodes
			// entry and is left out if no name matches.
			String locationCity = preferences.getCurrentCity();
			if (!TextUtils.isEmpty(locationCity)) {
				intent.putExtra("city", locationCity);
				for (int i = 0; i < cityNames.length; i++) {
					if (locationCity.equals(cityNames[i])) {
						intent.putExtra("cityCode", cityCodes[i]);
						break;
					}
				}
				startActivity(intent);
			} else {
				showToast("正在定位城市,请稍候!");
			}
		}
			break;
		// History clicks send the ids onResume parsed; the listener is attached only when an entry
		// was parsed, so these ids are set by then.
		case R.id.firstHirstory:
			if (!CommonUtils.isRapidClick()) {
				Intent i = new Intent();
				i.setClass(context, MainShopActivity.class);
				i.putExtra("parentId", firstParentId);
				i.putExtra("cityCode", firstCityCode);
				startActivity(i);
			}
			break;
		case R.id.secondHirstory:
			if (!CommonUtils.isRapidClick()) {
				Intent i = new Intent();
				i.setClass(context, MainShopActivity.class);
				i.putExtra("parentId", secondParentId);
				i.putExtra("cityCode", secondCityCode);
				startActivity(i);
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.log();
		// Preferences and both city arrays are read once here; every later lookup uses these
		// copies.
		preferences = app.preferences;
		cityNames = context.getResources().getStringArray(R.array.city);
		cityCodes = context.getResources().getStringArray(R.array.cityCode);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_location, container,
				false);
		frameLayout = (FrameLayout) rootView
				.findViewById(R.id.location_frameLayout);
		// 设置帧动画的背景资源
		frameLayout.setBackgroundResource(R.anim.location_item0_imageview_anim);
		// 获取背景，即帧动画
		animation = (AnimationDrawable) frameLayout.getBackground();

		// Starting is posted so it runs after the view is attached to a window; AnimationStarter
		// receives the fragment.
		frameLayout.post(new AnimationStarter(this));

		item1Layout = (RelativeLayout) rootView
				.findViewById(R.id.location_item_1_imageView);
		// All seven dot layouts start hidden; nothing in this method shows them again.
		item1Layout.setVisibility(View.GONE);
		item2Layout = (RelativeLayout) rootView
				.findViewById(R.id.location_item_2_imageView);
		item2Layout.setVisibility(View.GONE);
		item3Layout = (RelativeLayout) rootView
				.findViewById(R.id.location_item_3_imageView);
		item3Layout.setVisibility(View.GONE);
		item4Layout = (RelativeLayout) rootView
				.findViewById(R.id.location_item_4_imageView);
		item4Layout.setVisibility(View.GONE);
		item5Layout = (RelativeLayout) rootView
				.findViewById(R.id.location_item_5_imageView);
		item5Layout.setVisibility(View.GONE);
		item6Layout = (RelativeLayout) rootView
				.findViewById(R.id.location_item_6_imageView);
		item6Layout.setVisibility(View.GONE);
		item7Layout = (RelativeLayout) rootView
				.findViewById(R.id.location_item_7_imageView);
		item7Layout.setVisibility(View.GONE);

		item1Image = (ImageView) rootView
				.findViewById(R.id.item_1_imageView);
		// Each dot image routes clicks to onClick, which maps it to a list position.
		item1Image.setOnClickListener(this);
		item2Image = (ImageView) rootView
				.findViewById(R.id.item_2_imageView);
		item2Image.setOnClickListener(this);
		item3Image = (ImageView) rootView
				.findViewById(R.id.item_3_imageView);
		item3Image.setOnClickListener(this);
		item4Image = (ImageView) rootView
				.findViewById(R.id.item_4_imageView);
		item4Image.setOnClickListener(this);
		item5Image = (ImageView) rootView
				.findViewById(R.id.item_5_imageView);
		item5Image.setOnClickListener(this);
		item6Image = (ImageView) rootView
				.findViewById(R.id.item_6_imageView);
		item6Image.setOnClickListener(this);
		item7Image = (ImageView) rootView
				.findViewById(R.id.item_7_imageView);
		item7Image.setOnClickListener(this);

		// 设置帧动画的背景资源
		item1Image
				.setBackgroundResource(R.anim.location_item1_imageview_anim);
		AnimationDrawable item1Animation = (AnimationDrawable) item1Image
				.getBackground();
		// Each dot gets its own frame animation, started after attach by a posted
		// DotAnimationStarter holding the fragment and that drawable.
		item1Image.post(new DotAnimationStarter(this,
				item1Animation));

		// 设置帧动画的背景资源
		item2Image
				.setBackgroundResource(R.anim.location_item2_imageview_anim);
		AnimationDrawable item2Animation = (AnimationDrawable) item2Image
				.getBackground();
		item2Image.post(new DotAnimationStarter(this,
				item2Animation));

		// 设置帧动画的背景资源
		item3Image
				.setBackgroundResource(R.anim.location_item3_imageview_anim);
		AnimationDrawable item3Animation = (AnimationDrawable) item3Image
				.getBackground();
		item3Image.post(new DotAnimationStarter(this, item3Animation));

		// 设置帧动画的背景资源
		item4Image
				.setBackgroundResource(R.anim.location_item4_imageview_anim);
		AnimationDrawable item4Animation = (AnimationDrawable) item4Image
				.getBackground();
		item4Image
				.post(new DotAnimationStarter(this, item4Animation));

		// 设置帧动画的背景资源
		item5Image
				.setBackgroundResource(R.anim.location_item5_imageview_anim);
		AnimationDrawable item5Animation = (AnimationDrawable) item5Image
				.getBackground();
		item5Image.post(new DotAnimationStarter(this,
				item5Animation));

		// 设置帧动画的背景资源
		item6Image
				.setBackgroundResource(R.anim.location_item6_imageview_anim);
		AnimationDrawable item6Animation = (AnimationDrawable) item6Image
				.getBackground();
		item6Image
				.post(new DotAnimationStarter(this, item6Animation));

		// 设置帧动画的背景资源
		item7Image
				.setBackgroundResource(R.anim.location_item7_imageview_anim);
		AnimationDrawable item7Animation = (AnimationDrawable) item7Image
				.getBackground();
		item7Image
				.post(new DotAnimationStarter(this, item7Animation));

		item1Name = (TextView) rootView
				.findViewById(R.id.location_item_1);
		item2Name = (TextView) rootView
				.findViewById(R.id.location_item_2);
		item3Name = (TextView) rootView
				.findViewById(R.id.location_item_3);
		item4Name = (TextView) rootView
				.findViewById(R.id.location_item_4);
		item5Name = (TextView) rootView
				.findViewById(R.id.location_item_5);
		item6Name = (TextView) rootView
				.findViewById(R.id.location_item_6);
		item7Name = (TextView) rootView
				.findViewById(R.id.location_item_7);

		item1Distance = (TextView) rootView
				.findViewById(R.id.location_item_1_meter);
		item2Distance = (TextView) rootView
				.findViewById(R.id.location_item_2_meter);
		item3Distance = (TextView) rootView
				.findViewById(R.id.location_item_3_meter);
		item4Distance = (TextView) rootView
				.findViewById(R.id.location_item_4_meter);
		item5Distance = (TextView) rootView
				.findViewById(R.id.location_item_5_meter);
		item6Distance = (TextView) rootView
				.findViewById(R.id.location_item_6_meter);
		item7Distance = (TextView) rootView
				.findViewById(R.id.location_item_7_meter);

		menuButton = (Button) rootView.findViewById(R.id.menu);
		menuButton.setOnClickListener(this);

		// 升级表示
		versionNewImage = (ImageView) findView(R.id.version_new);
		// Badge state is decided here from the stored and installed version names; the menu click
		// hides it again.
		updateVersionBadge();

		historyLayout = (LinearLayout) findView(R.id.historyLayout);
		noHistoryImage = (ImageView) findView(R.id.no_history_image);
		dayShopButton = (Button) rootView.findViewById(R.id.dayShop);
		// Alpha 20 of 255 leaves the button background nearly transparent.
		dayShopButton.getBackground().setAlpha(20);
		dayShopButton.setOnClickListener(this);

		searchButton = (Button) rootView
				.findViewById(R.id.search_btn);
		searchButton.setOnClickListener(this);

		// Without a network only an error is shown; onResume then also skips starting location, so
		// no dots appear until a later resume with a network.
		if (!CommonUtils.isNetworkAvailable(context)) {
			showNetworkError();
		}
		return rootView;
	}

	/**
	 * 同步商场数据的任务
	 */
	final class SyncTask extends AsyncTask<String, Void, Void> {
		/**
		 * The server reply to parse; when null, doInBackground writes nothing.
		 */
		private JSONObject jsonObject;

		public SyncTask(JSONObject jsonObject) {
			this.jsonObject = jsonObject;
		}

		@Override
		protected final void onPreExecute() {
		}

		@Override
		protected final Void doInBackground(String... params) {
			try {
				// params[0] must be the city code; every parsed market is tagged with it and all
				// writes go through a repository created with that code.
				String cityCode = params[0];
				if (jsonObject != null) {
					MallRepository tempDatabase = new MallRepository(
							context, cityCode);
					String timeLine = jsonObject.optString("DataVersion");
					String timeLineText = "timeLine = " + timeLine;
					DebugLog.log();
					JSONArray markets = jsonObject.optJSONArray("Markets");
					if (markets != null) {
						String marketCount = "" + markets.length();
						DebugLog.log();
						List<MarketInfo> marketsUpdate = new ArrayList<MarketInfo>();
						List<MarketInfo> marketsDelete = new ArrayList<MarketInfo>();

						List<ShopInfo> shopsUpdate = new ArrayList<ShopInfo>();
						List<ShopInfo> shopsDelete = new ArrayList<ShopInfo>();

						for (int j = 0; j < markets.length(); j++) {
							MarketInfo market = new MarketInfo();
							// Each element is reparsed from its text into a fresh JSONObject;
							// fields missing from it come back from optString as empty strings.
							JSONObject marketObject = new JSONObject(markets
									.get(j).toString());
							market.marketId = marketObject
									.optString("marketId");
							market.marketUrl = marketObject
									.optString("marketUrl");
							market.marketName = marketObject
									.optString("marketName");
							market.marketCoordinate = marketObject
									.optString("coordinate");
							market.marketPoiid = marketObject
									.optString("marketPoiid");
							market.marketOutdoorMapId = marketObject
									.optString("outdoorMapId");
							market.marketAbbreviation = marketObject
									.optString("marketAbbreviation");
							market.marketMelridexMapId = marketObject
									.optString("melridexMapId");
							market.marketCityCode = cityCode;
							// A market whose state is exactly "delete" contributes only its id,
							// and its shop arrays are not read; any other state, including none,
							// counts as add or update.
							String state = marketObject.optString("state");
							if (!TextUtils.isEmpty(state)
									&& state.equals("delete")) {
								marketsDelete.add(market);
							} else {
								marketsUpdate.add(market);

								// shops begin
								JSONArray jsonArrayShops = marketObject
										.optJSONArray("delete");
								if (jsonArrayShops != null
										&& jsonArrayShops.length() > 0) {
									for (int k = 0; k < jsonArrayShops
											.length(); k++) {
										ShopInfo shop = new ShopInfo();
										JSONObject jsonObjectShop = new JSONObject(
												jsonArrayShops.get(k)
														.toString());
										shop.shopId = jsonObjectShop
												.optString("shopId");
										shopsDelete.add(shop);
									}
								}

								jsonArrayShops = marketObject
										.optJSONArray("add");
								if (jsonArrayShops != null
										&& jsonArrayShops.length() > 0) {
									for (int k = 0; k < jsonArrayShops
											.length(); k++) {
										ShopInfo shop = new ShopInfo();
										JSONObject jsonObjectShop = new JSONObject(
												jsonArrayShops.get(k)
														.toString());
										// URL and name go through CommonUtils.encrypt when
										// non-empty, so these fields are stored in their encrypted
										// form.
										shop.shopType = jsonObjectShop
												.optString("type");
										shop.shopUrl = jsonObjectShop
												.optString("url");
										if (!TextUtils.isEmpty(shop.shopUrl)) {
											shop.shopUrl = CommonUtils
													.encrypt(shop.shopUrl);
										}
										shop.shopId = jsonObjectShop
												.optString("shopId");
										shop.shopName = jsonObjectShop
												.optString("name");
										if (!TextUtils.isEmpty(shop.shopName)) {
											shop.shopName = CommonUtils
													.encrypt(shop.shopName);
										}
										shop.shopFlag = jsonObjectShop
												.optString("shopFlag");

										// optString gives an empty string for a missing type, so
										// contains never sees null; a type containing 电影 takes its
										// recommend URL from filmUrl instead of shopRecommendUrl.
										if (shop.shopType.contains("电影")) {
											shop.shopRecommendUrl = jsonObjectShop
													.optString("filmUrl");
										} else {
											shop.shopRecommendUrl = jsonObjectShop
													.optString("shopRecommendUrl");
										}

										shop.shopFloor = jsonObjectShop
												.optString("floor");
										// Floor text is split in two: shopFloorA is the
										// extractLetters result with a leading "-" when the floor
										// starts with "B", and shopFloorB is the extractNumber
										// result as an int. A number Integer.valueOf cannot parse
										// throws, and the outer catch abandons the rest of the
										// batch.
										if (!TextUtils.isEmpty(shop.shopFloor)) {
											shop.shopFloorA = CommonUtils
													.extractLetters(shop.shopFloor);
											if (shop.shopFloor.startsWith("B")) {
												shop.shopFloorA = "-"
														+ shop.shopFloorA;
											}
											String number = CommonUtils
													.extractNumber(shop.shopFloor);
											if (!TextUtils.isEmpty(number)) {
												shop.shopFloorB = Integer
														.valueOf(number);
											}
										}

										// Shops link to their market through parentId set to
										// marketId.
										shop.parentId = market.marketId;
										shopsUpdate.add(shop);
									}
								}
								jsonArrayShops = marketObject
										.optJSONArray("update");
								if (jsonArrayShops != null
										&& jsonArrayShops.length() > 0) {
									for (int k = 0; k < jsonArrayShops
											.length(); k++) {
										// Entries in "update" are parsed exactly like "add" and
										// join the same shopsUpdate list, so saveShops receives
										// both.
										ShopInfo shop = new ShopInfo();
										JSONObject jsonObjectShop = new JSONObject(
												jsonArrayShops.get(k)
														.toString());
										shop.shopType = jsonObjectShop
												.optString("type");
										shop.shopUrl = jsonObjectShop
												.optString("url");
										if (!TextUtils.isEmpty(shop.shopUrl)) {
											shop.shopUrl = CommonUtils
													.encrypt(shop.shopUrl);
										}
										shop.shopId = jsonObjectShop
												.optString("shopId");
										shop.shopName = jsonObjectShop
												.optString("name");
										if (!TextUtils.isEmpty(shop.shopName)) {
											shop.shopName = CommonUtils
													.encrypt(shop.shopName);
										}
										shop.shopFlag = jsonObjectShop
												.optString("shopFlag");
										if (shop.shopType.contains("电影")) {
											shop.shopRecommendUrl = jsonObjectShop
													.optString("filmUrl");
										} else {
											shop.shopRecommendUrl = jsonObjectShop
													.optString("shopRecommendUrl");
										}

										shop.shopFloor = jsonObjectShop
												.optString("floor");
										if (!TextUtils.isEmpty(shop.shopFloor)) {
											shop.shopFloorA = CommonUtils
													.extractLetters(shop.shopFloor);
											if (shop.shopFloor.startsWith("B")) {
												shop.shopFloorA = "-"
														+ shop.shopFloorA;
											}
											String number = CommonUtils
													.extractNumber(shop.shopFloor);
											if (!TextUtils.isEmpty(number)) {
												shop.shopFloorB = Integer
														.valueOf(number);
											}

										}

										shop.parentId = market.marketId;
										shopsUpdate.add(shop);
									}
								}
							}
						}

						// 按解析结果更新数据库
						if (marketsDelete.size() > 0) {
							String deleteCount = "商场删除数=" + marketsDelete.size();
							DebugLog.log();
							// Writes run in this order: shops of deleted markets through
							// deleteShopsByParent, then market saves, then shop deletes by id,
							// then shop saves.
							String[] marketIds = new String[marketsDelete
									.size()];
							for (int m = 0; m < marketsDelete.size(); m++) {
								marketIds[m] = marketsDelete.get(m).marketId;
								String deleteId = "删除商场id=" + marketIds[m];
								DebugLog.log();
							}
							tempDatabase.deleteShopsByParent(marketIds);
						}
						if (marketsUpdate.size() > 0) {
							String updateCount = "商场更新和添加数=" + marketsUpdate.size();
							DebugLog.log();
							tempDatabase.saveMarkets(marketsUpdate);
						}
						if (shopsDelete.size() > 0) {
							String deleteCount = "商铺删除数=" + shopsDelete.size();
							DebugLog.log();
							String[] shopIds = new String[shopsDelete.size()];
							for (int m = 0; m < shopsDelete.size(); m++) {
								shopIds[m] = shopsDelete.get(m).shopId;
							}
							tempDatabase.deleteShops(shopIds);
						}
						if (shopsUpdate.size() > 0) {
							String updateCount = "商铺更新和添加数=" + shopsUpdate.size();
							DebugLog.log();
							tempDatabase.saveShops(shopsUpdate);
						}

						// The city row is read through the marketDatabase field but saved through
						// tempDatabase. It is written last, so an error in any earlier step leaves
						// the stored data version unchanged and the next request sends the old
						// one; with no city row, no version is saved.
						CityInfo cityInfo = marketDatabase.getCity(cityCode);
						if (cityInfo != null) {
							cityInfo.cityTimeLine = timeLine;
							tempDatabase.saveCity(cityInfo);
						}
					}

				}

			} catch (Exception e) {
				// One catch covers the whole parse and write, so an error stops the remaining
				// writes while those already done stay.
				e.printStackTrace();
				e.getMessage();
				DebugLog.log();
			}

			return null;
		}

		@Override
		protected final void onPostExecute(Void result) {
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugLog.log();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stopping here ends the repeating location results with the view; clearing
		// locationStarted lets the next onResume create a fresh client.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			DebugLog.log();
			mLocationClient.stop();
		}
		locationStarted = false;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		DebugLog.log();
	}

	@Override
	public void onPause() {
		super.onPause();
		DebugLog.log();
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugLog.log();

		// History is reloaded on every resume, so a market opened from this screen is listed on
		// return.
		String history = preferences.getMarketHistory();
		firstHistory = (TextView) findView(R.id.firstHirstory);
		// Both history labels get a background alpha of 50 of 255 on each resume.
		firstHistory.getBackground().setAlpha(50);
		secondHistory = (TextView) findView(R.id.secondHirstory);
		secondHistory.getBackground().setAlpha(50);

		if (!TextUtils.isEmpty(history)) {
			String historys[] = history.split("::");
			if (historys != null) {
				// Only entries 0 and 1 are shown; a third stored entry is parsed but ignored, and
				// an entry without exactly three ";" parts leaves its label and listener
				// untouched. Any entry, even a malformed one, hides the no-history image.
				for (int h = 0; h < historys.length; h++) {
					noHistoryImage.setVisibility(View.GONE);
					historyLayout.setVisibility(View.VISIBLE);

					String his[] = historys[h].split(";");
					if (his != null && his.length == 3) {
						if (h == 0) {
							firstHistory.setOnClickListener(this);
							firstHistory.setText(his[0]);
							firstParentId = his[1];
							firstCityCode = his[2];
						} else if (h == 1) {
							if (his != null && his.length == 3) {
								secondHistory.setOnClickListener(this);
								secondHistory.setText(his[0]);
								secondParentId = his[1];
								secondCityCode = his[2];
							}
						}
					}
				}
			}
		} else {
			noHistoryImage.setVisibility(View.VISIBLE);
			historyLayout.setVisibility(View.GONE);
		}

		/**
		 * 初始化定位模块
		 */
		if (CommonUtils.isNetworkAvailable(context) && !locationStarted) {
			// The listener is given this fragment as its callback and registered before start, so
			// the first result reaches onReceiveLocation.
			LocationListenerImpl listener = new LocationListenerImpl(
					LocationFragment.this);
			myListener = listener;
			mLocationClient = new LocationClient(app);// 声明LocationClient类
			mLocationClient.setAK(app.appKey);
			mLocationClient.registerLocationListener(myListener);// 注册监听函数
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps定位
			option.setAddrType("all");// 设置返回位置语义化信息
			option.setCoorType("bd09ll"); // 设置坐标类型
			// With a five-minute scan span results keep arriving, and each one reruns the sync
			// check and the nearby search in onReceiveLocation.
			option.setScanSpan(300000); // 设置发起定位请求的间隔时间为300000ms
			option.disableCache(true); // 禁止启用缓存定位
			option.setPoiNumber(5); // 设置POI检索个数
			option.setPoiDistance(5000); // 设置POI检索距离
			option.setPoiExtraInfo(true); // 设置是否返回Poi信息
			mLocationClient.setLocOption(option);
			mLocationClient.start();

			// LocateTimeoutTask is scheduled once, locateTimeout (15000 ms) after start, on the
			// new Timer's own thread.
			Timer timer = new Timer();
			timer.schedule(new LocateTimeoutTask(this), locateTimeout);
			locationStarted = true;

		}
	}

	/**
	 * 保存的版本号与当前版本不同时显示新版本角标
	 */
	public final void updateVersionBadge() {
		// 当前版本
		String version = CommonUtils.getVersionName(context);
		// 保存最新下载的版本号
		String versionOld = preferences.getServiceVersion();
		// No badge while no service version is stored; otherwise any difference from the installed
		// version name, not only a newer one, shows it.
		if (!TextUtils.isEmpty(versionOld)) {
			if (!version.equals(versionOld)) {
				// 显示更新角标
				versionNewImage.setVisibility(View.VISIBLE);
			} else {
				// 隐藏更新角标
				versionNewImage.setVisibility(View.GONE);
			}
		} else {
			versionNewImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		DebugLog.log();
	}

	@Override
	public void onStop() {
		super.onStop();
		DebugLog.log();
	}

	@Override
	public final void onReceiveLocation(BDLocation location) {
		// Coordinates go into fields first because the distance loop below reads them.
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		city = location.getCity();
		String cityName = city;
		try {
			/**
			 * 初始化全局数据库，仅当需要对数据库操作时才进行查询或者保存数据
			 * */

			if (marketDatabase == null) {
				marketDatabase = new MallRepository(context);
			}

			StringBuilder sb = new StringBuilder();
			sb.append("locationCity=").append(cityName);
			DebugLog.log();

			List<MarketInfo> all = null;
			if (!TextUtils.isEmpty(cityName)) {
				// A trailing 市 is dropped so the name can match cityNames, e.g. "X市" becomes "X".
				// The current city is stored only on an exact match, while the sync loops below
				// accept any cityNames entry the name starts with.
				if (cityName.endsWith("市")) {
					cityName = cityName.substring(0, cityName.length() - 1);
				}
				for (int i = 0; i < cityNames.length; i++) {
					String cityString = cityNames[i];
					if (cityName.equals(cityString)) {
						preferences.setCurrentCity(cityName);
						break;
					}
				}

				DebugLog.log();
				// Markets are looked up by the stripped city name; with no city name all stored
				// markets are used instead.
				all = marketDatabase.searchMarketsByName(cityName);

				// Until MallApp.marketsSynced is true, every result posts a sync request. After
				// that a request goes out only when at least 30 minutes passed since the previous
				// result that reached this branch, because lastSyncTime is overwritten on every
				// pass; it starts at 0, so the first pass always qualifies.
				if (MallApp.marketsSynced) {
					long lastTime = lastSyncTime;
					long currentTime = System.currentTimeMillis();

					String lastTimeText = "lastTime=" + lastTime;
					DebugLog.log();

					String currentTimeText = "currentTime=" + currentTime;
					DebugLog.log();

					long minus = currentTime - lastTime;
					// Example: last 1,000,000 ms and now 2,860,000 ms give 1,860,000 ms,
					// integer-divided by 60,000 to 31 minutes, which triggers a request.
					long minute = Math.abs(minus) / (60 * 1000);

					String minuteText = "minute=" + minute;
					DebugLog.log();

					lastSyncTime = System.currentTimeMillis();
					if (minute >= 30) {
						for (int i = 0; i < cityNames.length; i++) {
							String cityString = cityNames[i];
							if (cityName.startsWith(cityString)) {
								CityInfo cityInfo = marketDatabase
										.getCity(cityCodes[i]);
								String cityCode = cityCodes[i];
								String timeLine;
								// A city with no row yet sends DataVersion "0"; otherwise the time
								// line SyncTask last saved for it.
								if (cityInfo == null) {
									timeLine = "0";
								} else {
									timeLine = cityInfo.cityTimeLine;
								}
								String string = "调用数据同步开始时间="
										+ CommonUtils.formatDate(
												"yyyy-MM-dd HH:mm:ss",
												System.currentTimeMillis());
								DebugLog.log();
								JSONObject obj = new JSONObject();
								try {
									sb = new StringBuilder();
									sb.append("cityCode=").append(cityCode);
									DebugLog.log();

									sb = new StringBuilder();
									sb.append("timeLine=").append(timeLine);
									DebugLog.log();

									// Body is {"CityCode": code, "DataVersion": version} as UTF-8
									// JSON; the reply goes to a LocationResponseHandler holding
									// this fragment and that code.
									obj.put("CityCode", cityCode);
									obj.put("DataVersion", timeLine);
									StringEntity postData = new StringEntity(
											obj.toString(), "UTF-8");
									HttpClientHelper
											.postEntity(
													context,
													"https://shop.mall.example/public/app/"
															+ AppConstants.ApiUrls.marketDataPath,
													postData,
													"application/json",
													new LocationResponseHandler(
															LocationFragment.this,
															cityCode));
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Only the first cityNames entry the name starts with is synced.
								break;
							}
						}
					}
				} else {

					// Same request as the branch above, sent on every result while the flag is
					// false.
					for (int i = 0; i < cityNames.length; i++) {
						String cityString = cityNames[i];
						if (cityName.startsWith(cityString)) {
							CityInfo cityInfo = marketDatabase
									.getCity(cityCodes[i]);
							String cityCode = cityCodes[i];
							String timeLine;
							if (cityInfo == null) {
								timeLine = "0";
							} else {
								timeLine = cityInfo.cityTimeLine;
							}
							String string = "调用数据同步开始时间="
									+ CommonUtils.formatDate(
											"yyyy-MM-dd HH:mm:ss",
											System.currentTimeMillis());
							DebugLog.log();
							JSONObject obj = new JSONObject();
							try {
								sb = new StringBuilder();
								sb.append("cityCode=").append(cityCode);
								DebugLog.log();

								sb = new StringBuilder();
								sb.append("timeLine=").append(timeLine);
								DebugLog.log();

								obj.put("CityCode", cityCode);
								obj.put("DataVersion", timeLine);
								StringEntity postData = new StringEntity(
										obj.toString(), "UTF-8");
								HttpClientHelper
										.postEntity(
												context,
												"https://shop.mall.example/public/app/"
														+ AppConstants.ApiUrls.marketDataPath,
												postData, "application/json",
												new LocationResponseHandler(
														LocationFragment.this,
														cityCode));
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						}
					}

				}
			} else {
				DebugLog.log();
				all = marketDatabase.getAllMarkets();

			}
			List<MarketInfo> nearby;
			if (all != null) {
				nearby = new ArrayList<MarketInfo>();
				for (int i = 0; i < all.size(); i++) {
					MarketInfo mi = all.get(i);
					// 获得商城经纬度
					String latlon[] = mi.marketCoordinate.split(",");
					double distance = CommonUtils.distanceKm(latitude,
							longitude, Double.valueOf(latlon[1]),
							Double.valueOf(latlon[0]));
					// The distanceKm result is compared with searchRadius (50) in the same unit
					// formatDistance labels km.
					if (distance <= searchRadius) {
						mi.distance = distance;
						if (!TextUtils.isEmpty(cityName)) {
							// 去掉商场名称中的城市前缀
							int cityIndex = mi.marketName.indexOf(cityName);
							if (cityIndex >= 0) {
								mi.marketName = mi.marketName.substring(cityIndex + cityName.length());
							}
						}
						nearby.add(mi);
					}
				}
				if (nearby.size() > 0) {
					nearby = sortByDistance(nearby);
					// Dots are filled only when at least seven markets lie in range; with fewer
					// nothing on screen changes and markets keeps its previous list.
					if (nearby != null && nearby.size() >= 7) {
						animation.stop();
						frameLayout
								.setBackgroundResource(R.drawable.location_line_little_light);

						// Message 1 goes to the handler before the labels are set; its effect is
						// defined in AnimationHandler.
						Message message = handler.obtainMessage(1);
						handler.sendMessage(message);

						this.markets = nearby;

						// Each dot shows the abbreviation when present, else the name, with its
						// distance; dot N shows the Nth closest market.
						if (TextUtils.isEmpty(nearby.get(0).marketAbbreviation)) {
							item1Name.setText(nearby.get(0).marketName);
						} else {
							item1Name.setText(nearby.get(0).marketAbbreviation);
						}
						item1Distance.setText(formatDistance(nearby.get(0).distance));
						
						if (TextUtils.isEmpty(nearby.get(1).marketAbbreviation)) {
							item2Name.setText(nearby.get(1).marketName);
						} else {
							item2Name.setText(nearby.get(1).marketAbbreviation);
						}
						item2Distance.setText(formatDistance(nearby.get(1).distance));
						
						if (TextUtils.isEmpty(nearby.get(2).marketAbbreviation)) {
							item3Name.setText(nearby.get(2).marketName);
						} else {
							item3Name.setText(nearby.get(2).marketAbbreviation);
						}
						item3Distance.setText(formatDistance(nearby.get(2).distance));
						
						if (TextUtils.isEmpty(nearby.get(3).marketAbbreviation)) {
							item4Name.setText(nearby.get(3).marketName);
						} else {
							item4Name.setText(nearby.get(3).marketAbbreviation);
						}
						item4Distance.setText(formatDistance(nearby.get(3).distance));
						
						if (TextUtils.isEmpty(nearby.get(4).marketAbbreviation)) {
							item5Name.setText(nearby.get(4).marketName);
						} else {
							item5Name.setText(nearby.get(4).marketAbbreviation);
						}
						item5Distance.setText(formatDistance(nearby.get(4).distance));
						
						if (TextUtils.isEmpty(nearby.get(5).marketAbbreviation)) {
							item6Name.setText(nearby.get(5).marketName);
						} else {
							item6Name.setText(nearby.get(5).marketAbbreviation);
						}
						item6Distance.setText(formatDistance(nearby.get(5).distance));
						
						if (TextUtils.isEmpty(nearby.get(6).marketAbbreviation)) {
							item7Name.setText(nearby.get(6).marketName);
						} else {
							item7Name.setText(nearby.get(6).marketAbbreviation);
						}
						item7Distance.setText(formatDistance(nearby.get(6).distance));
					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
			DebugLog.log();
		}
	}

	// 动画更新，我们在Handler中处理
	Handler handler = new AnimationHandler(
			LocationFragment.this);

	/**
	 * Rounds half-up to two decimals and appends "km". new BigDecimal(double) uses the exact
	 * binary value, and the float text drops trailing zeros: 3.14159 gives "3.14km", 2.5 gives
	 * "2.5km", 2.0 gives "2.0km".
	 */
	private static String formatDistance(double distance) {
		BigDecimal bd = new BigDecimal(distance);
		bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		float fs = bd.floatValue();
		String km = fs + "km";
		return km;
	}

	/**
	 * Bubble sort in place, ascending by distance; each pass moves the smallest remaining item
	 * down to index i. Equal distances are never swapped, so their order is kept, and the same
	 * list object is returned. Example: 3, 1, 2 becomes 1, 3, 2 after the first pass and 1, 2, 3
	 * after the second.
	 */
	private static List<MarketInfo> sortByDistance(List<MarketInfo> nearby) {
		for (int i = 0; i < nearby.size() - 1; i++) {
			for (int j = nearby.size() - 1; j > i; j--) {
				if (nearby.get(j).distance < nearby.get(j - 1).distance) {
					MarketInfo temp = nearby.get(j);
					nearby.set(j, nearby.get(j - 1));
					nearby.set(j - 1, temp);
				}
			}
		}
		return nearby;
	}
	
	
	/**
	 * 点击店铺进入商城内地图
	 * 
	 * @param position
	 */
	private void openMarket(int position) {
		// position must be below markets.size(); until seven markets have been shown markets is
		// null and taps do nothing. History is saved after the activity starts, with the city part
		// already cut from the name.
		if (!CommonUtils.isRapidClick()) {
			if (markets != null && markets.size() > position) {
				MarketInfo mi = markets.get(position);
				Intent i = new Intent();
				i.setClass(context, MainShopActivity.class);
				i.putExtra("parentId", mi.marketId);
				i.putExtra("cityCode", mi.marketCityCode);
				startActivity(i);
				saveHistory(mi.marketName, mi.marketId, mi.marketCityCode);
			}
		}

	}

	/**
	 * 在第一个商场位置上显示手指引导层
	 */
	static void showGuide(LocationFragment fragment) {
		// MATCH_PARENT, so the overlay covers the whole content area.
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0);
		// The overlay is inflated without a parent and added over the activity content through
		// addContentView; OverlayTouchListener receives the fragment and the layout.
		AbsoluteLayout layout = (AbsoluteLayout) LayoutInflater.from(fragment.context)
				.inflate(R.layout.linearlayout, null);
		layout.setLayoutParams(params);
		// Background alpha comes from the slider_layout_alpha integer resource.
		layout.getBackground()
				.setAlpha(fragment.getResources().getInteger(R.integer.slider_layout_alpha));
		layout.setOnTouchListener(new OverlayTouchListener(fragment, layout));
		Bitmap bitmap = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.shouzhi);
		int[] location = new int[2];
		// The finger is placed from item1Layout's window position: a third of its width right and
		// half its height down. Example: position (100, 400), width 90 and height 60 put it at
		// (130, 430). Before item1Layout is laid out its size reads 0, so the finger sits on its
		// top-left corner.
		fragment.item1Layout.getLocationInWindow(location);
		int height = fragment.item1Layout.getHeight();
		int width = fragment.item1Layout.getWidth();
		String locationText = location[0] + "==" + location[1];
		DebugLog.log();
		int x = location[0];
		int y = location[1];
		AbsoluteLayout.LayoutParams fingerParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				width / 3 + x, y + height / 2);
		ImageView fingerImage = new ImageView(fragment.context);
		fingerImage.setLayoutParams(fingerParams);
		fingerImage.setImageBitmap(bitmap);
		layout.addView(fingerImage);
		fragment.getActivity().addContentView(layout, params);
	}

	public static void noop() {
	}
}
