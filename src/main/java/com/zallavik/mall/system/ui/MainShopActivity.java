/*
 * Shows one market's shops grouped by floor tabs and lets the user search, filter by category
 * label and open the market's other pages. onCreate reads parentId and cityCode from the intent,
 * loads and orders the floor names, then builds a tab strip (populateNavigation) and a
 * floor-to-shops map plus label icons (buildCategoryMap); ShopListView receives both. A search bar
 * in a ViewFlipper finds a shop by its decrypted name, selects its floor tab and asks the list to
 * load that shop. onClick dispatches every button, label icon and popup entry by view id. After
 * ten or more minutes between resumes, onResume posts two JSON requests whose replies, or
 * failures, reach messageHandler through sendSquareFlag and sendActiveFlag.
 */
package com.zallavik.mall.system.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.zallavik.mall.system.R;
import com.zallavik.mall.system.adapter.SuggestionAdapter;
import com.zallavik.mall.system.AppConstants.ApiUrls;
import com.zallavik.mall.system.data.MallRepository;
import com.zallavik.mall.system.data.model.MarketInfo;
import com.zallavik.mall.system.data.model.ShopInfo;
import com.zallavik.mall.system.database.SquareDiscountCache;
import com.zallavik.mall.system.melridex.IndoorMapActivity;
import com.zallavik.mall.system.data2.HttpClientHelper;
import com.zallavik.mall.system.sort.PinyinComparator;
import com.zallavik.mall.system.util.CommonUtils;
import com.zallavik.mall.system.util.DebugLog;
import com.zallavik.mall.system.widget.CustomEditView;
import com.zallavik.mall.system.widget.ShopListView;
import com.zallavik.mall.system.widget.SyncHorizontalScrollView;
import com.zallavik.mall.system.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class MainShopActivity extends BaseActivity implements
		View.OnClickListener {
	ShopListView shopListView;
	private TextView titleView;
	private Button backButton;
	private ProgressBar progressBar;
	private RelativeLayout navLayout;
	SyncHorizontalScrollView navScrollView;
	RadioGroup navGroup;
	private ImageView navLeftArrow;
	private ImageView navRightArrow;
	/**
	 * Width of one floor tab in pixels: a sixth of the screen width, set in onCreate before
	 * populateNavigation reads it.
	 */
	private int navItemWidth;
	private LayoutInflater inflater;
	/**
	 * Horizontal tab offset in pixels, starting at 0.
	 */
	int currentTabLeft = 0;
	private MarketInfo market;
	private LinearLayout labelLayout;
	/**
	 * Maps each floor name to its List of ShopInfo. buildCategoryMap fills it, and findShopByName
	 * and ShopListView read it.
	 */
	private HashMap shopsByCategory;
	/**
	 * Floor names in display order after sorting. A name's index here is also its RadioButton id
	 * and the position passed to ShopListView.loadItem.
	 */
	private List<String> categoryNames;
	/**
	 * View ids given to the label icons and matched as case labels in onClick. They are constant
	 * variables, so a switch accepts them. The children icon uses the literal 5.
	 */
	private final int foodId = 1;
	private final int shoppingId = 4;
	private final int movieId = 2;
	private final int leisureId = 3;
	private final String zeroValue = "0";
	private final String oneValue = "1";
	/**
	 * Localized label strings found among the shops' types, created lazily in buildCategoryMap and
	 * never holding duplicates.
	 */
	private List labelTypes;
	/**
	 * Decrypted shop names that feed the search box's suggestion adapter.
	 */
	private List brandNames;
	private SuggestionAdapter brandAdapter;
	private CustomEditView searchEdit;
	Button searchButton;
	Button searchStartButton;
	private Button searchBackButton;
	private ViewFlipper titleFlipper;
	private boolean comeFromSearch = false;
	private String parentId;
	private String cityCode;
	/**
	 * Non-null only while the "more" popup is shown; every dismissal in this class sets it back to
	 * null.
	 */
	PopupWindow morePopup;
	private MallRepository mallRepository;
	/**
	 * Set to true once the campaign button is tapped.
	 */
	boolean activeClicked = false;
	private ImageButton activeButton;
	ImageView activeBadge;
	/**
	 * Set to true once the square button is tapped.
	 */
	boolean squareClicked = false;
	private ImageButton squareButton;
	ImageView squareBadge;
	private ImageButton shareButton;
	private ImageButton biButton;
	private ImageButton moreButton;
	private SquareDiscountCache discussionCache;
	/**
	 * Receives the guide message posted from onCreate and the flag messages (what 2 and 3) from
	 * sendSquareFlag and sendActiveFlag.
	 */
	Handler messageHandler = new MainShopHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainshop);
		// 获取参数
		parentId = getIntent().getStringExtra("parentId");
		comeFromSearch = getIntent().getBooleanExtra("comeFromSearch", false);
		cityCode = getIntent().getStringExtra("cityCode");
		// Without a city code no repository can be built, so the activity closes at once. Calling
		// finish inside onCreate sends Android straight to onDestroy, so onResume does not run on
		// a null market.
		if (TextUtils.isEmpty(cityCode)) {
			this.finish();
			return;
		}
		mallRepository = new MallRepository(MainShopActivity.this, cityCode);
		// Floor names for this market in the repository's order, before the reordering below.
		categoryNames = mallRepository.getShopFloors(parentId);

		// 对楼层进行排序
		List<String> databaseCategoryNames = categoryNames;
		List<String> sortedTempCategories = new ArrayList<String>();
		List<String> brandCategories = new ArrayList<String>();
		List<String> serviceCategories = new ArrayList<String>();
		// Splits the floors by prefix: names starting with "B" form one group, names starting with
		// "LG" another, and everything else keeps its original relative order.
		for (int i = 0; i < databaseCategoryNames.size(); i++) {
			String category = databaseCategoryNames.get(i);
			if (category.startsWith("B")) {
				brandCategories.add(category);
			} else if (category.startsWith("LG")) {
				serviceCategories.add(category);
			} else {
				sortedTempCategories.add(category);
			}
		}
		// Each sorted group is inserted at the front. Brand floors go in last, so they end up
		// first. Example: [1F, LG1, B1, 2F] gives rest [1F, 2F], then [LG1, 1F, 2F], then [B1,
		// LG1, 1F, 2F].
		if (serviceCategories.size() > 0) {
			Collections.sort(serviceCategories, new PinyinComparator());
			sortedTempCategories.addAll(0, serviceCategories);
		}
		if (brandCategories.size() > 0) {
			Collections.sort(brandCategories, new PinyinComparator());
			sortedTempCategories.addAll(0, brandCategories);
		}
		categoryNames = sortedTempCategories;

		titleFlipper = (ViewFlipper) findViewById(R.id.title_viewFlipper);

		searchButton = (Button) findViewById(R.id.btn_search);
		searchButton.setOnClickListener(this);
		searchBackButton = (Button) findViewById(R.id.search_back);
		searchBackButton.setOnClickListener(this);
		searchStartButton = (Button) findViewById(R.id.search_start);
		searchStartButton.setOnClickListener(this);
		shopListView = (ShopListView) findViewById(R.id.shopListView);

		activeBadge = (ImageView) findViewById(R.id.active_new);
		activeBadge.setVisibility(View.GONE);
		squareBadge = (ImageView) findViewById(R.id.square_new);
		squareBadge.setVisibility(View.GONE);

		backButton = (Button) findViewById(R.id.back);
		// 绑定按钮事件
		backButton.setOnClickListener(this);
		labelLayout = (LinearLayout) findViewById(R.id.labelLayout);

		// 添加活动按钮
		activeButton = (ImageButton) findViewById(R.id.btn_active);
		activeButton.setOnClickListener(this);
		// 广场建议
		squareButton = (ImageButton) findViewById(R.id.btn_square);
		squareButton.setOnClickListener(this);
		// 分享微信
		shareButton = (ImageButton) findViewById(R.id.market_shareWX);
		shareButton.setOnClickListener(this);
		// 比价导航
		biButton = (ImageButton) findViewById(R.id.btn_bi);
		biButton.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		titleView = (TextView) findViewById(R.id.title);
		// 楼层滚动条
		navLayout = (RelativeLayout) findViewById(R.id.rl_nav);
		navScrollView = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
		navGroup = (RadioGroup) findViewById(R.id.rg_nav_content);
		// 左按钮
		navLeftArrow = (ImageView) findViewById(R.id.iv_nav_left);
		navLeftArrow.setOnClickListener(new TabScrollLeftClickListener(this));
		// 右按钮
		navRightArrow = (ImageView) findViewById(R.id.iv_nav_right);
		navRightArrow.setOnClickListener(new TabScrollRightClickListener(this));
		// 楼层每个单元的宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: a 1080-pixel-wide screen gives 180-pixel tabs, so about six tabs fit before the
		// strip scrolls.
		navItemWidth = dm.widthPixels / 6;

		// Connects the scroll view to its container and its two arrow images, so the arrows can
		// react as the strip scrolls.
		navScrollView.attach(navLayout, navLeftArrow, navRightArrow, this);
		// 初始化
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// 初始化楼层信息
		populateNavigation();
		market = mallRepository.getMarket(parentId);
		// Without a campaign URL the campaign button has nothing to open, so it is hidden.
		if (TextUtils.isEmpty(market.marketUrl)) {
			this.activeButton.setVisibility(View.GONE);
		}
		// 标题栏
		String currentCityName = preferences.getCurrentCity();
		// Strips a leading city name from the title. Example: city "武汉" and market "武汉XX广场" show
		// "XX广场". If the city is unset or not a prefix, the full name is shown.
		if (!TextUtils.isEmpty(currentCityName)) {
			if (market.marketName.startsWith(currentCityName)) {
				titleView.setText(market.marketName.substring(currentCityName.length()));
			} else {
				titleView.setText(market.marketName);
			}
		} else {
			titleView.setText(market.marketName);
		}
		moreButton = (ImageButton) findViewById(R.id.btn_more);
		moreButton.setOnClickListener(this);
		// 根据店铺信息的列表加载动态listView信息
		buildCategoryMap();
		// 初始化adapter
		shopListView.init(this, categoryNames, shopsByCategory, parentId,
				market.marketCityCode);
		shopListView.setup(MainShopActivity.this, progressBar);

		// 初始化搜索自动完成框
		brandAdapter = new SuggestionAdapter(MainShopActivity.this, brandNames);
		searchEdit = (CustomEditView) findViewById(R.id.search_edit);
		searchEdit.setAdapter(brandAdapter);
		// Suggestions start appearing after a single typed character.
		searchEdit.setThreshold(1);
		searchEdit.setDropDownBackgroundDrawable(new ColorDrawable(
				getResources().getColor(R.color.white)));
		searchEdit.addTextChangedListener(new SearchTextWatcher());
		searchEdit.setOnItemClickListener(new MainShopItemClickListener(this));
		// 首次进入显示引导页
		if (!preferences.isSliderShop()) {
			Message msg = messageHandler.obtainMessage(1);
			messageHandler.sendMessageDelayed(msg, 1200);
			preferences.setSliderShop();
		}

		// 广场讨论初始化
		discussionCache = new SquareDiscountCache(this);
	}

	/**
	 * Rebuilds the tab strip with one RadioButton per floor name, in categoryNames order.
	 */
	private void populateNavigation() {
		navGroup.removeAllViews();
		// 设置楼层标题
		for (int i = 0; i < categoryNames.size(); i++) {
			// 创建单选按钮
			RadioButton mRadioButton = (RadioButton) inflater.inflate(
					R.layout.nav_radiogroup_item, null);
			// The id equals the index, so a checked id maps straight back to a position in
			// categoryNames.
			mRadioButton.setId(i);
			mRadioButton.setClickable(true);
			mRadioButton.setPadding(0, 10, 0, 10);
			mRadioButton.setText(categoryNames.get(i));
			mRadioButton.setTextSize(getResources().getInteger(
					R.integer.shop_label_textsize));
			mRadioButton.setLayoutParams(new LinearLayout.LayoutParams(
					navItemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			navGroup.addView(mRadioButton, i);
		}
		// Selects and highlights the first floor only when at least one floor exists. An empty
		// list leaves the strip blank.
		if (categoryNames.size() > 0) {
			navGroup.check(0);
			View firstChild = navGroup.getChildAt(0);
			firstChild
					.setBackgroundColor(getResources().getColor(R.color.white));
		}

		// The listener is attached after check(0), so the initial selection does not trigger it.
		navGroup.setOnCheckedChangeListener(new TabCheckedChangeListener(this));
	}

	// 引导页：楼层列表与搜索按钮
	static void showShopGuide(MainShopActivity activity) {
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, with the origin at 0,0.
		AbsoluteLayout.LayoutParams fullParams = new AbsoluteLayout.LayoutParams(
				-1, -1, 0, 0);
		AbsoluteLayout guideLayout = (AbsoluteLayout) LayoutInflater.from(
				activity).inflate(R.layout.linearlayout, null);
		guideLayout.setLayoutParams(fullParams);
		guideLayout.getBackground().setAlpha(
				activity.getResources().getInteger(
						R.integer.slider_layout_alpha));
		guideLayout.setOnTouchListener(new OverlayHideTouchListener(activity,
				guideLayout));
		int[] listLocation = new int[2];
		activity.shopListView.getListView().getLocationInWindow(listLocation);
		String msg = listLocation[0] + "==" + listLocation[1];
		DebugLog.log();
		int shopX = listLocation[0];
		int shopY = listLocation[1];
		AbsoluteLayout.LayoutParams shopParams = new AbsoluteLayout.LayoutParams(
				-2, -2, shopX, shopY);
		ImageView shopImage = new ImageView(activity);
		shopImage.setLayoutParams(shopParams);
		shopImage.setImageResource(R.drawable.slider_shop);
		guideLayout.addView(shopImage);
		Bitmap searchBitmap = BitmapFactory.decodeResource(
				activity.getResources(), R.drawable.slider_search_shop);
		searchBitmap.getHeight();
		int searchWidth = searchBitmap.getWidth();
		int[] searchLocation = new int[2];
		activity.searchButton.getLocationInWindow(searchLocation);
		int searchX = searchLocation[0];
		int searchY = searchLocation[1];
		BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.search_shop_normal);
		AbsoluteLayout.LayoutParams searchParams = new AbsoluteLayout.LayoutParams(
				-2, -2, searchX - searchWidth, searchY);
		ImageView searchImage = new ImageView(activity);
		searchImage.setLayoutParams(searchParams);
		searchImage.setImageBitmap(searchBitmap);
		guideLayout.addView(searchImage);
		// addContentView stacks the overlay above the existing layout instead of replacing it.
		activity.addContentView(guideLayout, fullParams);
	}

	// 引导页：手指提示
	static void showFingerGuide(MainShopActivity activity) {
		AbsoluteLayout.LayoutParams fullParams = new AbsoluteLayout.LayoutParams(
				-1, -1, 0, 0);
		AbsoluteLayout guideLayout = (AbsoluteLayout) LayoutInflater.from(
				activity).inflate(R.layout.linearlayout, null);
		guideLayout.setLayoutParams(fullParams);
		// Alpha 20 out of 255 makes the backdrop almost transparent.
		guideLayout.getBackground().setAlpha(20);
		guideLayout.setOnTouchListener(new OverlayDismissTouchListener(activity,
				guideLayout));
		Bitmap fingerBitmap = BitmapFactory.decodeResource(
				activity.getResources(), R.drawable.shouzhi_guan);
		int fingerWidth = fingerBitmap.getWidth();
		int[] listLocation = new int[2];
		activity.shopListView.getLocationOnScreen(listLocation);
		String msg = listLocation[0] + "==" + listLocation[1];
		DebugLog.log();
		int listY = listLocation[1];
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: a 1080-pixel-wide screen and a 120-pixel-wide bitmap give x = 1080 - 120 - 10 =
		// 950.
		int fingerX = dm.widthPixels - fingerWidth - 10;
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The list position is in screen coordinates, while the overlay starts below the status
		// bar. Subtracting frame.top converts between the two. Example: listY 300 and top 75 give
		// 215 after the 10-pixel margin.
		int fingerY = listY - frame.top - 10;
		AbsoluteLayout.LayoutParams fingerParams = new AbsoluteLayout.LayoutParams(
				-2, -2, fingerX, fingerY);
		ImageView fingerImage = new ImageView(activity);
		fingerImage.setLayoutParams(fingerParams);
		fingerImage.setImageBitmap(fingerBitmap);
		guideLayout.addView(fingerImage);
		activity.addContentView(guideLayout, fullParams);
	}

	/**
	 * Wraps a square flag in message what=2 for the handler. Both the request callback and the
	 * failure path in onResume call it ("0" on failure).
	 */
	final void sendSquareFlag(String flag) {
		Message msg = messageHandler.obtainMessage(2);
		msg.obj = flag;
		messageHandler.sendMessage(msg);
	}

	/**
	 * Same as sendSquareFlag, but for the campaign flag, using what=3.
	 */
	final void sendActiveFlag(String flag) {
		Message msg = messageHandler.obtainMessage(3);
		msg.obj = flag;
		messageHandler.sendMessage(msg);
	}

	/**
	 * Scans floors in tab order and their shops in list order, and returns the first shop whose
	 * decrypted name equals searchText ignoring case. Returns null when the map is missing, the
	 * text is empty or nothing matches. A decryption exception ends the whole scan, and whatever
	 * has been found so far is returned.
	 */
	private ShopInfo findShopByName(String searchText) {
		ShopInfo shopItem = null;
		if (shopsByCategory != null && !TextUtils.isEmpty(searchText)) {
			boolean firstExisted = false;
			try {
				for (int i = 0; i < categoryNames.size(); i++) {
					List<ShopInfo> items = (List<ShopInfo>) shopsByCategory
							.get(categoryNames.get(i));
					if (items != null) {
						for (int j = 0; j < items.size(); j++) {
							if (searchText.toLowerCase(Locale.getDefault())
									.equalsIgnoreCase(
											CommonUtils.decrypt(items.get(j).shopName))) {
								firstExisted = true;
								shopItem = items.get(j);
								break;
							}
						}
					}
					// The inner break only leaves the shop loop, so this flag stops the floor loop
					// too.
					if (firstExisted) {
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return shopItem;
	}

	// 根据店铺信息的列表加载静态listView信息
	private void buildCategoryMap() {
		// 获取楼层下的数据
		List<ShopInfo> items = mallRepository.getShopsByParent(parentId);
		shopsByCategory = new HashMap<String, List<ShopInfo>>();
		// 根据楼层区分数据
		if (items != null && categoryNames != null) {
			// 查找
			brandNames = new ArrayList<String>();
			for (int i = 0; i < categoryNames.size(); i++) {
				List<ShopInfo> lists = new ArrayList<ShopInfo>();
				for (int j = 0; j < items.size(); j++) {
					ShopInfo item = items.get(j);
					// 更新品牌信息
					if (i == 0) {
						try {
							// A shop whose name fails to decrypt is left out of the suggestions
							// but is still grouped below.
							brandNames.add(CommonUtils.decrypt(item.shopName));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// 生成labelTypes类别(电影，餐饮等)
						if (labelTypes == null) {
							labelTypes = new ArrayList();
						}
						if (item != null) {
							String itemCategory = item.shopType;
							if (!TextUtils.isEmpty(itemCategory)) {
								// Upper-casing lets lower-case "kfc" or "mcd" match too.
								itemCategory = itemCategory
										.toUpperCase(Locale.getDefault());
								// Classification order: food words first, then 电影, then 休闲. Of the
								// remaining types, one containing 儿童 is labelled children and
								// anything else is labelled shopping.
								if (itemCategory.contains("餐饮")
										|| itemCategory.contains("KFC")
										|| itemCategory.contains("MCD")) {
									if (!labelTypes.contains(getResources()
											.getString(R.string.label_food))) {
										labelTypes.add(getResources().getString(
												(R.string.label_food)));
									}
								} else if (itemCategory.contains("电影")) {
									if (!labelTypes
											.contains(getResources().getString(
													R.string.label_movie))) {
										labelTypes.add(getResources().getString(
												R.string.label_movie));
									}
								} else if (itemCategory.contains("休闲")) {
									if (!labelTypes.contains(getResources()
											.getString(
													R.string.label_leisureTime))) {
										labelTypes.add(getResources().getString(
												R.string.label_leisureTime));
									}
								} else {
									if (itemCategory.contains("餐饮")
											|| itemCategory.contains("KFC")
											|| itemCategory.contains("MCD")
											|| itemCategory.contains("电影")
											|| itemCategory.contains("休闲")
											|| itemCategory.contains("儿童"))
									{
										if (itemCategory.contains("儿童")) {
											if (!labelTypes
													.contains(getResources()
															.getString(
																	R.string.label_children))) {
												labelTypes
														.add(getResources()
																.getString(
																		R.string.label_children));
											}
										}
									} else {
										if (!labelTypes.contains(getResources()
												.getString(
														R.string.label_shopping))) {
											labelTypes.add(getResources()
													.getString(
															R.string.label_shopping));
										}
									}
								}
							}
						}
					}
					// Shops are grouped by exact string equality between item.shopFloor and the tab
					// name.
					if (((String) categoryNames.get(i)).equals(item.shopFloor)) {
						lists.add(item);
					}
				}
				// Every floor gets an entry, even an empty list, so lookups by floor name return a
				// list for every tab name in categoryNames.
				shopsByCategory.put((String) categoryNames.get(i), lists);
			}
		}
		// 按照关键字添加图标
		if (labelTypes != null && labelTypes.size() > 0) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// 按照屏幕大小，将单位分布在labelLayout
			int layoutWidth = dm.widthPixels / 4;
			// 加载label类型数据
			String[] labelTypeArrays = getResources().getStringArray(
					R.array.labelType);
			// Walks the resource array in its own order and shows only entries that match a
			// collected label. The icon and id depend on the entry's position: 0 food, 1 movie, 2
			// leisure, 3 shopping, 4 children.
			for (int i = 0; i < labelTypeArrays.length; i++) {
				// 验证是否符合
				boolean isExist = false;
				for (int j = 0; j < labelTypes.size(); j++) {
					if (labelTypeArrays[i].equals(labelTypes.get(j))) {
						isExist = true;
						break;
					}
				}
				if (!isExist) {
					continue;
				}
				LinearLayout parentLayout = new LinearLayout(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						layoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER;
				parentLayout.setLayoutParams(lp);
				parentLayout.setOrientation(LinearLayout.VERTICAL);
				ImageView labelImage = new ImageView(this);
				// 设置标签图片
				if (i == 0) {
					labelImage.setImageResource(R.drawable.btn_canyin_label);
					labelImage.setId(foodId);
				} else if (i == 1) {
					labelImage.setImageResource(R.drawable.btn_dianying_label);
					labelImage.setId(movieId);
				} else if (i == 2) {
					labelImage.setImageResource(R.drawable.btn_xiuxian_label);
					labelImage.setId(leisureId);
				} else if (i == 3) {
					labelImage.setImageResource(R.drawable.btn_gouwu_label);
					labelImage.setId(shoppingId);
				} else if (i == 4) {
					labelImage.setImageResource(R.drawable.btn_children_label);
					labelImage.setId(5);
				}
				labelImage.setBackgroundDrawable(null);
				labelImage.setOnClickListener(this);
				parentLayout.addView(labelImage);
				TextView labelName = new TextView(this);
				labelName.setGravity(Gravity.CENTER);
				labelName.setText(labelTypeArrays[i]);
				labelName.setTextSize(getResources().getInteger(
						R.integer.shop_label_textsize));
				parentLayout.addView(labelName);
				// Icons are appended, so the layout gains one column per matching label each time
				// this method runs; onCreate calls it once.
				labelLayout.addView(parentLayout);
			}
		}
	}

	// 退出
	private void dismissAndFinish() {
		// 退出时,关闭pop
		if (morePopup != null && morePopup.isShowing()) {
			morePopup.dismiss();
			morePopup = null;
		}
		// 退出activity
		finish();
	}

	// 转到标签页
	private void openLabelPage(String type) {
		Intent intent = new Intent();
		intent.setClass(MainShopActivity.this, LabelActivity.class);
		intent.putExtra("labelType", type);
		intent.putExtra("parentId", parentId);
		intent.putExtra("cityCode", cityCode);
		MainShopActivity.this.startActivity(intent);
	}

	/**
	 * Shows the clear icon at the right of the search box while it has text, and removes all
	 * compound drawables once it is empty.
	 */
	private final class SearchTextWatcher implements TextWatcher {
		@Override
		public final void afterTextChanged(Editable s) {

		}

		@Override
		public final void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public final void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (!TextUtils.isEmpty(s.toString())) {
				Drawable clean = getResources().getDrawable(R.drawable.clean);
				clean.setBounds(0, 0, clean.getMinimumWidth(),
						clean.getMinimumHeight());
				searchEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.clean, 0);
			} else {
				searchEdit.setCompoundDrawables(null, null, null, null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The flipper's second child is the search bar. These slides switch between it and the
		// title bar, and onKeyDown checks the same index.
		case R.id.btn_search:
			titleFlipper.setInAnimation(MainShopActivity.this,
					R.anim.umeng_fb_slide_in_from_right);
			titleFlipper.setOutAnimation(MainShopActivity.this,
					R.anim.umeng_fb_slide_out_from_left);
			titleFlipper.showNext();
			break;
		case R.id.search_back:
			titleFlipper.setInAnimation(MainShopActivity.this,
					R.anim.umeng_fb_slide_in_from_left);
			titleFlipper.setOutAnimation(MainShopActivity.this,
					R.anim.umeng_fb_slide_out_from_right);
			titleFlipper.showPrevious();
			break;
		case R.id.search_start:
			String searchText = searchEdit.getText().toString();
			if (!TextUtils.isEmpty(searchText)) {
				try {
					// Hides the soft keyboard before the list scrolls to the result.
					if (getCurrentFocus() != null) {
						hideKeyboard(getCurrentFocus().getWindowToken());
					}
					// 找到并匹配店铺项,进入品牌对应的楼层
					ShopInfo shopItem = findShopByName(searchText);
					if (shopItem != null) {
						RadioButton child;
						// 找到品牌对应栏目
						int selected = -1;
						// Finds the tab whose text equals the shop's floor. performClick checks it
						// as if tapped, then loadItem gets the same index. If no tab carries that
						// floor name, nothing happens.
						for (int i = 0; i < navGroup.getChildCount(); i++) {
							child = (RadioButton) navGroup.getChildAt(i);
							if (child.getText().toString()
									.equals(shopItem.shopFloor)) {
								child.performClick();
								selected = i;
								break;
							}
						}
						if (selected != -1) {
							shopListView.loadItem(selected, shopItem);
						}
					} else {
						Toast.makeText(MainShopActivity.this, "未找到品牌",
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				Toast.makeText(MainShopActivity.this, "请输入品牌关键字",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.back:
			dismissAndFinish();
			break;
		// Needs a network connection. A poiid takes priority; otherwise the second map id must
		// split on ';' into exactly two parts (city code and mall id), opened at floor "1". Any
		// other form opens nothing.
		case R.id.market_map:
			// 关闭pop
			if (morePopup != null && morePopup.isShowing()) {
				morePopup.dismiss();
				morePopup = null;
			}
			if (CommonUtils.isNetworkAvailable(this)) {
				Intent intent = new Intent();
				if (!TextUtils.isEmpty(market.marketPoiid)) {
					intent.setClass(MainShopActivity.this,
							AMapIndoorActivity.class);
					intent.putExtra("poiid", market.marketPoiid);
					intent.putExtra("marketName", market.marketName);
					MainShopActivity.this.startActivity(intent);
				} else if (!TextUtils.isEmpty(market.marketMelridexMapId)) {
					String[] mapInfo = market.marketMelridexMapId.split(";");
					if (mapInfo != null && mapInfo.length == 2) {
						intent.setClass(MainShopActivity.this,
								IndoorMapActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("mallName", market.marketName);
						bundle.putString("cityCode", mapInfo[0]);
						bundle.putString("mallId", mapInfo[1]);
						bundle.putString("floorNo", "1");
						intent.putExtras(bundle);
						MainShopActivity.this.startActivity(intent);
					}
				}
			} else {
				showNetworkError();
			}
			break;
		case R.id.btn_active:
			if (CommonUtils.isNetworkAvailable(this)) {
				activeBadge.setVisibility(View.GONE);
				activeClicked = true;
				// Saves the tap time under the market id. onResume later sends this value as
				// lastTime.
				if (market != null && !TextUtils.isEmpty(market.marketId)) {
					preferences.setWeiboValue(market.marketId,
							"" + String.valueOf(System.currentTimeMillis()));
				}
				String campaignUrl = "";
				String campaignInfo = market.marketUrl;
				// The campaign info must split on ';' into exactly three non-empty parts: the
				// host, the city parameter and the sheetKey parameter. Anything else leaves the
				// URL empty and shows the not-found toast.
				if (!TextUtils.isEmpty(campaignInfo)) {
					String[] campaignArrays = campaignInfo.split(";");
					if (campaignArrays.length == 3) {
						if (!TextUtils.isEmpty(campaignArrays[0])
								&& !TextUtils.isEmpty(campaignArrays[1])
								&& !TextUtils.isEmpty(campaignArrays[2])) {
							campaignUrl = "http://" + campaignArrays[0]
									+ "/zallavikWeibo/public?city="
									+ campaignArrays[1] + "&sheetKey="
									+ campaignArrays[2];
						}
					}
				}
				if (!TextUtils.isEmpty(campaignUrl)) {
					Intent intent = new Intent();
					intent.setClass(MainShopActivity.this,
							CampaignWebviewActivity.class);
					intent.putExtra("title", market.marketName);
					intent.putExtra("url", campaignUrl);
					MainShopActivity.this.startActivity(intent);
				} else {
					showToast("未找到活动内容!");
				}
			} else {
				showNetworkError();
			}
			break;
		case R.id.btn_square:
			squareBadge.setVisibility(View.GONE);
			squareClicked = true;
			Intent intent = new Intent();
			intent.putExtra("currentMarketID", market.marketId);
			// Once the square's intro preference is set, the square opens directly; until then its
			// guide screen opens.
			if (preferences.isSquareLogoAnimation()) {
				intent.setClass(MainShopActivity.this, SquareActivity.class);
				MainShopActivity.this.startActivity(intent);
			} else {
				intent.setClass(MainShopActivity.this, SquareGuidActivity.class);
				MainShopActivity.this.startActivity(intent);
			}
			break;
		case R.id.market_shareWX:
			intent = new Intent();
			intent.setClass(MainShopActivity.this, WXEntryActivity.class);
			intent.putExtra("marketName", market.marketName);
			MainShopActivity.this.startActivity(intent);
			break;
		case R.id.btn_bi:
			intent = new Intent();
			intent.setClass(MainShopActivity.this,
					CompareCostSearchActivity.class);
			MainShopActivity.this.startActivity(intent);
			break;
		case R.id.btn_outmap:
			// 关闭pop
			if (morePopup != null && morePopup.isShowing()) {
				morePopup.dismiss();
				morePopup = null;
			}
			// Opens the outdoor map URL, either directly in the web view or first through the
			// traffic-map guide, depending on a preference.
			if (CommonUtils.isNetworkAvailable(this)) {
				if (!TextUtils.isEmpty(market.marketOutdoorMapId)) {
					String url = market.marketOutdoorMapId;
					Intent mapIntent = new Intent();
					if (preferences.isTrafficMapAnimation()) {
						mapIntent.setClass(MainShopActivity.this,
								CampaignWebviewActivity.class);
					} else {
						mapIntent.setClass(MainShopActivity.this,
								TrafficMapGuidActivity.class);
					}
					mapIntent.putExtra("url", url);
					MainShopActivity.this.startActivity(mapIntent);
				} else {
					showToast("暂时没有数据!");
				}
			} else {
				showNetworkError();
			}
			break;
		case foodId:
			openLabelPage("美食");
			break;
		case movieId:
			openLabelPage("电影");
			break;
		case leisureId:
			openLabelPage("休闲");
			break;
		case shoppingId:
			openLabelPage("购物");
			break;
		case 5:
			openLabelPage("儿童");
			break;
		case R.id.btn_more:
			// Acts as a toggle: a visible popup is closed; otherwise a new popup is built. The map
			// entry and its divider are hidden when neither indoor map id is set.
			if (morePopup != null && morePopup.isShowing()) {
				morePopup.dismiss();
				morePopup = null;
			} else {
				View popView = getLayoutInflater().inflate(R.layout.popupmenu,
						null);
				((RelativeLayout) popView.findViewById(R.id.btn_outmap))
						.setOnClickListener(this);

				RelativeLayout mapView = (RelativeLayout) popView.findViewById(R.id.market_map);
				if (TextUtils.isEmpty(market.marketPoiid)
						&& TextUtils.isEmpty(market.marketMelridexMapId)) {
					mapView.setVisibility(View.GONE);
					((View) popView.findViewById(R.id.divider))
							.setVisibility(View.GONE);
				} else {
					mapView.setVisibility(View.VISIBLE);
					mapView.setOnClickListener(this);
				}

				// The final true makes the popup focusable, so outside touches and back presses
				// can close it.
				morePopup = new PopupWindow(popView, getResources().getInteger(
						R.integer.map_popup_width),
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
				morePopup.setTouchable(true);
				morePopup.setOutsideTouchable(true);
				morePopup.update();
				// 设置显示背景
				morePopup.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.emoticon_big_tips2));
				morePopup.showAsDropDown(moreButton);
			}
			break;
		}
	}

	// 返回键：搜索栏打开时先关闭搜索栏,否则退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// When the search bar (child 1) is showing, back returns to the title bar instead of
			// leaving. Otherwise it dismisses any popup and finishes.
			if (titleFlipper.getDisplayedChild() == 1) {
				titleFlipper.setInAnimation(MainShopActivity.this,
						R.anim.umeng_fb_slide_in_from_left);
				titleFlipper.setOutAnimation(MainShopActivity.this,
						R.anim.umeng_fb_slide_out_from_right);
				titleFlipper.showPrevious();
			} else {
				dismissAndFinish();
			}
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Stays 0 until the first resume, so the first onResume sees a huge gap and always sends the
	 * requests.
	 */
	private long lastResumeTime;

	@Override
	protected void onResume() {
		super.onResume();
		// Minutes since the previous resume, not since the last pause. Example: 12 minutes gives
		// 12 and triggers a refresh, while 9 does not.
		long minute = Math.abs(lastResumeTime - System.currentTimeMillis())
				/ (1000 * 60);
		String msg = "minute=" + minute;
		DebugLog.log();
		lastResumeTime = System.currentTimeMillis();

		// 从后台切换回前台 且时间超过10分钟 重新请求版本号、广场数量等信息
		if (minute >= 10) {
			// 获取广场版本号,刷新广场讨论
			String discussionId = discussionCache.getFirstSquareId(market.marketId);
			// An empty cache sends "0" as the discussion id.
			if (TextUtils.isEmpty(discussionId)) {
				discussionId = "0";
			}
			String discussionMsg = "调用开始时间="
					+ CommonUtils.formatDate("yyyy-MM-dd HH:mm:ss",
							System.currentTimeMillis());
			DebugLog.log();
			JSONObject temObj = new JSONObject();
			try {
				msg = "marketKey=" + market.marketId;
				DebugLog.log();
				msg = "discussionId=" + discussionId;
				DebugLog.log();
				// Request body: marketKey plus the newest cached discussion id. The reply is
				// passed to MainShopSquareFlagHandler.
				temObj.put("marketKey", market.marketId);
				temObj.put("discussionId", discussionId);
				StringEntity entity = new StringEntity(temObj.toString(),
						"UTF-8");
				HttpClientHelper.postEntity(MainShopActivity.this,
						"http://api.example/public/app/" + ApiUrls.discussionMarkPath,
						entity, "application/json",
						new MainShopSquareFlagHandler(this));
			} catch (Exception ex) {
				msg = "" + ex.getMessage();
				DebugLog.log();
				// If building or posting the request throws, a "0" flag still reaches the handler.
				sendSquareFlag("0");
			}

			// 获取活动版本号
			String lastCount = preferences.getWeiboValue(market.marketId);
			String requestActivityMsg = "调用开始时间="
					+ CommonUtils.formatDate("yyyy-MM-dd HH:mm:ss",
							System.currentTimeMillis());
			DebugLog.log();
			JSONObject typeObj = new JSONObject();

			try {
				typeObj.put("marketKey", market.marketId);
				typeObj.put("lastTime", lastCount);
				StringEntity entity = new StringEntity(typeObj.toString(),
						"UTF-8");
				HttpClientHelper.postEntity(MainShopActivity.this,
						ApiUrls.weiboMarkUrl, entity, "application/json",
						new MainShopActiveFlagHandler(this));
			} catch (Exception ex) {
				msg = "" + ex.getMessage();
				DebugLog.log();
				// As for the square request, a failure before posting still delivers a "0"
				// campaign flag.
				sendActiveFlag("0");
			}
		}
	}

}
